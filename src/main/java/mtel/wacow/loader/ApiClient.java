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

    public void socialBind(String id, String token, String nickName, int type, String email, int sex,
                           String birthDate, String photo, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getSocialBindParams(id, token, nickName, type, email, sex, birthDate, photo);
        new VoteSyncRelay().syncVotes(context, url, callback);
    }

    public void fetchAdvert(int placeId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getAdvert(placeId);
        new NoticeLoader().load(context, url, callback);
    }

    public void fetchStoreList(Integer lastId, Integer categoryId, Integer priceRange,
                               Integer cityId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getStoreListParams(lastId, categoryId, priceRange, cityId);
        new CouponSyncRelay().syncCoupons(context, url, callback);
    }

    public void fetchFilter(String keyword, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getFilterParams(keyword);
        new FilterSyncRelay().syncFilter(context, url, callback);
    }

    public void fetchStoreDetail(int storeId, boolean pinned, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getStoreDetailParams(storeId, pinned);
        new ShopSyncRelay().syncShops(context, url, callback);
    }

    public void setMemberInfo(String nickName, int sex, String birthDay, int revenue, int career, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getSetMemberInfoParams(nickName, sex, birthDay, revenue, career);
        new MemberAvatarSyncRelay().syncMemberAvatar(context, url, callback);
    }

    public void setMemberPhoto(String photo, String extension, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getSetMemberPhotoParams(photo, extension);
        new MemberPhotoSyncRelay().syncMemberPhoto(context, url, callback);
    }

    public void fetchGComment(int storeId, double lat, double lon, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getGCommentParams(storeId, lat, lon);
        new ContactSyncRelay().syncContacts(context, url, callback);
    }

    public void collect(Integer collectStatus, Integer storeId, boolean collect, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getCollectParams(collectStatus, storeId, collect);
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

    public void fetchEventList(Integer tagNum, Integer area, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getEventListParams(tagNum, area);
        new SearchLoader().load(context, url, callback);
    }

    public void fetchActivityList(Integer showTop, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getActivityListParams(showTop);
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

    public void fetchComment(int commentId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getCommentParams(commentId);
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

    /**
     * money comes before star in this signature, and both are forwarded in that order.
     */
    public void sendComment(int storeId, String content, double money, double star, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getSendCommentParams(storeId, content, money, star);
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

    public void fetchCollectStoreList(int categoryId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getCollectStoreList(categoryId);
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

    public void drawExchange(int categoryId, int merchandiseId, int amount, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getDrawExchange(categoryId, merchandiseId, amount);
        new HistoryLoader().load(context, url, callback);
    }

    public void drawCouponAward(int awardId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getDrawCouponAwardParams(awardId);
        new ReceiptLoader().load(context, url, callback);
    }

    public void fetchInitialData(ResultCallback callback){
        new BeaconLoader().loadBeacons(context, "", callback);
    }

    public void becomePartner(String storeName, String photo, String extension, String hopeUse, int areaId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getBecomePartnerParams(storeName, photo, extension, hopeUse, areaId);
        new StoreLoader().load(context, url, callback);
    }

    public void reportStoreDetailError(String storeName, String categoryName, String postcode, String address, int areaId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getReportStoreDetailErrorParams(storeName, categoryName, postcode, address, areaId);
        new ReportSyncRelay().syncReports(context, url, callback);
    }

    public void pushLike(int commentId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getPushLikeParams(commentId);
        // The relay also receives commentId.
        new AlbumPageSyncRelay().syncAlbumPage(context, url, callback, commentId);
    }

    public void fetchPopularCategories(ResultCallback callback){
        String url = ParamsManager.getInstance(context).getPopularCategoryParams();
        new NoticeSyncRelay().syncNotices(context, url, callback);
    }

    public void advancedSearch(String location, String categories, AdvancedFilter filter, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getAdvancedSearchParams(location, categories, filter);
        new HistorySyncRelay().syncHistory(context, url, callback);
    }

    /**
     * groupId is boxed and passed as the fourth argument of getAdvancedSearchParams.
     * advancedSearchByCategory fills the same slot with pinned, and advancedSearchByKeyword with
     * searchResultCount.
     */
    public void advancedSearchPaged(String location, String categories, AdvancedFilter filter, int groupId, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getAdvancedSearchParams(location, categories, filter, Integer.valueOf(groupId));
        new CouponLoader().load(context, url, callback);
    }

    public void advancedSearchByCategory(String text, String categories, AdvancedFilter filter, int pinned, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getAdvancedSearchParams(text, categories, filter, Integer.valueOf(pinned));
        new PromoLoader().load(context, url, callback);
    }

    public void advancedSearchByKeyword(String text, String categories, AdvancedFilter filter, int searchResultCount, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getAdvancedSearchParams(text, categories, filter, Integer.valueOf(searchResultCount));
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

    public void deleteMessage(int messageId, int type, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getMessageDeleteParams(messageId, type);
        new ProfileSyncRelay().syncProfile(context, url, callback);
    }

    public void editComment(EditCommentaryParams parse, ResultCallback callback){
        String url = ParamsManager.getInstance(context).getEditCommentParams(parse);
        new RouteLoader().load(context, url, callback);
    }
}
