package mtel.wacow.loader;

import android.content.Context;

import mtel.wacow.params.EditCommentaryParams;
import mtel.wacow.params.ParamsManager;
import mtel.wacow.parse.AdvancedFilter;
import mtel.wacow.parse.SendCommentPhotoParse;
import mtel.wacow.listener.ResultCallback;

/**
 * Builds each request URL with ParamsManager and hands it, with the caller's callback, to a loader
 * or relay that reports the outcome through that callback.
 */
public class ApiClient {

    private static ApiClient instance = null;
    public String tag = ApiClient.class.getSimpleName();
    private Context context;

    public ApiClient(Context context){
        this.context = context;
    }

    /**
     * Created on first use. The context from that first call is kept, and contexts passed later
     * are ignored.
     */
    public static ApiClient getInstance(Context context){
        if(instance == null){
            instance = new ApiClient(context);
        }
        return instance;
    }

    public void register(String phone, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getRegisterParams(phone);
        new BlockSyncRelay().syncBlocks(context, url, callback);
    }

    public void sendSms(String phone, String smsVerification, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getSMSParams(phone, smsVerification);
        new MemberSyncRelay().syncMember(context, url, callback);
    }

    public void socialBind(String platformsID, String memberPhoto, String memberNickname, int memberGender, String memberBirthday, int cityID,
                           String firstName, String lastName, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getSocialBindParams(platformsID, memberPhoto, memberNickname, memberGender, memberBirthday, cityID, firstName, lastName);
        new VoteSyncRelay().syncVotes(context, url, callback);
    }

    public void fetchAdvert(int adType, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getAdvert(adType);
        new NoticeLoader().load(context, url, callback);
    }

    public void fetchStoreList(Integer page, Integer categoryID, Integer areaID,
                               Integer orderID, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getStoreListParams(page, categoryID, areaID, orderID);
        new CouponSyncRelay().syncCoupons(context, url, callback);
    }

    public void fetchFilter(String syncDate, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getFilterParams(syncDate);
        new FilterSyncRelay().syncFilter(context, url, callback);
    }

    public void fetchStoreDetail(int storeId, boolean fromAd, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getStoreDetailParams(storeId, fromAd);
        new ShopSyncRelay().syncShops(context, url, callback);
    }

    public void setMemberInfo(String memberNickname, int memberGender, String memberBirthday, int language, int cityID, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getSetMemberInfoParams(memberNickname, memberGender, memberBirthday, language, cityID);
        new MemberAvatarSyncRelay().syncMemberAvatar(context, url, callback);
    }

    public void setMemberPhoto(String photo, String extension, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getSetMemberPhotoParams(photo, extension);
        new MemberPhotoSyncRelay().syncMemberPhoto(context, url, callback);
    }

    public void fetchGComment(int storeId, double score, double priceScore, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getGCommentParams(storeId, score, priceScore);
        new ContactSyncRelay().syncContacts(context, url, callback);
    }

    public void collect(Integer storeID, Integer productID, boolean isFavorite, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getCollectParams(storeID, productID, isFavorite);
        new EventLoader().load(context, url, callback);
    }

    /**
     * Three requests, types 1 to 3, report to the same callback. Each type goes into its URL and
     * is also handed to its CategoryLoader.
     */
    public void fetchEventFilters(ResultCallback callback){
        String eventEndURL = ParamsManager.getInstance(context).getEventFilterParams(1);
        String sortURL = ParamsManager.getInstance(context).getEventFilterParams(2);
        String areaURL = ParamsManager.getInstance(context).getEventFilterParams(3);

        new CategoryLoader().loadCategories(context, 1, eventEndURL, callback);
        new CategoryLoader().loadCategories(context, 2, sortURL, callback);
        new CategoryLoader().loadCategories(context, 3, areaURL, callback);
    }

    public void fetchEventList(Integer selectType, Integer categoryID, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getEventListParams(selectType, categoryID);
        new SearchLoader().load(context, url, callback);
    }

    public void fetchActivityList(Integer categoryID, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getActivityListParams(categoryID);
        new CommentSyncRelay().syncComments(context, url, callback);
    }

    public void fetchActivityInfo(int activityId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getActivityInfoParams(activityId);
        new StatusSyncRelay().syncStatus(context, url, callback);
    }

    public void activityAddFavorites(int activityId, boolean isAddFavorite, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getActivityAddFavoritesParams(activityId, isAddFavorite);
        new ConfigSyncRelay().syncConfig(context, url, callback);
    }

    public void fetchComment(int storeId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getCommentParams(storeId);
        new MenuLoader().load(context, url, callback);
    }

    /**
     * Uses the same URL as fetchMemberProfile, fetchMemberDetail and fetchMemberSettings; only the
     * loader that handles the response differs.
     */
    public void fetchMemberId( ResultCallback callback){
        String url = ParamsManager.getInstance(context).getMemberIDParams();
        new MenuLoader().load(context, url, callback);
    }

    public void fetchCommentaryDetail(int commentaryId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getCommentaryDetailParams(commentaryId);
        new ProfileLoader().load(context, url, callback);
    }

    /**
     * Uses the same URL as fetchCommentaryDetail, but the response goes to a different loader.
     */
    public void fetchCommentaryStatus(int commentaryId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getCommentaryDetailParams(commentaryId);
        new PointLoader().load(context, url, callback);
    }

    public void fetchMenuList(int storeId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getMenuList(storeId);
        new GroupSyncRelay().syncGroups(context, url, callback);
    }

    public void sendComment(int storeId, String comment, double score, double priceScore, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getSendCommentParams(storeId, comment, score, priceScore);
        new SettingSyncRelay().syncSettings(context, url, callback);
    }

    public void fetchStoreMenuList(int storeId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getStoreMenuListParams(storeId);
        new OrderSyncRelay().syncOrders(context, url, callback);
    }

    /**
     * The whole parse, base64 picture included, is turned into the request URL.
     */
    public void sendCommentPhoto(SendCommentPhotoParse parse, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getSendCommentPhotoParams(parse);
        new TagSyncRelay().syncTags(context, url, callback);
    }

    public void fetchPocket(ResultCallback callback){
        String url = ParamsManager.getInstance(context).getPocketParams();
        new EventSyncRelay().syncEvents(context, url, callback);
    }

    /**
     * Types 1 and 2 are requested separately, and both answer through the same callback.
     */
    public void fetchFavoriteStores(ResultCallback callback){
        String albumURL = ParamsManager.getInstance(context).getFavoriteStore(1);
        String listURL = ParamsManager.getInstance(context).getFavoriteStore(2);

        new CallbackWrapper().send(context, albumURL, callback);
        new CallbackWrapper().send(context, listURL, callback);
    }

    public void fetchMemberProfile(ResultCallback callback){
        String url = ParamsManager.getInstance(context).getMemberIDParams();
        new CardLoader().load(context, url, callback);
    }

    public void fetchCollectStoreList(int recordType, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getCollectStoreList(recordType);
        new FriendSyncRelay().syncFriends(context, url, callback);
    }

    public void fetchCouponDetail(int couponId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getCouponDetail(couponId);
        new OrderLoader().load(context, url, callback);
    }

    public void fetchMessageList(ResultCallback callback){
        String url = ParamsManager.getInstance(context).getMessageListParams();
        new AlbumSyncRelay().syncAlbums(context, url, callback);
    }

    /**
     * Types 1 and 2 answer through the same callback, and the relay also receives the type.
     */
    public void fetchShareTypes(ResultCallback callback){

        String urlCoupon = ParamsManager.getInstance(context).getShareType(1);
        String urlReward = ParamsManager.getInstance(context).getShareType(2);

        new ChannelSyncRelay().syncChannel(context, urlCoupon, 1, callback);
        new ChannelSyncRelay().syncChannel(context, urlReward, 2, callback);
    }

    public void fetchMemberDetail(ResultCallback callback){
        String url = ParamsManager.getInstance(context).getMemberIDParams();
        new MessageSyncRelay().syncMessages(context, url, callback);
    }

    /**
     * The token is used in the URL and also handed to the relay.
     */
    public void fetchTokenId(String tokenId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getTokenIDParams(tokenId);
        new ReceiptSyncRelay().syncReceipts(context, url, tokenId, callback);
    }

    public void drawExchange(int type, int dataID, int storeID, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getDrawExchange(type, dataID, storeID);
        new HistoryLoader().load(context, url, callback);
    }

    public void drawCouponAward(int storeId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getDrawCouponAwardParams(storeId);
        new ReceiptLoader().load(context, url, callback);
    }

    public void fetchInitialData(ResultCallback callback){
        new BeaconLoader().loadBeacons(context, "", callback);
    }

    public void becomePartner(String name, String phoneNumber, String email, String comment, int storeId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getBecomePartnerParams(name, phoneNumber, email, comment, storeId);
        new StoreLoader().load(context, url, callback);
    }

    public void reportStoreDetailError(String userName, String phoneNumber, String email, String description, int storeId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getReportStoreDetailErrorParams(userName, phoneNumber, email, description, storeId);
        new ReportSyncRelay().syncReports(context, url, callback);
    }

    public void pushLike(int pictureId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getPushLikeParams(pictureId);
        // The relay also receives pictureId.
        new AlbumPageSyncRelay().syncAlbumPage(context, url, callback, pictureId);
    }

    public void fetchPopularCategories(ResultCallback callback){
        String url = ParamsManager.getInstance(context).getPopularCategoryParams();
        new NoticeSyncRelay().syncNotices(context, url, callback);
    }

    public void advancedSearch(String keyword, String selectedArea, AdvancedFilter filter, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getAdvancedSearchParams(keyword, selectedArea, filter);
        new HistorySyncRelay().syncHistory(context, url, callback);
    }

    /**
     * The page is boxed and passed as the fourth argument of getAdvancedSearchParams, as in
     * advancedSearchByCategory and advancedSearchByKeyword.
     */
    public void advancedSearchPaged(String keyword, String selectedArea, AdvancedFilter filter, int page, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getAdvancedSearchParams(keyword, selectedArea, filter, Integer.valueOf(page));
        new CouponLoader().load(context, url, callback);
    }

    public void advancedSearchByCategory(String keyword, String selectedArea, AdvancedFilter filter, int page, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getAdvancedSearchParams(keyword, selectedArea, filter, Integer.valueOf(page));
        new PromoLoader().load(context, url, callback);
    }

    public void advancedSearchByKeyword(String keyword, String selectedArea, AdvancedFilter filter, int page, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getAdvancedSearchParams(keyword, selectedArea, filter, Integer.valueOf(page));
        new ConfigLoader().load(context, url, callback);
    }

    public void fetchDefaultList(ResultCallback callback){
        new LikeSyncRelay().syncLikes(context, "", callback);
    }

    public void searchKeyword(String keyword, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getKeywordParams(keyword);
        new MemberLoader().load(context, url, callback);
    }


    /**
     * Uses the same URL as searchKeyword, but a different relay handles the response.
     */
    public void searchStore(String keyword, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getKeywordParams(keyword);
        new FavoriteSyncRelay().syncFavorites(context, url, callback);
    }

    public void fetchMemberSettings(ResultCallback callback){
        String url = ParamsManager.getInstance(context).getMemberIDParams();
        new ShopLoader().load(context, url, callback);
    }

    public void deleteMessage(int type, int messageId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getMessageDeleteParams(type, messageId);
        new ProfileSyncRelay().syncProfile(context, url, callback);
    }

    public void editComment(EditCommentaryParams params, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getEditCommentParams(params);
        new RouteLoader().load(context, url, callback);
    }
}
