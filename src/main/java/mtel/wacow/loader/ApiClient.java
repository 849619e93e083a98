/*
 * Single shared entry point for the app's server requests. Each method asks ParamsManager for a
 * params string built from its arguments and starts a new loader or relay object with that string
 * and the caller's callback; fetchBeacons and fetchSearchConditions skip ParamsManager and pass an
 * empty string. Some methods start more than one request on the same callback: fetchEventFilters
 * three, fetchFavoriteStores and fetchSharePeople two each, so that callback is shared by several
 * requests. No method returns a value; outcomes reach the caller only through the callback.
 */
package mtel.wacow.loader;

import android.content.Context;

import mtel.wacow.params.EditCommentaryParams;
import mtel.wacow.params.ParamsManager;
import mtel.wacow.parse.AdvancedFilter;
import mtel.wacow.parse.SendCommentPhotoParse;
import mtel.wacow.listener.ResultCallback;

/**
 * Builds each request's params with ParamsManager and hands them, with the caller's callback, to a
 * loader or relay that reports the outcome through that callback.
 */
public class ApiClient {

    /**
     * Created by the first getInstance call and held in a static field from then on.
     */
    private static ApiClient instance = null;
    public String tag = ApiClient.class.getSimpleName();
    /**
     * Fixed by whichever context first reached getInstance; later getInstance calls with another
     * context still get this one.
     */
    private Context context;

    /**
     * Public, so direct construction yields a separate client outside the shared instance.
     */
    public ApiClient(Context context){
        this.context = context;
    }

    /**
     * The context argument matters only on the first call; e.g. getInstance(a) then getInstance(b)
     * both return a client built on a.
     */
    public static ApiClient getInstance(Context context){
        if(instance == null){
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * Only the phone number forms the params.
     */
    public void register(String phone, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getRegisterParams(phone);
        new BlockSyncRelay().syncBlocks(context, param, callback);
    }

    /**
     * The code and the phone number form the params together.
     */
    public void sendSms(String phone, String smsVerification, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getSMSParams(phone, smsVerification);
        new MemberSyncRelay().syncMember(context, param, callback);
    }

    /**
     * All eight profile values pass to getSocialBindParams in the same order they are received.
     */
    public void socialBind(String platformsID, String memberPhoto, String memberNickname, int memberGender, String memberBirthday, int cityID,
                           String firstName, String lastName, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getSocialBindParams(platformsID, memberPhoto, memberNickname, memberGender, memberBirthday, cityID, firstName, lastName);
        new VoteSyncRelay().syncVotes(context, param, callback);
    }

    /**
     * adType is the only input to the advert params.
     */
    public void fetchAdvert(int adType, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getAdvert(adType);
        new NoticeLoader().load(context, param, callback);
    }

    /**
     * Boxed Integer arguments let callers pass null for any filter or the page; they reach
     * ParamsManager unchanged.
     */
    public void fetchStoreList(Integer page, Integer categoryID, Integer areaID,
                               Integer orderID, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getStoreListParams(page, categoryID, areaID, orderID);
        new CouponSyncRelay().syncCoupons(context, param, callback);
    }

    /**
     * syncDate is passed as the caller's string; nothing here parses or checks it.
     */
    public void fetchFilter(String syncDate, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getFilterParams(syncDate);
        new FilterSyncRelay().syncFilter(context, param, callback);
    }

    /**
     * fromAd goes into the params along with the store id.
     */
    public void fetchStoreDetail(int storeId, boolean fromAd, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getStoreDetailParams(storeId, fromAd);
        new ShopSyncRelay().syncShops(context, param, callback);
    }

    /**
     * Nickname, gender, birthday, language and city are all sent in one request.
     */
    public void setMemberInfo(String memberNickname, int memberGender, String memberBirthday, int language, int cityID, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getSetMemberInfoParams(memberNickname, memberGender, memberBirthday, language, cityID);
        new MemberAvatarSyncRelay().syncMemberAvatar(context, param, callback);
    }

    /**
     * The photo string and its extension are passed separately; nothing here encodes or checks
     * them.
     */
    public void setMemberPhoto(String photo, String extension, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getSetMemberPhotoParams(photo, extension);
        new MemberPhotoSyncRelay().syncMemberPhoto(context, param, callback);
    }

    /**
     * Params come from getGCommentParams, built from the store id and both scores only;
     * sendComment uses a different builder that also takes the text.
     */
    public void setStoreScore(int storeId, double score, double priceScore, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getGCommentParams(storeId, score, priceScore);
        new ContactSyncRelay().syncContacts(context, param, callback);
    }

    /**
     * Boxed ids allow either to be null; isFavorite goes into the same params.
     */
    public void collect(Integer storeID, Integer productID, boolean isFavorite, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getCollectParams(storeID, productID, isFavorite);
        new EventLoader().load(context, param, callback);
    }

    /**
     * Three requests, types 1 to 3, report to the same callback. Each type goes into its params and
     * is also handed to its CategoryLoader.
     */
    public void fetchEventFilters(ResultCallback callback){
        String informationParam = ParamsManager.getInstance(context).getEventFilterParams(1);
        String pickTopicParam = ParamsManager.getInstance(context).getEventFilterParams(2);
        String activityParam = ParamsManager.getInstance(context).getEventFilterParams(3);

        new CategoryLoader().loadCategories(context, 1, informationParam, callback);
        new CategoryLoader().loadCategories(context, 2, pickTopicParam, callback);
        new CategoryLoader().loadCategories(context, 3, activityParam, callback);
    }

    /**
     * selectType and categoryID are both boxed and may be null.
     */
    public void fetchEventList(Integer selectType, Integer categoryID, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getEventListParams(selectType, categoryID);
        new SearchLoader().load(context, param, callback);
    }

    /**
     * categoryID is boxed and may be null.
     */
    public void fetchActivityList(Integer categoryID, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getActivityListParams(categoryID);
        new CommentSyncRelay().syncComments(context, param, callback);
    }

    /**
     * activityId alone forms the params.
     */
    public void fetchActivityInfo(int activityId, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getActivityInfoParams(activityId);
        new StatusSyncRelay().syncStatus(context, param, callback);
    }

    /**
     * The same call serves both values of isAddFavorite; the flag is part of the params.
     */
    public void activityAddFavorites(int activityId, boolean isAddFavorite, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getActivityAddFavoritesParams(activityId, isAddFavorite);
        new ConfigSyncRelay().syncConfig(context, param, callback);
    }

    /**
     * Shares MenuLoader with fetchMemberComments; the params here are built from the store id.
     */
    public void fetchStoreComments(int storeId, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getCommentParams(storeId);
        new MenuLoader().load(context, param, callback);
    }

    /**
     * Uses the same params as fetchFavoriteActivities, fetchMemberCard and fetchUnreadBadge; only the
     * loader that handles the response differs.
     */
    public void fetchMemberComments( ResultCallback callback){
        String param = ParamsManager.getInstance(context).getMemberIDParams();
        new MenuLoader().load(context, param, callback);
    }

    /**
     * commentaryId alone forms the params.
     */
    public void fetchCommentaryDetail(int commentaryId, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getCommentaryDetailParams(commentaryId);
        new ProfileLoader().load(context, param, callback);
    }

    /**
     * Sends the same params as fetchCommentaryDetail, to the delete request.
     */
    public void deleteCommentary(int commentaryId, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getCommentaryDetailParams(commentaryId);
        new PointLoader().load(context, param, callback);
    }

    /**
     * Builds its params with getMenuList, unlike fetchStoreMenuList, which uses
     * getStoreMenuListParams and another relay.
     */
    public void fetchMenuList(int storeId, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getMenuList(storeId);
        new GroupSyncRelay().syncGroups(context, param, callback);
    }

    /**
     * postComment in CommentWriteFragment calls this; its callback begins uploading photos when a
     * SendCommentParse comes back.
     */
    public void sendComment(int storeId, String comment, double score, double priceScore, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getSendCommentParams(storeId, comment, score, priceScore);
        new SettingSyncRelay().syncSettings(context, param, callback);
    }

    /**
     * CommentWriteFragment calls this when its view is built and takes a FoodPhotoAndTagParse
     * array from onResults as the photo tag choices.
     */
    public void fetchStoreMenuList(int storeId, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getStoreMenuListParams(storeId);
        new OrderSyncRelay().syncOrders(context, param, callback);
    }

    /**
     * The whole parse, base64 picture included, is turned into the request params.
     */
    public void sendCommentPhoto(SendCommentPhotoParse parse, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getSendCommentPhotoParams(parse);
        new TagSyncRelay().syncTags(context, param, callback);
    }

    /**
     * Params come from getPocketParams, which takes no arguments.
     */
    public void fetchPocket(ResultCallback callback){
        String param = ParamsManager.getInstance(context).getPocketParams();
        new EventSyncRelay().syncEvents(context, param, callback);
    }

    /**
     * Two requests, types 1 and 2, each through its own CallbackWrapper, share the one callback.
     */
    public void fetchFavoriteStores(ResultCallback callback){
        String frequentedParam = ParamsManager.getInstance(context).getFavoriteStore(1);
        String wantToGoParam = ParamsManager.getInstance(context).getFavoriteStore(2);

        new CallbackWrapper().send(context, frequentedParam, callback);
        new CallbackWrapper().send(context, wantToGoParam, callback);
    }

    /**
     * Member-id params, given to a CardLoader.
     */
    public void fetchFavoriteActivities(ResultCallback callback){
        String param = ParamsManager.getInstance(context).getMemberIDParams();
        new CardLoader().load(context, param, callback);
    }

    /**
     * recordType is the only input to the params.
     */
    public void fetchCollectStoreList(int recordType, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getCollectStoreList(recordType);
        new FriendSyncRelay().syncFriends(context, param, callback);
    }

    /**
     * couponId alone forms the params.
     */
    public void fetchCouponDetail(int couponId, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getCouponDetail(couponId);
        new OrderLoader().load(context, param, callback);
    }

    /**
     * Takes no input; params come from getMessageListParams.
     */
    public void fetchMessageList(ResultCallback callback){
        String param = ParamsManager.getInstance(context).getMessageListParams();
        new AlbumSyncRelay().syncAlbums(context, param, callback);
    }

    /**
     * Types 1 and 2 each go into their params and are also handed to the relay; both requests
     * share the callback.
     */
    public void fetchSharePeople(ResultCallback callback){

        String foodParam = ParamsManager.getInstance(context).getShareType(1);
        String travelParam = ParamsManager.getInstance(context).getShareType(2);

        new ChannelSyncRelay().syncChannel(context, foodParam, 1, callback);
        new ChannelSyncRelay().syncChannel(context, travelParam, 2, callback);
    }

    /**
     * Member-id params, given to a MessageSyncRelay.
     */
    public void fetchMemberCard(ResultCallback callback){
        String param = ParamsManager.getInstance(context).getMemberIDParams();
        new MessageSyncRelay().syncMessages(context, param, callback);
    }

    /**
     * The token is used in the params and also handed to the relay.
     */
    public void resetMemberToken(String tokenId, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getTokenIDParams(tokenId);
        new ReceiptSyncRelay().syncReceipts(context, param, tokenId, callback);
    }

    /**
     * type, dataID and storeID together form the params.
     */
    public void drawExchange(int type, int dataID, int storeID, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getDrawExchange(type, dataID, storeID);
        new HistoryLoader().load(context, param, callback);
    }

    /**
     * storeId alone forms the params.
     */
    public void drawCouponAward(int storeId, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getDrawCouponAwardParams(storeId);
        new ReceiptLoader().load(context, param, callback);
    }

    /**
     * No params are built; the loader is given an empty string.
     */
    public void fetchBeacons(ResultCallback callback){
        new BeaconLoader().loadBeacons(context, "", callback);
    }

    /**
     * All five form values, including the free-text comment, go to ParamsManager unchanged.
     */
    public void becomePartner(String name, String phoneNumber, String email, String comment, int storeId, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getBecomePartnerParams(name, phoneNumber, email, comment, storeId);
        new StoreLoader().load(context, param, callback);
    }

    /**
     * Same shape as becomePartner, but built with getReportStoreDetailErrorParams and given to a
     * ReportSyncRelay.
     */
    public void reportStoreDetailError(String userName, String phoneNumber, String email, String description, int storeId, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getReportStoreDetailErrorParams(userName, phoneNumber, email, description, storeId);
        new ReportSyncRelay().syncReports(context, param, callback);
    }

    public void pushLike(int pictureId, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getPushLikeParams(pictureId);
        // The relay also receives pictureId.
        new AlbumPageSyncRelay().syncAlbumPage(context, param, callback, pictureId);
    }

    /**
     * Takes no input; params come from getPopularCategoryParams.
     */
    public void fetchPopularCategories(ResultCallback callback){
        String param = ParamsManager.getInstance(context).getPopularCategoryParams();
        new NoticeSyncRelay().syncNotices(context, param, callback);
    }

    /**
     * Uses the three-argument getAdvancedSearchParams, with no page.
     */
    public void advancedSearch(String keyword, String selectedArea, AdvancedFilter filter, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getAdvancedSearchParams(keyword, selectedArea, filter);
        new HistorySyncRelay().syncHistory(context, param, callback);
    }

    /**
     * The page is boxed and passed as the fourth argument of getAdvancedSearchParams, as in
     * advancedSearchByCategory and advancedSearchByKeyword.
     */
    public void advancedSearchPaged(String keyword, String selectedArea, AdvancedFilter filter, int page, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getAdvancedSearchParams(keyword, selectedArea, filter, Integer.valueOf(page));
        new CouponLoader().load(context, param, callback);
    }

    /**
     * Params identical to advancedSearchPaged and advancedSearchByKeyword; here a PromoLoader
     * receives them.
     */
    public void advancedSearchByCategory(String keyword, String selectedArea, AdvancedFilter filter, int page, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getAdvancedSearchParams(keyword, selectedArea, filter, Integer.valueOf(page));
        new PromoLoader().load(context, param, callback);
    }

    /**
     * Params identical to the other paged searches; here a ConfigLoader receives them.
     */
    public void advancedSearchByKeyword(String keyword, String selectedArea, AdvancedFilter filter, int page, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getAdvancedSearchParams(keyword, selectedArea, filter, Integer.valueOf(page));
        new ConfigLoader().load(context, param, callback);
    }

    /**
     * Like fetchBeacons, sends an empty params string without calling ParamsManager.
     */
    public void fetchSearchConditions(ResultCallback callback){
        new LikeSyncRelay().syncLikes(context, "", callback);
    }

    /**
     * The keyword alone forms the params.
     */
    public void searchKeyword(String keyword, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getKeywordParams(keyword);
        new MemberLoader().load(context, param, callback);
    }


    /**
     * Uses the same params as searchKeyword, but a different relay handles the response.
     */
    public void autocompleteLocation(String keyword, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getKeywordParams(keyword);
        new FavoriteSyncRelay().syncFavorites(context, param, callback);
    }

    /**
     * One of four methods built on getMemberIDParams; a ShopLoader receives them.
     */
    public void fetchUnreadBadge(ResultCallback callback){
        String param = ParamsManager.getInstance(context).getMemberIDParams();
        new ShopLoader().load(context, param, callback);
    }

    /**
     * type and messageId together form the params.
     */
    public void deleteMessage(int type, int messageId, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getMessageDeleteParams(type, messageId);
        new ProfileSyncRelay().syncProfile(context, param, callback);
    }

    /**
     * The whole EditCommentaryParams object is turned into the params string.
     */
    public void editComment(EditCommentaryParams params, ResultCallback callback){
        String param = ParamsManager.getInstance(context).getEditCommentParams(params);
        new RouteLoader().load(context, param, callback);
    }
}
