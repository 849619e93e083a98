/*
 * Builds the JSON request bodies the app sends, with one method per call type. Each method gathers
 * its arguments into a HashMap or a params object, usually adds the stored member ID and language
 * read from UserSettings through the saved Context, and serializes the result with the shared Gson
 * instance. Gson drops null String fields and null map values, so an optional argument passed as
 * null produces no key at all. Methods that need a position read the last known location and fall
 * back to a longitude and latitude of 0. The first getInstance call creates a single instance, and
 * every later call reuses it.
 */
package mtel.wacow.params;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mtel.wacow.holder.GeneralFilterHolder;
import mtel.wacow.parse.AdvancedFilter;
import mtel.wacow.parse.MemberPhotoParse;
import mtel.wacow.parse.SendCommentPhotoParse;
import mtel.wacow.prefs.UserSettings;
import mtel.wacow.util2.AppHelper;

public class ParamsManager {

    /**
     * Created lazily by getInstance and then shared by every caller for the life of the class.
     */
    private static ParamsManager paramsManager = null;
    private Gson mGson;
    /**
     * Context from the first getInstance call; every later UserSettings and location lookup goes
     * through it.
     */
    private Context mContext;

    private ParamsManager(Context context) {
        this.mGson = new Gson();
        this.mContext = context;
    }

    /**
     * Only the first call constructs the instance, so any context passed on a later call is
     * ignored.
     */
    public static ParamsManager getInstance(Context context) {
        if (paramsManager == null) {
            paramsManager = new ParamsManager(context);
        }

        return paramsManager;
    }

    /**
     * 註冊 params
     *
     * @param phoneNumber
     * @return params
     */
    public String getRegisterParams(String phoneNumber) {
        // Reuses MemberInfoParams, so the JSON also holds that class's unset primitive fields as 0
        // or false.
        MemberInfoParams data = new MemberInfoParams();
        data.setPhoneNumber(phoneNumber);
        data.setLanguage(UserSettings.getLanguage(mContext));
        return mGson.toJson(data);
    }

    /**
     * Accept 後 params
     *
     * @param phoneNumber
     * @param attestCode
     * @return
     */
    public String getSMSParams(String phoneNumber, String attestCode) {

        // A map limits the body to exactly these five keys, whereas MemberInfoParams would add
        // zero-valued extras.
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("phoneNumber", phoneNumber);
        maps.put("attestCode", attestCode);

        // Device type is fixed at 1, as it is in getTokenIDParams.
        maps.put("deviceType", 1);
        maps.put("language", UserSettings.getLanguage(mContext));
        // Reads the token saved under gcmTokenIdKey at call time; a token saved after this call is
        // not included.
        maps.put("deviceToken", UserSettings.getString(mContext, UserSettings.gcmTokenIdKey));

        return mGson.toJson(maps);
    }

    /**
     * 取得廣告資訊 params
     *
     * @param adType
     * @return
     */
    public String getAdvert(int adType) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("ad_type", adType); // 廣告的類型
        maps.put("language", UserSettings.getLanguage(mContext));
        return mGson.toJson(maps);
    }

    /**
     * FB註冊成功後 params
     *
     * @param platformsID
     * @param memberPhoto
     * @param memberNickname
     * @param memberGender
     * @param memberBirthday
     * @param cityID
     * @param firstName
     * @param lastName
     * @return
     */
    public String getSocialBindParams(
            String platformsID, String memberPhoto,
            String memberNickname, int memberGender,
            String memberBirthday, int cityID, String firstName, String lastName) {

        // Platform type and push status are both fixed at 1 rather than taken from the arguments
        // or settings; the member ID comes from storage.
        SocialBindParams data = new SocialBindParams();
        data.setPlatformsType(1);
        data.setPlatformsID(platformsID);
        data.setMemberID(UserSettings.getString(mContext, UserSettings.memberIdKey));
        data.setMemberPhoto(memberPhoto);
        data.setMemberNickname(memberNickname);
        data.setMemberGender(memberGender);
        data.setCityID(cityID);
        data.setMemberBirthday(memberBirthday);
        data.setLanguage(UserSettings.getLanguage(mContext));
        data.setPushStatus(1);
        data.setFirstName(firstName);
        data.setLastName(lastName);
        return mGson.toJson(data);
    }

    /**
     * 取得美食 Params
     *
     * @param page
     * @param categoryID 可以沒有分類
     * @param areaID     可沒有區域
     * @param orderID    可以沒有排序
     * @return
     */
    public String getStoreListParams(Integer page, Integer categoryID, Integer areaID, Integer orderID) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("memberID", UserSettings.getString(mContext, UserSettings.memberIdKey));
        maps.put("language", UserSettings.getLanguage(mContext));
        // page is put even when it is null, and Gson then omits it; the three filters below are
        // skipped explicitly instead.
        maps.put("page", page);
        if (categoryID != null) {
            maps.put("categoryID", categoryID);
        }
        if (areaID != null) {
            maps.put("areaID", areaID);
        }
        if (orderID != null) {
            maps.put("orderID", orderID);
        }

        // Coordinates come from the last known location only when location is enabled and a fix
        // exists; otherwise both are sent as integer 0, e.g. with location disabled the body holds
        // "longitude":0,"latitude":0.
        if (AppHelper.isLocationEnabled(mContext)) {
            Location location = AppHelper.getLastKnownLocation(mContext);
            if (location != null) {
                maps.put("longitude", location.getLongitude());
                maps.put("latitude", location.getLatitude());
            } else {
                maps.put("longitude", 0);
                maps.put("latitude", 0);
            }

        } else {
            maps.put("longitude", 0);
            maps.put("latitude", 0);
        }

        return mGson.toJson(maps);
    }

    public String getFilterParams(String syncDate) {

        FilterParams data = new FilterParams();
        data.setSyncDate(syncDate);
        data.setLanguage(UserSettings.getLanguage(mContext));

        return mGson.toJson(data);

    }

    /**
     * 取得美食文章
     *
     * @param storeID 美食id
     * @return
     */
    public String getCommentParams(Integer storeID) {
        // storeID is an Integer, so a null ID produces a body that holds only language.
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("storeID", storeID);
        maps.put("language", UserSettings.getLanguage(mContext));
        return mGson.toJson(maps);
    }

    /**
     * 僅需要memberID 與 language的 Params
     *
     * @return
     */
    public String getMemberIDParams() {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("memberID", UserSettings.getString(mContext, UserSettings.memberIdKey));
        maps.put("language", UserSettings.getLanguage(mContext));
        return mGson.toJson(maps);
    }

    public String getStoreDetailParams(int storeID, boolean fromAd) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("memberID", UserSettings.getString(mContext, UserSettings.memberIdKey));
        maps.put("language", UserSettings.getLanguage(mContext));
        maps.put("storeID", storeID);
        maps.put("fromAd", fromAd);
        return mGson.toJson(maps);
    }

    /**
     * 設定一般會員資訊 Params
     *
     * @param memberNickname
     * @param memberGender
     * @param memberBirthday
     * @param language
     * @param cityID
     * @return
     */
    public String getSetMemberInfoParams(String memberNickname, int memberGender,
                                         String memberBirthday, int language, int cityID) {
        // Unlike most builders, this one takes language from the argument rather than
        // UserSettings, so the body can carry a language different from the stored one.
        MemberInfoParams data = new MemberInfoParams();
        data.setMemberID(UserSettings.getString(mContext, UserSettings.memberIdKey));
        data.setMemberNickname(memberNickname);
        data.setMemberGender(memberGender);
        data.setMemberBirthday(memberBirthday);
        data.setLanguage(language);
        data.setCityID(cityID);
        // Push status is copied from settings, so this profile update resends the current value
        // instead of the false default.
        data.setPushStatus(UserSettings.getBoolean(mContext, UserSettings.pushStatusKey));
        return mGson.toJson(data);
    }

    /**
     * 設定會員大頭照 Params
     *
     * @param base64string
     * @return
     */
    public String getSetMemberPhotoParams(String base64string, String extension) {
        // The photo data is nested as its own object under memberPhoto rather than flattened into
        // the top level.
        SetMemberPhotoParams params = new SetMemberPhotoParams();
        params.setMemberID(UserSettings.getString(mContext, UserSettings.memberIdKey));

        MemberPhotoParse photo = new MemberPhotoParse();
        photo.setBase64string(base64string);
        photo.setExtension(extension);
        params.setMemberPhoto(photo);

        return mGson.toJson(params);
    }

    /**
     * 寫文章 Params
     *
     * @param storeID
     * @param score
     * @param priceScore
     * @return
     */
    public String getGCommentParams(int storeID, double score, double priceScore) {
        // Only the inner SummaryEntity is serialized, so the body is flat, with storeID, memberID
        // and the two scores; title, comment and photo stay null and are omitted.
        WriteArticleParams.SummaryEntity data = new WriteArticleParams.SummaryEntity();
        data.setStoreID(storeID);
        data.setMemberID(UserSettings.getString(mContext, UserSettings.memberIdKey));
        data.setScore(score);
        data.setPriceScore(priceScore);

        return mGson.toJson(data);
    }

    /**
     * 收藏 Params
     *
     * @param storeID   美食id(與productID,給其中一個即可)
     * @param productID 產品id(與storeID,給其中一個即可)
     * @param isFavorite
     * @return
     */
    public String getCollectParams(Integer storeID, Integer productID, boolean isFavorite) {
        // Either ID may be null and is then left out; passing both sends both, and passing neither
        // sends only isFavorite and memberID.
        Map<String, Object> maps = new HashMap<String, Object>();
        if (storeID != null) {
            maps.put("storeID", storeID);
        }
        if (productID != null) {
            maps.put("productID", productID);
        }
        maps.put("isFavorite", isFavorite);
        maps.put("memberID", UserSettings.getString(mContext, UserSettings.memberIdKey));
        return mGson.toJson(maps);
    }

    /**
     * 活動類型和活動傾向 Params
     *
     * @param select_type 活動類型
     * @return
     */
    public String getEventFilterParams(int select_type) {
        // Carries only select_type, with no language or member ID.
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("select_type", select_type);
        return mGson.toJson(maps);
    }


    /**
     * 查看活動列表 Params
     *
     * @param select_type 日期分類
     * @param category_id 活動類型
     * @return
     */
    public String getEventListParams(Integer select_type, Integer category_id) {
        // Both filters are optional; with both null the body holds only language.
        Map<String, Object> maps = new HashMap<String, Object>();
        if (select_type != null) {
            maps.put("select_type", select_type);
        }
        if (category_id != null) {
            maps.put("category_id", category_id);
        }

        maps.put("language", UserSettings.getLanguage(mContext));
        return mGson.toJson(maps);
    }

    /**
     * 查看活動列表
     *
     * @param category_id
     * @return
     */
    public String getActivityListParams(Integer category_id) {
        Map<String, Object> maps = new HashMap<String, Object>();
        if (category_id != null) {
            maps.put("category_id", category_id);
        }

        maps.put("language", UserSettings.getLanguage(mContext));
        maps.put("memberID", UserSettings.getString(mContext, UserSettings.memberIdKey));
        // Adds the stored location city ID, which getEventListParams does not send.
        maps.put("cityID",UserSettings.getLocationCityId(mContext));
        return mGson.toJson(maps);
    }

    /**
     * 取得活動資訊 Params
     *
     * @param activity_id 活動ID
     * @return
     */
    public String getActivityInfoParams(int activity_id) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("activity_id", activity_id);
        maps.put("language", UserSettings.getLanguage(mContext));
        maps.put("memberID", UserSettings.getString(mContext, UserSettings.memberIdKey));
        return mGson.toJson(maps);
    }

    /**
     * 活動收藏 Params
     *
     * @param activity_id 活動ID
     * @param isFavorite  is favorites
     * @return
     */
    public String getActivityAddFavoritesParams(int activity_id, boolean isFavorite) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("activity_id", activity_id);
        maps.put("isFavorite", isFavorite);
        maps.put("memberID", UserSettings.getString(mContext, UserSettings.memberIdKey));
        return mGson.toJson(maps);
    }


    /**
     * 取得活動相關資訊 Params
     *
     * @param event_id
     * @return
     */
    public String getEventInfoParams(int event_id) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("event_id", event_id);
        maps.put("language", UserSettings.getLanguage(mContext));
        return mGson.toJson(maps);
    }

    public String getEventCommentParams(int event_id, String comment) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("event_id", event_id);
        // The comment text goes under the key contents.
        maps.put("contents", comment);
        maps.put("memberID", UserSettings.getString(mContext, UserSettings.memberIdKey));
        maps.put("language", UserSettings.getLanguage(mContext));
        return mGson.toJson(maps);
    }

    /**
     * 取得文章詳細內容 Params
     *
     * @param commentaryID
     * @return
     */
    public String getCommentaryDetailParams(int commentaryID) {
        CommentaryParams params = new CommentaryParams();
        params.setCommentID(commentaryID);
        params.setLanguage(UserSettings.getLanguage(mContext));
        params.setMemberID(UserSettings.getString(mContext, UserSettings.memberIdKey));
        return mGson.toJson(params);
    }


    public String getMenuList(int storeID) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("storeID", storeID);
        maps.put("memberID", UserSettings.getString(mContext, UserSettings.memberIdKey));
        maps.put("language", UserSettings.getLanguage(mContext));
        return mGson.toJson(maps);
    }

    /**
     * 發送簡易文章 Params
     *
     * @param storeID
     * @param comment
     * @param score
     * @param priceScore
     * @return
     */
    public String getSendCommentParams(int storeID, String comment, double score, double priceScore) {
        // The comment and scores are nested under summary, e.g.
        // {"storeID":5,"memberID":...,"summary":{"comment":"ok","score":4.0,"priceScore":3.0}},
        // and key order is unspecified because both levels are HashMaps.
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("storeID", storeID);
        maps.put("memberID", UserSettings.getString(mContext, UserSettings.memberIdKey));
        Map<String, Object> summary = new HashMap<String, Object>();
        summary.put("comment", comment);
        summary.put("score", score);
        summary.put("priceScore", priceScore);
        maps.put("summary", summary);
        return mGson.toJson(maps);
    }

    /**
     * 取得美食菜單 Params
     *
     * @param storeID
     * @return
     */
    public String getStoreMenuListParams(int storeID) {
        // Sends only storeID; getMenuList, by contrast, adds the member ID and language.
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("storeID", storeID);
        return mGson.toJson(maps);
    }

    /**
     * 發送美食文章 Params
     *
     * @param parse
     * @return
     */
    public String getSendCommentPhotoParams(SendCommentPhotoParse parse) {

        // Serializes the caller's object as it is; nothing from settings is added.
        return mGson.toJson(parse);

    }

    /**
     * 激活口袋名單 Params
     *
     * @return
     */
    public String getPocketParams() {
        // Uses MemberInfoParams, so besides memberID and language the body carries that class's
        // zero and false defaults.
        MemberInfoParams data = new MemberInfoParams();
        data.setMemberID(UserSettings.getString(mContext, UserSettings.memberIdKey));
        data.setLanguage(UserSettings.getLanguage(mContext));
        return mGson.toJson(data);
    }

    /**
     * 取得口袋名單
     *
     * @param recordType
     * @return
     */
    public String getFavoriteStore(int recordType) {
        // Builds the same body as getCollectStoreList.
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("recordType", recordType);
        maps.put("memberID", UserSettings.getString(mContext, UserSettings.memberIdKey));
        maps.put("language", UserSettings.getLanguage(mContext));
        return mGson.toJson(maps);
    }

    public String getCollectStoreList(int recordType) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("recordType", recordType);
        maps.put("memberID", UserSettings.getString(mContext, UserSettings.memberIdKey));
        maps.put("language", UserSettings.getLanguage(mContext));
        return mGson.toJson(maps);
    }

    public String getCouponDetail(int couponID) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("couponID", couponID);
        maps.put("memberID", UserSettings.getString(mContext, UserSettings.memberIdKey));
        maps.put("language", UserSettings.getLanguage(mContext));
        return mGson.toJson(maps);
    }

    public String getShareType(int shareType) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("shareType", shareType);
        maps.put("language", UserSettings.getLanguage(mContext));
        return mGson.toJson(maps);
    }

    public String getMessageListParams() {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("memberID", UserSettings.getString(mContext, UserSettings.memberIdKey));
        maps.put("language", UserSettings.getLanguage(mContext));
        return mGson.toJson(maps);
    }

    public String getTokenIDParams(String token) {

        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("memberID", UserSettings.getString(mContext, UserSettings.memberIdKey));
        maps.put("deviceToken", token);
        maps.put("deviceType", 1);
        // device_id is the hardware serial from Build.SERIAL, not an app setting.
        maps.put("device_id", Build.SERIAL);
        return mGson.toJson(maps);
    }

    public String getDrawExchange(int type, int dataID, int storeID) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("memberID", UserSettings.getString(mContext, UserSettings.memberIdKey));
        maps.put("type", type);
        // dataID is the coupon id for type 1 and the exchange id for type 2.
        maps.put("dataID", dataID);
        maps.put("storeID", storeID);
        maps.put("language", UserSettings.getLanguage(mContext));
        return mGson.toJson(maps);
    }

    public String getDrawCouponAwardParams(int storeID) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("memberID", UserSettings.getString(mContext, UserSettings.memberIdKey));
        maps.put("language", UserSettings.getLanguage(mContext));
        maps.put("storeID", storeID);
        return mGson.toJson(maps);
    }

    public String getBecomePartnerParams(String name, String phoneNumber, String email, String comment, int storeID) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("name", name);
        maps.put("tel", phoneNumber);
        // Email and comment are left out when they are null or empty; name and phone are always
        // put, with the phone under the key tel.
        if (email != null && !email.equals("")) {
            maps.put("email", email);
        }
        if (comment != null && !comment.equals("")) {
            maps.put("content", comment);
        }
        maps.put("storeID", storeID);
        return mGson.toJson(maps);
    }

    public String getReportStoreDetailErrorParams(String userName, String phoneNumber, String email, String description, int storeID) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("name", userName);
        // Here tel is the optional field, while email and content are always put; Gson then drops
        // a null email or description.
        if (phoneNumber != null && !phoneNumber.equals("")) {
            maps.put("tel", phoneNumber);
        }

        maps.put("email", email);
        maps.put("content", description);
        maps.put("storeID", storeID);
        return mGson.toJson(maps);
    }

    public String getPushLikeParams(int pictureID) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("memberID", UserSettings.getString(mContext, UserSettings.memberIdKey));
        // pictureID is sent under the key id.
        maps.put("id", pictureID);
        return mGson.toJson(maps);
    }

    public String getPopularCategoryParams() {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("language", UserSettings.getLanguage(mContext));
        return mGson.toJson(maps);
    }

    public String getAdvancedSearchParams(String keyword, String selectedArea, AdvancedFilter advancedFilter) {
        // Delegates with a null page, so the body has no page key.
        return getAdvancedSearchParams(keyword, selectedArea, advancedFilter, null);
    }

    public String getAdvancedSearchParams(String keyword, String selectedArea, AdvancedFilter advancedFilter, Integer page) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("memberID", UserSettings.getString(mContext, UserSettings.memberIdKey));
        maps.put("keyword", keyword);
        maps.put("location", selectedArea);
        // Same location fallback as getStoreListParams: a disabled location or a missing fix sends
        // 0 for both coordinates.
        if (AppHelper.isLocationEnabled(mContext)) {
            Location location = AppHelper.getLastKnownLocation(mContext);
            if (location != null) {
                maps.put("longitude", location.getLongitude());
                maps.put("latitude", location.getLatitude());
            } else {
                maps.put("longitude", 0);
                maps.put("latitude", 0);
            }
        } else {
            maps.put("longitude", 0);
            maps.put("latitude", 0);
        }
        if (page != null) {
            maps.put("page", page);
        }
        // With no filter object the filter key is absent; otherwise sortType is always sent, and
        // the other entries only when they are set.
        if (advancedFilter != null) {
            Map<String, Object> filter = new HashMap<String, Object>();
            filter.put("sortType", advancedFilter.getSortType());

            // getOpen() returns a Boolean, so the null check avoids unboxing a missing value; when
            // it is true, it overrides any chosen openTime.
            if (advancedFilter.getOpen() != null && advancedFilter.getOpen()) {
                //format現在時間,以下
                filter.put("openTime", GeneralFilterHolder.dateFormat.format(new Date()) + ":00");
            } else if (advancedFilter.getOpenTime() != null && !advancedFilter.getOpenTime().equals("")) {
                // Seconds are appended to the chosen time, e.g. "14:30" becomes "14:30:00".
                filter.put("openTime", advancedFilter.getOpenTime() + ":00");
            }
            // Empty price and condition lists are treated like null and are not sent.
            if (advancedFilter.getPrices() != null && advancedFilter.getPrices().size() > 0) {
                filter.put("prices", advancedFilter.getPrices());
            }
            if (advancedFilter.getDistance() != null) {
                filter.put("distance", advancedFilter.getDistance());
            }
            if (advancedFilter.getConditions() != null && advancedFilter.getConditions().size() > 0) {
                filter.put("conditions", advancedFilter.getConditions());
            }

            maps.put("filter", filter);
        }
        return mGson.toJson(maps);
    }

    public String getKeywordParams(String keyword) {
        // Sends only the keyword and position, without a member ID or language.
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("keyword", keyword);
        if (AppHelper.isLocationEnabled(mContext)) {
            Location location = AppHelper.getLastKnownLocation(mContext);
            if (location != null) {
                maps.put("longitude", location.getLongitude());
                maps.put("latitude", location.getLatitude());
            } else {
                maps.put("longitude", 0);
                maps.put("latitude", 0);
            }
        } else {
            maps.put("longitude", 0);
            maps.put("latitude", 0);
        }
        return mGson.toJson(maps);
    }

    public String getMessageDeleteParams(int type, int messageID) {
        MessageDeleteParams params = new MessageDeleteParams();
        params.setType(type);
        params.setMsgID(messageID);
        params.setMemberID(UserSettings.getString(mContext, UserSettings.memberIdKey));
        return mGson.toJson(params);
    }

    public String getEditCommentParams(EditCommentaryParams params) {
        // Serializes the caller's object unchanged.
        return mGson.toJson(params);
    }


}
