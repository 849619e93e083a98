/*
 * Stand-in for the app's backend (its real server cannot be reached here): the endpoint logic of
 * the stub server, working on the data set stubs/server/data.json, kept in memory and changed as
 * members act. Answers use the app's parse-class field names as JSON keys.
 * responseCode on failure: 403 wrong SMS code / not the owner, 404 unknown id, 420 picture
 * already liked, 425 too few points, 426 coupon already drawn, 430 bad request.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Backend {
    static final int PAGE = 5;
    static final String[] DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code) { super("responseCode " + code); this.code = code; }
    }

    private final JsonObject d;
    private final Map<String, String> sms = new HashMap<>();
    private final List<byte[]> uploads = new ArrayList<>();
    private final Random rnd = new Random();
    private int nextId = 5000;
    private int lang = 1;
    private String base = "";

    Backend(JsonObject data) {
        d = data;
        for (JsonObject m : rows("members")) initMember(m, "2024-06-01 12:00");
    }

    synchronized String smsCode(String phone) { return sms.get(phone); }

    synchronized byte[] upload(int n) { return n >= 0 && n < uploads.size() ? uploads.get(n) : null; }

    /** The whole answer for one call, or null for an unknown path. */
    synchronized JsonObject call(String path, JsonObject b, int lang, String base) {
        this.lang = lang < 1 || lang > 3 ? 1 : lang;
        this.base = base;
        try {
            JsonElement data = route(path, b);
            return o("result", true, "responseCode", 200, "responseData", data);
        } catch (Fail f) {
            return o("result", false, "responseCode", f.code);
        } catch (UnknownPath u) {
            return null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return o("result", false, "responseCode", 430);
        }
    }

    static class UnknownPath extends RuntimeException { }

    private JsonElement route(String p, JsonObject b) {
        switch (p) {
            case "mem_login_api.php": return login(b);
            case "mem_authSMS_api.php": return authSms(b);
            case "mem_paltform_api.php": return platform(b);
            case "mem_set_info_api.php": return setInfo(b);
            case "mem_set_photo_api.php": return setPhoto(b);
            case "reset_mem_token.php": return resetToken(b);
            case "get_messagecenter_unread_num.php": return badge(b);
            case "get_filter_api.php": return filters(b);
            case "get_event_category_api.php": return eventCategories(b);
            case "get_beacon_api.php": return beacons();
            case "get_advert_api.php": return adverts(b);
            case "get_store_list.php": return storeList(b);
            case "get_event_list_api.php": return eventList(b);
            case "get_activity_list.php": return activityList(b);
            case "get_activity_info.php": return activityInfo(b);
            case "activity_favorite.php": return activityFavorite(b);
            case "get_store_info.php": return storeInfo(b);
            case "set_favorite_api.php": return setFavorite(b);
            case "set_store_score_api.php": return setScore(b);
            case "get_store_menu.php": return menu(b);
            case "get_coupondetail.php": return couponDetail(b);
            case "draw_exchange_api.php": return drawExchange(b);
            case "draw_coupon_award_api.php": return couponAward(b);
            case "set_contact_api.php": return keep("contacts", b);
            case "store_feedback.php": return keep("feedback", b);
            case "like_store_image.php": return like(b);
            case "get_comment_list_api.php": return commentList(b);
            case "store/comment": return commentDetail(b);
            case "del_comment_api.php": return deleteComment(b);
            case "set_store_comment_api.php": return sendComment(b);
            case "store_menu.php": return dishTags(b);
            case "set_store_comment_picture_api.php": return commentPicture(b);
            case "store/comment/edit": return editComment(b);
            case "get_my_packet.php": return pocket(b);
            case "get_my_favoritestore.php": return favoriteStores(b);
            case "get_my_favoriteactivity.php": return favoriteActivities(b);
            case "get_record.php": return records(b);
            case "get_member_award_api.php": return messages(b);
            case "message/delete": return deleteMessage(b);
            case "get_share_people.php": return sharePeople(b);
            case "get_member_card.php": return memberCard(b);
            case "get_search_condition.php": return o("condition", d.get("conditions"));
            case "hot_category.php": return hotCategories();
            case "search_result.php": return searchResult(b);
            case "store/search": return o("data", page(searchStores(b), b));
            case "menu/search": return o("data", page(searchMenus(b), b));
            case "event/search": return o("data", page(searchInfo(b), b));
            case "get_autocomplete.php": return autocomplete(b);
            case "get_location_autocomplete.php": return locationAutocomplete(b);
            default: throw new UnknownPath();
        }
    }

    // ---- members ----

    private JsonElement login(JsonObject b) {
        String phone = s(b, "phoneNumber").trim();
        if (!phone.matches("\\+?[0-9]{6,15}")) throw new Fail(430);
        int len = 4 + rnd.nextInt(3), low = (int) Math.pow(10, len - 1);
        String code = String.valueOf(low + rnd.nextInt(9 * low));
        sms.put(phone, code);
        System.out.println("[stub SMS] to " + phone + ": your Wacow code is " + code);
        return null;
    }

    private JsonElement authSms(JsonObject b) {
        String phone = s(b, "phoneNumber").trim(), code = sms.get(phone);
        if (code == null || !code.equals(s(b, "attestCode").trim())) throw new Fail(403);
        sms.remove(phone);
        JsonObject m = null;
        for (JsonObject x : rows("members")) if (phone.equals(s(x, "phoneNumber"))) m = x;
        if (m == null) m = newMember(phone);
        m.addProperty("deviceToken", s(b, "deviceToken"));
        if (b.has("language")) m.addProperty("language", i(b, "language"));
        return memberParse(m);
    }

    private JsonObject newMember(String phone) {
        JsonObject m = o("memberID", String.valueOf(1001 + d.getAsJsonArray("members").size()), "phoneNumber", phone, "pushStatus", true, "language", lang);
        JsonObject pts = new JsonObject();
        for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("startPoints").entrySet()) pts.add(e.getKey(), e.getValue());
        m.add("points", pts);
        initMember(m, now());
        d.getAsJsonArray("members").add(m);
        return m;
    }

    private void initMember(JsonObject m, String date) {
        for (String k : new String[]{"favStores", "favProducts", "favActivities", "log", "coupons", "played", "liked", "messages"})
            if (!m.has(k)) m.add(k, new JsonArray());
        for (String k : new String[]{"memberNickname", "firstName", "lastName", "memberBirthday", "memberPhoto", "deviceToken"})
            if (!m.has(k)) m.addProperty(k, "");
        if (!m.has("points")) m.add("points", new JsonObject());
        for (Map.Entry<String, JsonElement> e : m.getAsJsonObject("points").entrySet())
            log(m, 3, Integer.parseInt(e.getKey()), e.getValue().getAsInt(), "Welcome points", date);
        for (JsonObject t : rows("messages")) {
            JsonObject msg = t.deepCopy();
            msg.addProperty("msgID", nextId++);
            m.getAsJsonArray("messages").add(msg);
        }
    }

    private JsonObject memberParse(JsonObject m) {
        return o("memberID", s(m, "memberID"), "lastName", s(m, "lastName"), "firstName", s(m, "firstName"),
                "cityID", i(m, "cityID"), "memberBirthday", s(m, "memberBirthday"), "memberGender", i(m, "memberGender"),
                "language", i(m, "language"), "memberNickname", s(m, "memberNickname"),
                "memberPhoto", url(s(m, "memberPhoto")), "pushStatus", bool(m, "pushStatus"));
    }

    private JsonElement setInfo(JsonObject b) {
        JsonObject m = member(b, true);
        for (String k : new String[]{"memberNickname", "memberBirthday", "firstName", "lastName"})
            if (b.has(k)) m.addProperty(k, s(b, k));
        for (String k : new String[]{"memberGender", "language", "cityID"}) if (b.has(k)) m.addProperty(k, i(b, k));
        if (b.has("pushStatus")) m.addProperty("pushStatus", bool(b, "pushStatus"));
        JsonObject r = memberParse(m);
        r.addProperty("phoneNumber", s(m, "phoneNumber"));
        r.addProperty("deviceToken", s(m, "deviceToken"));
        r.addProperty("deviceType", 1);
        return r;
    }

    private JsonElement setPhoto(JsonObject b) {
        JsonObject m = member(b, true);
        m.addProperty("memberPhoto", upload(b.getAsJsonObject("memberPhoto")));
        return memberParse(m);
    }

    private JsonElement platform(JsonObject b) {
        JsonObject m = s(b, "memberID").isEmpty() ? null : member(b, true);
        String pid = s(b, "platformsID");
        if (m == null) for (JsonObject x : rows("members")) if (!pid.isEmpty() && pid.equals(s(x, "platformsID"))) m = x;
        if (m == null) m = newMember("");
        m.addProperty("platformsID", pid);
        for (String k : new String[]{"memberNickname", "memberPhoto", "memberBirthday", "firstName", "lastName"})
            if (!s(b, k).isEmpty()) m.addProperty(k, s(b, k));
        if (b.has("memberGender")) m.addProperty("memberGender", i(b, "memberGender"));
        if (b.has("pushStatus")) m.addProperty("pushStatus", bool(b, "pushStatus"));
        return null;
    }

    private JsonElement resetToken(JsonObject b) {
        JsonObject m = s(b, "memberID").isEmpty() ? null : member(b, true);
        if (m != null) m.addProperty("deviceToken", s(b, "deviceToken"));
        return null;
    }

    private JsonElement badge(JsonObject b) {
        JsonObject m = s(b, "memberID").isEmpty() ? null : member(b, true);
        return o("badge", m == null ? 0 : m.getAsJsonArray("messages").size());
    }

    private JsonElement messages(JsonObject b) {
        JsonArray r = new JsonArray();
        for (JsonElement e : member(b, true).getAsJsonArray("messages")) {
            JsonObject t = e.getAsJsonObject();
            r.add(o("msgID", i(t, "msgID"), "id", i(t, "id"), "type", i(t, "type"), "title", s(t, "title"), "date", s(t, "date"),
                    "img", img("msg" + i(t, "type")), "link", t.has("link") ? url(s(t, "link")) : "",
                    "store_tips", t.has("store_tips") ? t.get("store_tips") : null));
        }
        return r;
    }

    private JsonElement deleteMessage(JsonObject b) {
        JsonArray list = member(b, true).getAsJsonArray("messages");
        for (int k = 0; k < list.size(); k++)
            if (i(list.get(k).getAsJsonObject(), "msgID") == i(b, "msgID")) { list.remove(k); return null; }
        throw new Fail(404);
    }

    private JsonElement memberCard(JsonObject b) {
        JsonObject m = member(b, true);
        int total = 0;
        for (Map.Entry<String, JsonElement> e : m.getAsJsonObject("points").entrySet()) total += e.getValue().getAsInt();
        String level = "";
        for (JsonElement l : d.getAsJsonArray("cardLevels"))
            if (total >= l.getAsJsonArray().get(0).getAsInt()) level = l.getAsJsonArray().get(1).getAsString();
        return o("memberCard", img("card-" + level.toLowerCase()), "memberCardType", level, "qrcode", "WACOW-MEMBER-" + s(m, "memberID"));
    }

    private JsonElement sharePeople(JsonObject b) {
        final Map<JsonObject, Integer> count = new HashMap<>();
        int type = i(b, "shareType");
        for (JsonObject m : rows("members")) {
            int n = 0;
            if (type == 1) { for (JsonObject c : rows("comments")) if (s(c, "memberID").equals(s(m, "memberID"))) n++; }
            else if (type == 2) n = m.getAsJsonArray("favActivities").size();
            if (n > 0) count.put(m, n);
        }
        List<JsonObject> ms = new ArrayList<>(count.keySet());
        ms.sort(Comparator.comparing((JsonObject m) -> -count.get(m)).thenComparing(m -> s(m, "memberID")));
        JsonArray r = new JsonArray();
        for (JsonObject m : ms) r.add(o("memberNickname", s(m, "memberNickname"), "picture", avatar(m), "commentNumber", count.get(m)));
        return r;
    }

    // ---- filters, feeds ----

    private JsonElement filters(JsonObject b) {
        String date = s(d, "filterDate");
        boolean fresh = !s(b, "syncDate").isEmpty() && s(b, "syncDate").compareTo(date) >= 0;
        JsonArray area = new JsonArray(), cat = new JsonArray(), prod = new JsonArray(), order = new JsonArray();
        if (!fresh) {
            for (JsonObject a : rows("areas")) {
                JsonArray sub = new JsonArray();
                for (JsonElement x : a.getAsJsonArray("subArea")) {
                    JsonObject sa = x.getAsJsonObject().deepCopy();
                    sa.addProperty("isVaild", true);
                    sub.add(sa);
                }
                area.add(o("areaID", i(a, "areaID"), "areaName", s(a, "areaName"), "isVaild", true, "subArea", sub));
            }
            for (JsonObject c : rows("categories")) {
                JsonObject r = names("categoryName_", c, o("categoryID", i(c, "categoryID"), "isVaild", true));
                JsonArray sub = new JsonArray();
                for (JsonElement x : c.getAsJsonArray("sub"))
                    sub.add(names("categoryName_", x.getAsJsonObject(), o("categoryID", i(x.getAsJsonObject(), "categoryID"),
                            "categoryParentID", i(c, "categoryID"), "isVaild", true)));
                r.add("subCategory", sub);
                cat.add(r);
            }
            for (JsonObject c : rows("products")) prod.add(names("categoryName_", c, o("categoryID", i(c, "categoryID"), "isVaild", true)));
            for (JsonObject c : rows("orders")) order.add(names("orderName_", c, o("orderID", i(c, "orderID"), "isVaild", true)));
        }
        return o("syncDate", date, "area", area, "category", cat, "product", prod, "order", order);
    }

    private static JsonObject names(String prefix, JsonObject row, JsonObject r) {
        JsonArray n = row.getAsJsonArray("name");
        r.addProperty(prefix + "zh_TW", n.get(0).getAsString());
        r.addProperty(prefix + "zh_CN", n.get(1).getAsString());
        r.addProperty(prefix + "en_US", n.get(2).getAsString());
        return r;
    }

    private JsonElement eventCategories(JsonObject b) {
        JsonArray r = new JsonArray();
        for (JsonObject c : rows("eventCategories"))
            if (i(c, "select_type") == i(b, "select_type"))
                r.add(names("category_", c, o("category_id", i(c, "category_id"), "select_type", i(c, "select_type"))));
        return r;
    }

    private JsonElement beacons() {
        JsonArray r = new JsonArray();
        for (JsonObject x : rows("beacons"))
            r.add(o("major", i(x, "major"), "minor", i(x, "minor"), "text", s(x, "text"), "store_seq", i(x, "store_seq"), "notificationTime", 0));
        return r;
    }

    private JsonElement adverts(JsonObject b) {
        JsonArray r = new JsonArray();
        int n = 0;
        for (JsonObject a : rows("adverts")) {
            n++;
            if (i(a, "ad_type") == i(b, "ad_type"))
                r.add(o("id", i(a, "id"), "type", i(a, "type"), "img", img("ad" + n), "link", url(s(a, "link")), "title", s(a, "title")));
        }
        return r;
    }

    private JsonElement eventList(JsonObject b) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : rows("events"))
            if ((!b.has("select_type") || i(e, "select_type") == i(b, "select_type"))
                    && (i(b, "category_id") == 0 || i(e, "category_id") == i(b, "category_id"))) list.add(e);
        list.sort(Comparator.comparing((JsonObject e) -> !bool(e, "news")).thenComparing(e -> s(e, "date"), Comparator.reverseOrder()));
        JsonArray r = new JsonArray();
        for (JsonObject e : list) r.add(event(e));
        return r;
    }

    private JsonObject event(JsonObject e) {
        return o("id", i(e, "id"), "title", s(e, "title"), "date", s(e, "date"), "picture", img("event" + i(e, "id")),
                "link", url("/page/event-" + i(e, "id")), "news", bool(e, "news"));
    }

    private JsonElement activityList(JsonObject b) {
        JsonObject m = member(b, false);
        JsonArray r = new JsonArray();
        for (JsonObject a : rows("activities"))
            if ((i(b, "category_id") == 0 || has(a.getAsJsonArray("cats"), i(b, "category_id")))
                    && (i(b, "cityID") == 0 || i(a, "cityID") == i(b, "cityID"))) r.add(activity(a, m));
        return r;
    }

    private JsonObject activity(JsonObject a, JsonObject m) {
        JsonArray cats = new JsonArray();
        for (JsonElement c : a.getAsJsonArray("cats")) cats.add(name(find("eventCategories", "category_id", c.getAsInt())));
        int id = i(a, "activity_id");
        return o("activity_id", id, "title", s(a, "title"), "date", s(a, "date"), "time", s(a, "time"),
                "picture", img("activity" + id), "category_names", cats, "favorites", m != null && has(m.getAsJsonArray("favActivities"), id));
    }

    private JsonElement activityInfo(JsonObject b) {
        JsonObject a = find("activities", "activity_id", i(b, "activity_id"));
        JsonObject r = activity(a, member(b, false));
        JsonArray pics = new JsonArray();
        pics.add(img("activity" + i(a, "activity_id")));
        pics.add(img("activity" + i(a, "activity_id") + "-2"));
        r.add("picture", pics);
        for (String k : new String[]{"address", "fare", "info", "latitude", "longitude"}) r.add(k, a.get(k));
        r.addProperty("link", url("/page/activity-" + i(a, "activity_id")));
        return r;
    }

    private JsonElement activityFavorite(JsonObject b) {
        JsonObject m = member(b, true);
        find("activities", "activity_id", i(b, "activity_id"));
        toggle(m.getAsJsonArray("favActivities"), i(b, "activity_id"), bool(b, "isFavorite"));
        return o("favorite", bool(b, "isFavorite"));
    }

    // ---- stores ----

    private JsonElement storeList(JsonObject b) {
        final JsonObject m = member(b, false);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : rows("stores"))
            if ((i(b, "categoryID") == 0 || inCategory(st, i(b, "categoryID"))) && (i(b, "areaID") == 0 || inArea(st, i(b, "areaID")))) list.add(st);
        final double[] geo = geo(b);
        Comparator<JsonObject> byId = Comparator.comparing(st -> i(st, "storeID"));
        switch (i(b, "orderID")) {
            case 1: if (geo != null) byId = Comparator.comparing((JsonObject st) -> miles(geo, st)).thenComparing(byId); break;
            case 2: byId = Comparator.comparing((JsonObject st) -> -score(st, "score")).thenComparing(byId); break;
            case 3: byId = Comparator.comparing((JsonObject st) -> !bool(st, "partner")).thenComparing(byId); break;
            default: break;
        }
        list.sort(byId);
        JsonArray r = new JsonArray();
        for (JsonElement st : page(list, b)) r.add(card(st.getAsJsonObject(), m));
        return r;
    }

    private boolean inCategory(JsonObject st, int c) {
        if (i(st, "categoryID") == c) return true;
        for (JsonObject p : rows("categories"))
            if (i(p, "categoryID") == c) for (JsonElement x : p.getAsJsonArray("sub")) if (i(x.getAsJsonObject(), "categoryID") == i(st, "categoryID")) return true;
        return false;
    }

    private static boolean inArea(JsonObject st, int a) { return i(st, "areaID") == a || i(st, "subAreaID") == a; }

    /** One store as StoreListParse / SearchResultStoreParse / FavoriteStoreParse.CollectStoreInfo read it. */
    private JsonObject card(JsonObject st, JsonObject m) {
        int id = i(st, "storeID");
        JsonArray ex = new JsonArray();
        for (JsonObject e : rows("exchanges"))
            if (i(e, "storeID") == id) ex.add(o("exchangeID", i(e, "exchangeID"), "point", i(e, "point"), "reward", s(e, "reward")));
        String coupon = "";
        for (JsonObject c : rows("coupons")) if (i(c, "storeID") == id && i(c, "type") == 1 && coupon.isEmpty()) coupon = s(c, "title");
        JsonArray hours = new JsonArray();
        for (JsonElement h : st.getAsJsonArray("hours")) {
            JsonArray days = new JsonArray();
            for (char ch : h.getAsJsonArray().get(2).getAsString().toCharArray()) days.add(String.valueOf(ch));
            hours.add(o("begin_time", h.getAsJsonArray().get(0), "end_time", h.getAsJsonArray().get(1), "weekday", days));
        }
        return o("storeID", id, "storeName", s(st, "storeName"), "storeImage", img("store" + id), "latitude", st.get("latitude"),
                "longitude", st.get("longitude"), "favorites", m != null && has(m.getAsJsonArray("favStores"), id),
                "currentPoint", points(m, id), "coupon", coupon, "exchange", ex, "businessTime", hours,
                "categoryName", name(category(i(st, "categoryID"))), "mark", i(st, "mark"), "score", score(st, "score"),
                "priceScore", score(st, "priceScore"), "address", s(st, "address"), "number", s(st, "number"));
    }

    private JsonObject category(int id) {
        for (JsonObject c : rows("categories")) {
            if (i(c, "categoryID") == id) return c;
            for (JsonElement x : c.getAsJsonArray("sub")) if (i(x.getAsJsonObject(), "categoryID") == id) return x.getAsJsonObject();
        }
        throw new Fail(404);
    }

    /** The stored score blended with the members' own ratings (set_store_score_api.php, comments). */
    private double score(JsonObject st, String key) {
        double sum = st.get(key).getAsDouble() * i(st, "votes");
        int n = i(st, "votes");
        JsonObject rs = st.getAsJsonObject("ratings");
        if (rs != null) for (Map.Entry<String, JsonElement> e : rs.entrySet()) {
            sum += e.getValue().getAsJsonObject().get(key).getAsDouble();
            n++;
        }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
    }

    private void rate(JsonObject st, JsonObject m, double score, double price) {
        if (!st.has("ratings")) st.add("ratings", new JsonObject());
        st.getAsJsonObject("ratings").add(s(m, "memberID"), o("score", score, "priceScore", price));
    }

    private JsonElement storeInfo(JsonObject b) {
        JsonObject st = find("stores", "storeID", i(b, "storeID")), m = member(b, false);
        int id = i(st, "storeID");
        boolean partner = bool(st, "partner");
        String share = url("/store/" + id);
        JsonObject card = card(st, m);
        JsonObject info = o("storeID", id, "storeName", s(st, "storeName"), "score", card.get("score"), "priceScore", card.get("priceScore"),
                "longitude", st.get("longitude"), "latitude", st.get("latitude"), "menuType", menuOf(id).isEmpty() ? 0 : 1,
                "favorites", card.get("favorites"), "number", s(st, "number"), "shareURL", share);
        JsonArray times = new JsonArray(), branches = new JsonArray();
        for (JsonElement h : st.getAsJsonArray("hours")) times.add(days(h.getAsJsonArray().get(2).getAsString()) + " "
                + h.getAsJsonArray().get(0).getAsString() + "-" + h.getAsJsonArray().get(1).getAsString());
        for (JsonElement x : st.getAsJsonArray("branches")) {
            JsonObject br = find("stores", "storeID", x.getAsInt());
            branches.add(o("storeID", i(br, "storeID"), "storeName", s(br, "storeName"), "score", score(br, "score"),
                    "priceScore", score(br, "priceScore"), "address", s(br, "address"), "number", s(br, "number"),
                    "latitude", br.get("latitude"), "longitude", br.get("longitude")));
        }
        JsonObject summary = o("intro", s(st, "intro"), "address", s(st, "address"), "branchesCount", branches.size(),
                "businessTime", times, "branches", branches, "storeQRCode", share);
        JsonObject point = o("notices", partner ? s(st, "notice") : "", "currentPoint", points(m, id),
                "exchange", partner ? card.get("exchange") : new JsonArray());
        JsonArray coupons = new JsonArray(), comments = new JsonArray(), pictures = new JsonArray(), articles = new JsonArray(), features = new JsonArray();
        for (JsonObject c : rows("coupons"))
            if (i(c, "storeID") == id && i(c, "type") == 1)
                coupons.add(o("couponID", i(c, "couponID"), "couponTitle", s(c, "title"), "couponDesc", s(c, "desc"), "couponType", i(c, "type"),
                        "img", img("coupon" + i(c, "couponID"))));
        for (JsonObject c : commentsOf("storeID", id)) {
            JsonObject a = author(c);
            comments.add(o("commentID", i(c, "commentID"), "authorName", s(a, "memberNickname"), "article", s(c, "article"),
                    "picture", avatar(a), "priceScore", c.get("priceScore"), "score", c.get("score")));
        }
        for (JsonObject p : rows("pictures")) if (i(p, "storeID") == id) pictures.add(picture(p, m));
        for (JsonObject e : rows("events")) if (i(e, "storeID") == id) articles.add(event(e));
        for (JsonObject c : rows("conditions"))
            features.add(o("title", s(c, "title"), "enabled", has(st.getAsJsonArray("conditions"), i(c, "conditionID"))));
        return o("storeInfo", info, "storeSummary", summary, "point", point, "coupons", coupons, "comment", comments,
                "storePictures", pictures, "isPartner", partner, "shareURL", share, "article", articles, "features", features);
    }

    private static String days(String ds) {
        StringBuilder r = new StringBuilder();
        for (int k = 0; k < ds.length(); ) {
            int e = k;
            while (e + 1 < ds.length() && ds.charAt(e + 1) == ds.charAt(e) + 1) e++;
            if (r.length() > 0) r.append(", ");
            r.append(DAYS[ds.charAt(k) - '0']);
            if (e > k) r.append(e == k + 1 ? ", " : "-").append(DAYS[ds.charAt(e) - '0']);
            k = e + 1;
        }
        return ds.length() == 7 ? "Daily" : r.toString();
    }

    /** A picture as StorePictures / SearchResultMenuParse read it. */
    private JsonObject picture(JsonObject p, JsonObject m) {
        int id = i(p, "id");
        boolean byMember = p.has("commentID");
        JsonObject st = find("stores", "storeID", i(p, "storeID"));
        return o("id", id, "img", p.has("upload") ? url(s(p, "upload")) : img("pic" + id), "name", s(p, "name"),
                "author", byMember ? s(author(find("comments", "commentID", i(p, "commentID"))), "memberNickname") : s(st, "storeName"),
                "type", byMember ? 1 : 0, "date", s(p, "date"), "like", m != null && has(m.getAsJsonArray("liked"), id),
                "likeCount", i(p, "likes"), "productID", p.has("productID") ? p.get("productID") : null,
                "favorites", m != null && has(m.getAsJsonArray("favProducts"), i(p, "productID")));
    }

    private JsonElement setFavorite(JsonObject b) {
        JsonObject m = member(b, true);
        if (b.has("storeID")) {
            find("stores", "storeID", i(b, "storeID"));
            toggle(m.getAsJsonArray("favStores"), i(b, "storeID"), bool(b, "isFavorite"));
            return o("favorite", bool(b, "isFavorite"));
        }
        if (b.has("productID")) {
            find("menu", "productID", i(b, "productID"));
            toggle(m.getAsJsonArray("favProducts"), i(b, "productID"), bool(b, "isFavorite"));
            return o("favorite", bool(b, "isFavorite"));
        }
        throw new Fail(430);
    }

    private JsonElement setScore(JsonObject b) {
        JsonObject m = member(b, true), st = find("stores", "storeID", i(b, "storeID"));
        rate(st, m, dbl(b, "score"), dbl(b, "priceScore"));
        return o("score", score(st, "score"), "priceScore", score(st, "priceScore"));
    }

    private List<JsonObject> menuOf(int storeID) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject p : rows("menu")) if (i(p, "storeID") == storeID) r.add(p);
        return r;
    }

    private JsonElement menu(JsonObject b) {
        JsonObject m = member(b, false);
        find("stores", "storeID", i(b, "storeID"));
        JsonArray r = new JsonArray();
        for (JsonObject c : rows("products")) {
            JsonArray items = new JsonArray();
            for (JsonObject p : menuOf(i(b, "storeID")))
                if (i(p, "cat") == i(c, "categoryID"))
                    items.add(o("productID", i(p, "productID"), "name", s(p, "name"), "price", p.get("price"),
                            "picture", img("product" + i(p, "productID")), "favorites", m != null && has(m.getAsJsonArray("favProducts"), i(p, "productID"))));
            if (items.size() > 0) r.add(o("categoryName", name(c), "product", items));
        }
        return r;
    }

    private JsonElement dishTags(JsonObject b) {
        find("stores", "storeID", i(b, "storeID"));
        JsonArray r = new JsonArray();
        for (JsonObject p : menuOf(i(b, "storeID"))) r.add(o("productID", i(p, "productID"), "name", s(p, "name")));
        return r;
    }

    private JsonElement couponDetail(JsonObject b) {
        JsonObject c = find("coupons", "couponID", i(b, "couponID"));
        return o("couponID", i(c, "couponID"), "storeID", i(c, "storeID"), "storeName", s(find("stores", "storeID", i(c, "storeID")), "storeName"),
                "title", s(c, "title"), "explain", s(c, "explain"), "expireDate", s(c, "expireDate"), "picture", img("coupon" + i(c, "couponID")));
    }

    private JsonElement drawExchange(JsonObject b) {
        JsonObject m = member(b, true);
        if (i(b, "type") == 1) {
            JsonObject c = find("coupons", "couponID", i(b, "dataID"));
            if (!toggle(m.getAsJsonArray("coupons"), i(c, "couponID"), true)) throw new Fail(426);
            log(m, 4, i(c, "storeID"), 0, s(c, "title"), now());
            return o("currentPoint", points(m, i(c, "storeID")));
        }
        if (i(b, "type") != 2) throw new Fail(430);
        JsonObject e = find("exchanges", "exchangeID", i(b, "dataID"));
        int st = i(e, "storeID"), have = points(m, st);
        if (b.has("storeID") && i(b, "storeID") != st) throw new Fail(404);
        if (have < i(e, "point")) throw new Fail(425);
        m.getAsJsonObject("points").addProperty(String.valueOf(st), have - i(e, "point"));
        log(m, 4, st, i(e, "point"), s(e, "reward"), now());
        return o("currentPoint", have - i(e, "point"));
    }

    private JsonElement couponAward(JsonObject b) {
        JsonObject m = member(b, true), st = find("stores", "storeID", i(b, "storeID"));
        JsonObject game = st.getAsJsonObject("game");
        if (game == null) throw new Fail(404);
        boolean first = toggle(m.getAsJsonArray("played"), i(st, "storeID"), true);
        return o("couponID", i(game, "couponID"), "couponType", i(game, "couponType"), "change", first);
    }

    private JsonElement keep(String list, JsonObject b) {
        find("stores", "storeID", i(b, "storeID"));
        if (s(b, "name").trim().isEmpty()) throw new Fail(430);
        if (!d.has(list)) d.add(list, new JsonArray());
        d.getAsJsonArray(list).add(b);
        return null;
    }

    private JsonElement like(JsonObject b) {
        JsonObject m = member(b, true), p = find("pictures", "id", i(b, "id"));
        if (!toggle(m.getAsJsonArray("liked"), i(p, "id"), true)) throw new Fail(420);
        p.addProperty("likes", i(p, "likes") + 1);
        return o("id", i(p, "id"), "likeCount", i(p, "likes"));
    }

    // ---- comments ----

    private List<JsonObject> commentsOf(String key, Object v) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : rows("comments")) if (c.get(key).getAsString().equals(String.valueOf(v))) r.add(c);
        r.sort(Comparator.comparing((JsonObject c) -> s(c, "date"), Comparator.reverseOrder()));
        return r;
    }

    private JsonObject author(JsonObject c) {
        for (JsonObject m : rows("members")) if (s(m, "memberID").equals(s(c, "memberID"))) return m;
        return new JsonObject();
    }

    private JsonElement commentList(JsonObject b) {
        List<JsonObject> list = b.has("storeID")
                ? commentsOf("storeID", i(find("stores", "storeID", i(b, "storeID")), "storeID"))
                : commentsOf("memberID", s(member(b, true), "memberID"));
        JsonArray r = new JsonArray();
        for (JsonObject c : list) {
            JsonObject a = author(c);
            r.add(o("commentID", i(c, "commentID"), "article", s(c, "article"), "picture", avatar(a), "score", c.get("score"),
                    "priceScore", c.get("priceScore"), "memberNickname", s(a, "memberNickname"), "storeID", i(c, "storeID"),
                    "storeName", s(find("stores", "storeID", i(c, "storeID")), "storeName"), "date", s(c, "date")));
        }
        return r;
    }

    private JsonElement commentDetail(JsonObject b) {
        JsonObject c = find("comments", "commentID", i(b, "commentID")), m = member(b, false), a = author(c);
        JsonArray pics = new JsonArray();
        for (JsonObject p : rows("pictures"))
            if (i(p, "commentID") == i(c, "commentID")) {
                p.addProperty("seen", true);
                pics.add(o("pictureID", i(p, "id"), "productID", p.has("productID") ? p.get("productID") : null, "name", s(p, "name"),
                        "url", p.has("upload") ? url(s(p, "upload")) : img("pic" + i(p, "id"))));
            }
        String[] dt = s(c, "date").split(" ");
        return o("commentID", i(c, "commentID"), "article", s(c, "article"), "date", dt[0], "time", dt.length > 1 ? dt[1] : "",
                "memberNickname", s(a, "memberNickname"), "picture", avatar(a), "pictures", pics, "score", c.get("score"),
                "priceScore", c.get("priceScore"), "shareURL", url("/comment/" + i(c, "commentID")), "storeID", i(c, "storeID"),
                "storeName", s(find("stores", "storeID", i(c, "storeID")), "storeName"),
                "owner", m != null && s(m, "memberID").equals(s(c, "memberID")));
    }

    private JsonObject ownComment(JsonObject b) {
        JsonObject m = member(b, true), c = find("comments", "commentID", i(b, "commentID"));
        if (!s(c, "memberID").equals(s(m, "memberID"))) throw new Fail(403);
        return c;
    }

    private JsonElement deleteComment(JsonObject b) {
        JsonObject c = ownComment(b);
        d.getAsJsonArray("comments").remove(c);
        for (JsonObject p : rows("pictures")) if (i(p, "commentID") == i(c, "commentID")) d.getAsJsonArray("pictures").remove(p);
        return null;
    }

    private JsonElement sendComment(JsonObject b) {
        JsonObject m = member(b, true), st = find("stores", "storeID", i(b, "storeID")), sum = b.getAsJsonObject("summary");
        if (sum == null) throw new Fail(430);
        int id = nextId++;
        d.getAsJsonArray("comments").add(o("commentID", id, "storeID", i(st, "storeID"), "memberID", s(m, "memberID"),
                "score", dbl(sum, "score"), "priceScore", dbl(sum, "priceScore"), "date", now(), "article", s(sum, "comment")));
        rate(st, m, dbl(sum, "score"), dbl(sum, "priceScore"));
        return o("commentID", id);
    }

    private JsonElement commentPicture(JsonObject b) {
        JsonObject c = ownComment(b);
        JsonObject p = o("id", nextId++, "storeID", i(c, "storeID"), "likes", 0, "date", now().substring(0, 10),
                "commentID", i(c, "commentID"), "upload", upload(b.getAsJsonObject("picture")));
        nameFor(p, i(b, "productID"));
        d.getAsJsonArray("pictures").add(p);
        return null;
    }

    private void nameFor(JsonObject p, int productID) {
        p.remove("productID");
        p.addProperty("name", s(find("stores", "storeID", i(p, "storeID")), "storeName"));
        for (JsonObject x : menuOf(i(p, "storeID")))
            if (i(x, "productID") == productID) { p.addProperty("productID", productID); p.addProperty("name", s(x, "name")); }
    }

    private JsonElement editComment(JsonObject b) {
        JsonObject c = ownComment(b), sum = b.getAsJsonObject("summary");
        if (sum != null) {
            c.addProperty("article", s(sum, "comment"));
            c.addProperty("score", dbl(sum, "score"));
            c.addProperty("priceScore", dbl(sum, "priceScore"));
            rate(find("stores", "storeID", i(c, "storeID")), member(b, true), dbl(sum, "score"), dbl(sum, "priceScore"));
        }
        Map<Integer, Integer> kept = new HashMap<>();
        if (b.has("pictures")) for (JsonElement x : b.getAsJsonArray("pictures")) kept.put(i(x.getAsJsonObject(), "pictureID"), i(x.getAsJsonObject(), "productID"));
        // Only pictures the member has seen in the detail can be removed: uploads sent along with
        // this edit may arrive first.
        for (JsonObject p : rows("pictures"))
            if (i(p, "commentID") == i(c, "commentID") && bool(p, "seen")) {
                if (!kept.containsKey(i(p, "id"))) d.getAsJsonArray("pictures").remove(p);
                else if (kept.get(i(p, "id")) != 0) nameFor(p, kept.get(i(p, "id")));
            }
        return null;
    }

    // ---- pocket, records ----

    private int points(JsonObject m, int storeID) {
        if (m == null) return 0;
        JsonElement p = m.getAsJsonObject("points").get(String.valueOf(storeID));
        return p == null ? 0 : p.getAsInt();
    }

    private void log(JsonObject m, int type, int storeID, int point, String what, String date) {
        m.getAsJsonArray("log").add(o("recordID", nextId++, "recordType", type, "storeID", storeID, "point", point, "productName", what, "date", date));
    }

    private List<JsonObject> frequented(JsonObject m) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Map.Entry<String, JsonElement> e : m.getAsJsonObject("points").entrySet()) ids.add(Integer.parseInt(e.getKey()));
        for (JsonObject c : commentsOf("memberID", s(m, "memberID"))) ids.add(i(c, "storeID"));
        List<JsonObject> r = new ArrayList<>();
        for (Integer id : ids) r.add(find("stores", "storeID", id));
        return r;
    }

    private JsonElement pocket(JsonObject b) {
        JsonObject m = member(b, true);
        JsonArray stores = new JsonArray(), critics = new JsonArray();
        int total = 0;
        for (Map.Entry<String, JsonElement> e : m.getAsJsonObject("points").entrySet()) total += e.getValue().getAsInt();
        for (JsonElement x : m.getAsJsonArray("favStores")) stores.add(entry(find("stores", "storeID", x.getAsInt()), "2", 0));
        for (JsonObject st : frequented(m)) if (!has(m.getAsJsonArray("favStores"), i(st, "storeID"))) stores.add(entry(st, "1", 0));
        List<JsonObject> mine = commentsOf("memberID", s(m, "memberID"));
        for (JsonObject c : mine) {
            JsonObject e = entry(find("stores", "storeID", i(c, "storeID")), "", i(c, "commentID"));
            e.add("score", c.get("score"));
            e.add("priceScore", c.get("priceScore"));
            critics.add(e);
        }
        return o("collectStore", m.getAsJsonArray("favStores").size(), "myPoint", total, "myCritic", mine.size(),
                "collectStoreInfo", stores, "myCriticInfo", critics);
    }

    private JsonObject entry(JsonObject st, String type, int commentID) {
        return o("commendID", commentID, "storeID", i(st, "storeID"), "storeName", s(st, "storeName"),
                "score", score(st, "score"), "priceScore", score(st, "priceScore"), "favoritesType", type);
    }

    private JsonElement favoriteStores(JsonObject b) {
        JsonObject m = member(b, true);
        int type = i(b, "recordType");
        JsonArray list = new JsonArray();
        if (type == 2) for (JsonElement x : m.getAsJsonArray("favStores")) list.add(card(find("stores", "storeID", x.getAsInt()), m));
        else if (type == 1) for (JsonObject st : frequented(m)) list.add(card(st, m));
        else throw new Fail(430);
        return o("favoritesType", type, "storeList", list);
    }

    private JsonElement favoriteActivities(JsonObject b) {
        JsonObject m = member(b, true);
        JsonArray r = new JsonArray();
        for (JsonElement x : m.getAsJsonArray("favActivities")) r.add(activity(find("activities", "activity_id", x.getAsInt()), m));
        return r;
    }

    private JsonElement records(JsonObject b) {
        JsonObject m = member(b, true);
        int type = i(b, "recordType");
        JsonArray r = new JsonArray();
        if (type == 1) {
            for (Map.Entry<String, JsonElement> e : m.getAsJsonObject("points").entrySet()) {
                JsonObject st = find("stores", "storeID", Integer.parseInt(e.getKey()));
                String date = "";
                for (JsonElement l : m.getAsJsonArray("log")) if (i(l.getAsJsonObject(), "storeID") == i(st, "storeID")) date = s(l.getAsJsonObject(), "date");
                r.add(o("recordID", i(st, "storeID"), "storeID", i(st, "storeID"), "title", s(st, "storeName"), "date", date,
                        "point", e.getValue(), "picture", img("store" + i(st, "storeID")), "storeStatus", i(st, "mark") == 1 ? 1 : 0));
            }
        } else if (type == 2) {
            for (JsonElement x : m.getAsJsonArray("favProducts")) {
                JsonObject p = find("menu", "productID", x.getAsInt()), st = find("stores", "storeID", i(p, "storeID"));
                r.add(o("recordID", i(p, "productID"), "storeID", i(st, "storeID"), "title", s(st, "storeName"), "productName", s(p, "name"),
                        "categoryName", name(find("products", "categoryID", i(p, "cat"))), "price", p.get("price"),
                        "picture", img("product" + i(p, "productID")), "date", ""));
            }
        } else if (type == 3 || type == 4) {
            JsonArray log = m.getAsJsonArray("log");
            for (int k = log.size() - 1; k >= 0; k--) {
                JsonObject l = log.get(k).getAsJsonObject();
                if (i(l, "recordType") != type) continue;
                JsonObject st = find("stores", "storeID", i(l, "storeID")), e = l.deepCopy();
                e.addProperty("title", s(st, "storeName"));
                e.addProperty("picture", img("store" + i(st, "storeID")));
                r.add(e);
            }
        } else throw new Fail(430);
        return r;
    }

    // ---- search ----

    private JsonElement searchResult(JsonObject b) {
        b.remove("page");
        return o("stores", page(searchStores(b), b), "menus", page(searchMenus(b), b), "eventActivities", page(searchInfo(b), b));
    }

    private List<JsonElement> searchStores(JsonObject b) { return searchStores(b, true); }

    private List<JsonElement> searchStores(JsonObject b, boolean byKeyword) {
        final JsonObject m = member(b, false), f = b.has("filter") ? b.getAsJsonObject("filter") : new JsonObject();
        String kw = s(b, "keyword").trim().toLowerCase(), loc = s(b, "location").trim().toLowerCase();
        final double[] geo = geo(b);
        String open = s(f, "openTime");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : rows("stores")) {
            if (byKeyword && !kw.isEmpty() && !storeText(st).contains(kw)) continue;
            if (!loc.isEmpty() && !inLocation(st, loc)) continue;
            if (!open.isEmpty() && !isOpen(st, open)) continue;
            if (f.has("prices") && !has(f.getAsJsonArray("prices"), i(st, "priceLevel"))) continue;
            if (dbl(f, "distance") > 0 && geo != null && miles(geo, st) > dbl(f, "distance")) continue;
            boolean all = true;
            if (f.has("conditions")) for (JsonElement c : f.getAsJsonArray("conditions")) all &= has(st.getAsJsonArray("conditions"), c.getAsInt());
            if (all) list.add(st);
        }
        Comparator<JsonObject> order = Comparator.comparing((JsonObject st) -> -score(st, "score"));
        if (i(f, "sortType") == 1 && geo != null) order = Comparator.comparing((JsonObject st) -> miles(geo, st));
        if (i(f, "sortType") == 2) order = Comparator.comparing((JsonObject st) -> -points(m, i(st, "storeID")))
                .thenComparing(st -> card(st, null).getAsJsonArray("exchange").size() == 0);
        list.sort(order.thenComparing(st -> i(st, "storeID")));
        List<JsonElement> r = new ArrayList<>();
        for (JsonObject st : list) r.add(card(st, m));
        return r;
    }

    private String storeText(JsonObject st) {
        StringBuilder t = new StringBuilder(s(st, "storeName") + "|" + s(st, "address") + "|" + category(i(st, "categoryID")).get("name"));
        for (JsonObject p : menuOf(i(st, "storeID"))) t.append("|").append(s(p, "name"));
        return t.toString().toLowerCase();
    }

    /** loc: "na", "la" or "sf" for the stored city 1, 2 or 3 (area ids 1-3), else a place name. */
    private boolean inLocation(JsonObject st, String loc) {
        int city = java.util.Arrays.asList("na", "la", "sf").indexOf(loc) + 1;
        if (city > 0) return i(st, "areaID") == city;
        return (s(find("areas", "areaID", i(st, "areaID")), "areaName") + "|" + s(st, "address")).toLowerCase().contains(loc);
    }

    private boolean isOpen(JsonObject st, String when) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(when));
        } catch (Exception e) {
            throw new Fail(430);
        }
        String day = String.valueOf(cal.get(Calendar.DAY_OF_WEEK) - 1), hm = String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        for (JsonElement h : st.getAsJsonArray("hours")) {
            JsonArray x = h.getAsJsonArray();
            if (x.get(2).getAsString().contains(day) && hm.compareTo(x.get(0).getAsString()) >= 0 && hm.compareTo(x.get(1).getAsString()) < 0) return true;
        }
        return false;
    }

    private List<JsonElement> searchMenus(JsonObject b) {
        JsonObject m = member(b, false);
        String kw = s(b, "keyword").trim().toLowerCase();
        List<JsonElement> r = new ArrayList<>();
        for (JsonElement x : searchStores(b, false)) {
            JsonObject card = x.getAsJsonObject();
            for (JsonObject p : rows("pictures"))
                if (i(p, "storeID") == i(card, "storeID") && (kw.isEmpty() || (s(p, "name") + "|" + s(card, "storeName") + "|" + s(card, "categoryName")).toLowerCase().contains(kw))) {
                    JsonObject item = picture(p, m);
                    item.add("store", card);
                    r.add(item);
                }
        }
        return r;
    }

    private List<JsonElement> searchInfo(JsonObject b) {
        String kw = s(b, "keyword").trim().toLowerCase();
        List<JsonElement> r = new ArrayList<>();
        for (JsonObject e : rows("events"))
            if (s(e, "title").toLowerCase().contains(kw)) r.add(o("type", 1, "event", event(e)));
        for (JsonObject a : rows("activities"))
            if ((s(a, "title") + "|" + s(a, "address")).toLowerCase().contains(kw))
                r.add(o("type", 2, "activity", o("activity_id", i(a, "activity_id"), "title", s(a, "title"), "date", s(a, "date"),
                        "picture", img("activity" + i(a, "activity_id")))));
        return r;
    }

    private JsonElement autocomplete(JsonObject b) {
        String kw = s(b, "keyword").trim().toLowerCase();
        JsonArray r = new JsonArray();
        if (kw.isEmpty()) return r;
        for (JsonObject st : rows("stores"))
            if (s(st, "storeName").toLowerCase().contains(kw))
                r.add(o("type", 2, "title", s(st, "storeName"), "detail", s(st, "address"), "storeID", i(st, "storeID"),
                        "latitude", st.get("latitude"), "longitude", st.get("longitude")));
        for (JsonObject p : rows("menu"))
            if (s(p, "name").toLowerCase().contains(kw))
                r.add(o("type", 1, "title", s(p, "name"), "detail", s(find("stores", "storeID", i(p, "storeID")), "storeName"), "storeID", i(p, "storeID")));
        for (JsonObject e : rows("events"))
            if (s(e, "title").toLowerCase().contains(kw))
                r.add(o("type", 3, "title", s(e, "title"), "detail", s(e, "date"), "link", url("/page/event-" + i(e, "id"))));
        return r;
    }

    private JsonElement locationAutocomplete(JsonObject b) {
        String kw = s(b, "keyword").trim().toLowerCase();
        Set<String> r = new LinkedHashSet<>();
        if (!kw.isEmpty()) {
            for (JsonObject a : rows("areas")) {
                if (s(a, "areaName").toLowerCase().contains(kw)) r.add(s(a, "areaName"));
                for (JsonElement x : a.getAsJsonArray("subArea"))
                    if (s(x.getAsJsonObject(), "subAreaName").toLowerCase().contains(kw)) r.add(s(x.getAsJsonObject(), "subAreaName"));
            }
            for (JsonObject st : rows("stores")) if (s(st, "address").toLowerCase().contains(kw)) r.add(s(st, "address"));
        }
        return j(r);
    }

    private JsonElement hotCategories() {
        final Map<JsonObject, Integer> n = new HashMap<>();
        for (JsonObject st : rows("stores")) n.merge(category(i(st, "categoryID")), 1, Integer::sum);
        List<JsonObject> cats = new ArrayList<>(n.keySet());
        cats.sort(Comparator.comparing((JsonObject c) -> -n.get(c)).thenComparing(c -> i(c, "categoryID")));
        JsonArray r = new JsonArray();
        for (JsonObject c : cats) r.add(name(c));
        return r;
    }

    // ---- helpers ----

    private JsonArray page(List<? extends JsonElement> list, JsonObject b) {
        int p = Math.max(1, i(b, "page"));
        JsonArray r = new JsonArray();
        for (int k = (p - 1) * PAGE; k < Math.min(list.size(), p * PAGE); k++) r.add(list.get(k));
        return r;
    }

    private double[] geo(JsonObject b) {
        double lat = dbl(b, "latitude"), lng = dbl(b, "longitude");
        return lat == 0 && lng == 0 ? null : new double[]{lat, lng};
    }

    private static double miles(double[] geo, JsonObject st) {
        double la1 = Math.toRadians(geo[0]), la2 = Math.toRadians(dbl(st, "latitude"));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(dbl(st, "longitude") - geo[1]) / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }

    private JsonObject member(JsonObject b, boolean required) {
        String id = s(b, "memberID");
        for (JsonObject m : rows("members")) if (!id.isEmpty() && id.equals(s(m, "memberID"))) return m;
        if (required) throw new Fail(404);
        return null;
    }

    private String avatar(JsonObject m) {
        return s(m, "memberPhoto").isEmpty() ? img("avatar" + s(m, "memberID")) : url(s(m, "memberPhoto"));
    }

    /** Stores a base64 picture {base64string, extension}; gives its path on this server. */
    private String upload(JsonObject pic) {
        if (pic == null) throw new Fail(430);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(s(pic, "base64string"));
        } catch (IllegalArgumentException e) {
            throw new Fail(430);
        }
        if (bytes.length == 0) throw new Fail(430);
        uploads.add(bytes);
        String ext = s(pic, "extension").replaceAll("[^A-Za-z0-9]", "");
        return "/img/up/" + (uploads.size() - 1) + "." + (ext.isEmpty() ? "jpeg" : ext);
    }

    private String img(String name) { return base + "/img/" + name + ".png"; }

    private String url(String path) { return path.startsWith("/") ? base + path : path; }

    private String name(JsonObject row) { return row.getAsJsonArray("name").get(lang == 1 ? 0 : lang == 2 ? 1 : 2).getAsString(); }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    private List<JsonObject> rows(String name) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray(name)) r.add(e.getAsJsonObject());
        return r;
    }

    private JsonObject find(String list, String key, int id) {
        for (JsonObject r : rows(list)) if (r.has(key) && r.get(key).getAsInt() == id) return r;
        throw new Fail(404);
    }

    private static boolean has(JsonArray a, int v) {
        for (JsonElement e : a) if (e.getAsInt() == v) return true;
        return false;
    }

    /** Sets or clears v in a; returns on, and for a set whether v was newly added. */
    private static boolean toggle(JsonArray a, int v, boolean on) {
        boolean had = has(a, v);
        if (on && !had) a.add(v);
        if (!on) for (int k = a.size() - 1; k >= 0; k--) if (a.get(k).getAsInt() == v) a.remove(k);
        return on && !had;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return 0;
        if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean() ? 1 : 0;
        return (int) Double.parseDouble(e.getAsString().trim());
    }

    static double dbl(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : Double.parseDouble(e.getAsString().trim());
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return false;
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? p.getAsBoolean() : p.isNumber() ? p.getAsDouble() != 0 : p.getAsString().matches("(?i)true|1");
    }

    /** An object from key, value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) if (kv[k + 1] != null) r.add((String) kv[k], j(kv[k + 1]));
        return r;
    }

    static JsonElement j(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(j(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }
}
