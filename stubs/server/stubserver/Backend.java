/*
 * Stand-in for the app's backend (its real server cannot be reached here): the endpoint logic of
 * the stub server over the data set stubs/server/data.json, kept in memory and changed as members
 * act. JSON keys are the app's parse-class field names. responseCode on failure: 403 wrong SMS
 * code or not the owner, 404 unknown id, 420 picture already liked, 425 too few points, 426 coupon
 * already drawn, 430 bad request.
 */
package stubserver;

import com.google.gson.*;

import java.text.SimpleDateFormat;
import java.util.*;

class Backend {
    static final int PAGE = 5;

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code) { super("responseCode " + code); this.code = code; }
    }

    private final JsonObject d;
    private final Map<String, String> sms = new HashMap<>();
    private final List<byte[]> uploads = new ArrayList<>();
    private final Random rnd = new Random();
    private int nextId = 5000, lang = 1;
    private String base = "";

    Backend(JsonObject data) {
        d = data;
        for (JsonObject m : rows("members")) initMember(m, "2024-06-01 12:00");
    }

    synchronized String smsCode(String phone) { return sms.get(phone); }

    synchronized byte[] upload(int n) { return n >= 0 && n < uploads.size() ? uploads.get(n) : null; }

    /** The whole answer to one call, or null for an unknown path. */
    synchronized JsonObject call(String path, JsonObject b, int lang, String base) {
        this.lang = lang < 1 || lang > 3 ? 1 : lang;
        this.base = base;
        try {
            return o("result", true, "responseCode", 200, "responseData", route(path, b));
        } catch (Fail f) {
            return f.code == 0 ? null : o("result", false, "responseCode", f.code);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return o("result", false, "responseCode", 430);
        }
    }

    private JsonElement route(String p, JsonObject b) {
        switch (p) {
            case "mem_login_api.php": return login(b);
            case "mem_authSMS_api.php": return authSms(b);
            case "mem_paltform_api.php": return platform(b);
            case "mem_set_info_api.php": return setInfo(b);
            case "mem_set_photo_api.php": return setPhoto(b);
            case "reset_mem_token.php": return resetToken(b);
            case "get_messagecenter_unread_num.php": return o("badge", s(b, "memberID").isEmpty() ? 0 : arr(mem(b), "messages").size());
            case "get_filter_api.php": return filters(b);
            case "get_event_category_api.php": return eventCategories(b);
            case "get_beacon_api.php": return beacons();
            case "get_advert_api.php": return adverts(b);
            case "get_store_list.php": return storeList(b);
            case "get_event_list_api.php": return eventList(b);
            case "get_activity_list.php": return activityList(b);
            case "get_activity_info.php": return activityInfo(b);
            case "activity_favorite.php": return favorite(b, "favActivities", "activities", "activity_id");
            case "get_store_info.php": return storeInfo(b);
            case "set_favorite_api.php": return b.has("storeID") ? favorite(b, "favStores", "stores", "storeID")
                    : favorite(b, "favProducts", "menu", "productID");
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
            case "store/search": return o("data", page(searchStores(b, true), b));
            case "menu/search": return o("data", page(searchMenus(b), b));
            case "event/search": return o("data", page(searchInfo(b), b));
            case "get_autocomplete.php": return autocomplete(b);
            case "get_location_autocomplete.php": return locationAutocomplete(b);
            default: throw new Fail(0);
        }
    }

    // ---- members ----

    private JsonElement login(JsonObject b) {
        String phone = s(b, "phoneNumber").trim();
        if (!phone.matches("\\+?[0-9]{6,15}")) throw new Fail(430);
        int low = (int) Math.pow(10, 3 + rnd.nextInt(3));
        String code = String.valueOf(low + rnd.nextInt(9 * low));
        sms.put(phone, code);
        System.out.println("[stub SMS] to " + phone + ": your Wacow code is " + code);
        return null;
    }

    private JsonElement authSms(JsonObject b) {
        String phone = s(b, "phoneNumber").trim(), code = sms.get(phone);
        if (code == null || !code.equals(s(b, "attestCode").trim())) throw new Fail(403);
        sms.remove(phone);
        JsonObject m = row("members", "phoneNumber", phone);
        if (m == null) m = newMember(phone);
        m.addProperty("deviceToken", s(b, "deviceToken"));
        if (b.has("language")) m.add("language", b.get("language"));
        return memberParse(m);
    }

    private JsonObject newMember(String phone) {
        JsonObject m = o("memberID", String.valueOf(1001 + d.getAsJsonArray("members").size()), "phoneNumber", phone,
                "pushStatus", true, "language", lang, "points", d.getAsJsonObject("startPoints").deepCopy());
        initMember(m, now());
        d.getAsJsonArray("members").add(m);
        return m;
    }

    private void initMember(JsonObject m, String date) {
        for (String k : new String[]{"favStores", "favProducts", "favActivities", "log", "coupons", "played", "liked", "messages"})
            if (!m.has(k)) m.add(k, new JsonArray());
        for (Map.Entry<String, JsonElement> e : m.getAsJsonObject("points").entrySet())
            log(m, 3, Integer.parseInt(e.getKey()), e.getValue().getAsInt(), "Welcome points", date);
        for (JsonObject t : rows("messages")) arr(m, "messages").add(put(t.deepCopy(), "msgID", nextId++));
    }

    private JsonObject memberParse(JsonObject m) {
        return put(pick(m, "memberID", "lastName", "firstName", "cityID", "memberBirthday", "memberGender", "language",
                "memberNickname", "pushStatus"), "memberPhoto", url(s(m, "memberPhoto")));
    }

    private void copy(JsonObject b, JsonObject m, String... keys) {
        for (String k : keys) if (b.has(k) && !b.get(k).isJsonNull()) m.add(k, b.get(k));
        if (b.has("pushStatus")) m.addProperty("pushStatus", bool(b, "pushStatus"));
    }

    private JsonElement setInfo(JsonObject b) {
        JsonObject m = mem(b);
        copy(b, m, "memberNickname", "memberBirthday", "firstName", "lastName", "memberGender", "language", "cityID");
        return put(memberParse(m), "phoneNumber", s(m, "phoneNumber"), "deviceToken", s(m, "deviceToken"), "deviceType", 1);
    }

    private JsonElement setPhoto(JsonObject b) {
        JsonObject m = mem(b);
        m.addProperty("memberPhoto", upload(b.getAsJsonObject("memberPhoto")));
        return memberParse(m);
    }

    private JsonElement platform(JsonObject b) {
        JsonObject m = s(b, "memberID").isEmpty() ? null : mem(b);
        if (m == null && !s(b, "platformsID").isEmpty()) m = row("members", "platformsID", s(b, "platformsID"));
        if (m == null) m = newMember("");
        copy(b, m, "platformsID", "memberNickname", "memberPhoto", "memberBirthday", "firstName", "lastName", "memberGender");
        return null;
    }

    private JsonElement resetToken(JsonObject b) {
        if (!s(b, "memberID").isEmpty()) mem(b).addProperty("deviceToken", s(b, "deviceToken"));
        return null;
    }

    private JsonElement messages(JsonObject b) {
        JsonArray r = new JsonArray();
        for (JsonElement e : arr(mem(b), "messages")) {
            JsonObject t = e.getAsJsonObject();
            r.add(put(pick(t, "msgID", "id", "type", "title", "date", "store_tips"), "img", img("msg" + i(t, "type")), "link", url(s(t, "link"))));
        }
        return r;
    }

    private JsonElement deleteMessage(JsonObject b) {
        JsonArray list = arr(mem(b), "messages");
        for (int k = 0; k < list.size(); k++)
            if (i(list.get(k).getAsJsonObject(), "msgID") == i(b, "msgID")) {
                list.remove(k);
                return null;
            }
        throw new Fail(404);
    }

    private int totalPoints(JsonObject m) {
        int total = 0;
        for (Map.Entry<String, JsonElement> e : m.getAsJsonObject("points").entrySet()) total += e.getValue().getAsInt();
        return total;
    }

    private JsonElement memberCard(JsonObject b) {
        JsonObject m = mem(b);
        String level = "";
        for (JsonElement l : d.getAsJsonArray("cardLevels"))
            if (totalPoints(m) >= l.getAsJsonArray().get(0).getAsInt()) level = l.getAsJsonArray().get(1).getAsString();
        return o("memberCard", img("card-" + level.toLowerCase()), "memberCardType", level, "qrcode", "WACOW-MEMBER-" + s(m, "memberID"));
    }

    /** shareType 1: members by number of comments; 2: by number of favourite activities. */
    private JsonElement sharePeople(JsonObject b) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject m : rows("members")) {
            int n = i(b, "shareType") == 1 ? commentsOf("memberID", s(m, "memberID")).size() : i(b, "shareType") == 2 ? arr(m, "favActivities").size() : 0;
            if (n > 0) r.add(o("memberNickname", s(m, "memberNickname"), "picture", avatar(m), "commentNumber", n));
        }
        r.sort(Comparator.comparing((JsonObject x) -> -i(x, "commentNumber")));
        return j(r);
    }

    // ---- filters, feeds, activities ----

    private JsonElement filters(JsonObject b) {
        String date = s(d, "filterDate");
        boolean fresh = !s(b, "syncDate").isEmpty() && s(b, "syncDate").compareTo(date) >= 0;
        JsonArray area = new JsonArray(), cat = new JsonArray(), prod = new JsonArray(), order = new JsonArray();
        if (!fresh) {
            for (JsonObject a : rows("areas")) {
                JsonArray sub = new JsonArray();
                for (JsonElement x : arr(a, "subArea")) sub.add(put(x.getAsJsonObject().deepCopy(), "isVaild", true));
                area.add(put(pick(a, "areaID", "areaName"), "isVaild", true, "subArea", sub));
            }
            for (JsonObject c : rows("categories")) {
                JsonArray sub = new JsonArray();
                for (JsonElement x : arr(c, "sub")) sub.add(names("categoryName_", x.getAsJsonObject(), "categoryParentID", i(c, "categoryID"), "isVaild", true));
                cat.add(names("categoryName_", c, "isVaild", true, "subCategory", sub));
            }
            for (JsonObject x : rows("products")) prod.add(names("categoryName_", x, "isVaild", true));
            for (JsonObject x : rows("orders")) order.add(names("orderName_", x, "isVaild", true));
        }
        return o("syncDate", date, "area", area, "category", cat, "product", prod, "order", order);
    }

    /** The row without its name array, plus prefix+zh_TW / zh_CN / en_US and the pairs given. */
    private static JsonObject names(String prefix, JsonObject row, Object... kv) {
        JsonObject r = row.deepCopy();
        JsonArray n = (JsonArray) r.remove("name");
        r.remove("sub");
        put(r, prefix + "zh_TW", n.get(0), prefix + "zh_CN", n.get(1), prefix + "en_US", n.get(2));
        return put(r, kv);
    }

    private JsonElement eventCategories(JsonObject b) {
        JsonArray r = new JsonArray();
        for (JsonObject c : rows("eventCategories")) if (i(c, "select_type") == i(b, "select_type")) r.add(names("category_", c));
        return r;
    }

    private JsonElement beacons() {
        JsonArray r = new JsonArray();
        for (JsonObject x : rows("beacons")) r.add(put(x.deepCopy(), "notificationTime", 0));
        return r;
    }

    private JsonElement adverts(JsonObject b) {
        JsonArray r = new JsonArray();
        List<JsonObject> ads = rows("adverts");
        for (int n = 0; n < ads.size(); n++)
            if (i(ads.get(n), "ad_type") == i(b, "ad_type"))
                r.add(put(pick(ads.get(n), "id", "type", "title"), "img", img("ad" + (n + 1)), "link", url(s(ads.get(n), "link"))));
        return r;
    }

    private JsonElement eventList(JsonObject b) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : rows("events"))
            if ((!b.has("select_type") || i(e, "select_type") == i(b, "select_type")) && (i(b, "category_id") == 0 || i(e, "category_id") == i(b, "category_id")))
                list.add(event(e));
        list.sort(Comparator.comparing((JsonObject e) -> !bool(e, "news")).thenComparing(e -> s(e, "date"), Comparator.reverseOrder()));
        return j(list);
    }

    private JsonObject event(JsonObject e) {
        return put(pick(e, "id", "title", "date", "news"), "picture", img("event" + i(e, "id")), "link", url("/page/event-" + i(e, "id")));
    }

    private JsonElement activityList(JsonObject b) {
        JsonArray r = new JsonArray();
        for (JsonObject a : rows("activities"))
            if ((i(b, "category_id") == 0 || has(arr(a, "cats"), i(b, "category_id"))) && (i(b, "cityID") == 0 || i(a, "cityID") == i(b, "cityID")))
                r.add(activity(a, memOpt(b)));
        return r;
    }

    private JsonObject activity(JsonObject a, JsonObject m) {
        JsonArray cats = new JsonArray();
        for (JsonElement c : arr(a, "cats")) cats.add(name(find("eventCategories", "category_id", c.getAsInt())));
        int id = i(a, "activity_id");
        return put(pick(a, "activity_id", "title", "date", "time"), "picture", img("activity" + id), "category_names", cats,
                "favorites", faved(m, "favActivities", id));
    }

    private JsonElement activityInfo(JsonObject b) {
        JsonObject a = find("activities", "activity_id", i(b, "activity_id"));
        int id = i(a, "activity_id");
        JsonObject r = activity(a, memOpt(b));
        for (String k : new String[]{"address", "fare", "info", "latitude", "longitude"}) r.add(k, a.get(k));
        return put(r, "picture", j(Arrays.asList(img("activity" + id), img("activity" + id + "-2"))), "link", url("/page/activity-" + id));
    }

    /** Sets or clears a favourite (store, product or activity) of the member. */
    private JsonElement favorite(JsonObject b, String list, String table, String key) {
        JsonObject m = mem(b);
        if (!b.has(key)) throw new Fail(430);
        toggle(arr(m, list), i(find(table, key, i(b, key)), key), bool(b, "isFavorite"));
        return o("favorite", bool(b, "isFavorite"));
    }

    // ---- stores ----

    private JsonElement storeList(JsonObject b) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : rows("stores"))
            if ((i(b, "categoryID") == 0 || inCategory(st, i(b, "categoryID"))) && (i(b, "areaID") == 0 || i(st, "areaID") == i(b, "areaID") || i(st, "subAreaID") == i(b, "areaID")))
                list.add(st);
        double[] geo = geo(b);
        Comparator<JsonObject> order = Comparator.comparing(st -> 0);
        if (i(b, "orderID") == 1 && geo != null) order = Comparator.comparing(st -> miles(geo, st));
        if (i(b, "orderID") == 2) order = Comparator.comparing(st -> -score(st, "score"));
        if (i(b, "orderID") == 3) order = Comparator.comparing(st -> !bool(st, "partner"));
        list.sort(order.thenComparing(st -> i(st, "storeID")));
        JsonArray r = new JsonArray();
        for (JsonElement st : page(list, b)) r.add(card(st.getAsJsonObject(), memOpt(b)));
        return r;
    }

    private boolean inCategory(JsonObject st, int c) {
        JsonObject p = row("categories", "categoryID", c);
        if (i(st, "categoryID") == c) return true;
        if (p != null) for (JsonElement x : arr(p, "sub")) if (i(x.getAsJsonObject(), "categoryID") == i(st, "categoryID")) return true;
        return false;
    }

    /** One store as StoreListParse / SearchResultStoreParse / FavoriteStoreParse.CollectStoreInfo read it. */
    private JsonObject card(JsonObject st, JsonObject m) {
        int id = i(st, "storeID");
        JsonArray ex = new JsonArray(), hours = new JsonArray();
        for (JsonObject e : rows("exchanges")) if (i(e, "storeID") == id) ex.add(pick(e, "exchangeID", "point", "reward"));
        String coupon = "";
        for (JsonObject c : rows("coupons")) if (i(c, "storeID") == id && i(c, "type") == 1 && coupon.isEmpty()) coupon = s(c, "title");
        for (JsonElement h : arr(st, "hours")) {
            JsonArray x = h.getAsJsonArray(), days = new JsonArray();
            for (char ch : x.get(2).getAsString().toCharArray()) days.add(String.valueOf(ch));
            hours.add(o("begin_time", x.get(0), "end_time", x.get(1), "weekday", days));
        }
        return put(pick(st, "storeID", "storeName", "latitude", "longitude", "mark", "address", "number"), "storeImage", img("store" + id),
                "favorites", faved(m, "favStores", id), "currentPoint", points(m, id), "coupon", coupon, "exchange", ex,
                "businessTime", hours, "categoryName", name(category(i(st, "categoryID"))), "score", score(st, "score"),
                "priceScore", score(st, "priceScore"));
    }

    private JsonObject category(int id) {
        for (JsonObject c : rows("categories")) {
            if (i(c, "categoryID") == id) return c;
            for (JsonElement x : arr(c, "sub")) if (i(x.getAsJsonObject(), "categoryID") == id) return x.getAsJsonObject();
        }
        throw new Fail(404);
    }

    /** The stored score blended with the members' own ratings (set_store_score_api.php, comments). */
    private double score(JsonObject st, String key) {
        double sum = dbl(st, key) * i(st, "votes");
        int n = i(st, "votes");
        if (st.has("ratings")) for (Map.Entry<String, JsonElement> e : st.getAsJsonObject("ratings").entrySet()) {
            sum += dbl(e.getValue().getAsJsonObject(), key);
            n++;
        }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
    }

    private void rate(JsonObject st, JsonObject m, JsonObject sum) {
        if (!st.has("ratings")) st.add("ratings", new JsonObject());
        st.getAsJsonObject("ratings").add(s(m, "memberID"), o("score", dbl(sum, "score"), "priceScore", dbl(sum, "priceScore")));
    }

    private JsonElement storeInfo(JsonObject b) {
        JsonObject st = store(i(b, "storeID")), m = memOpt(b), card = card(st, m);
        int id = i(st, "storeID");
        boolean partner = bool(st, "partner");
        String share = url("/store/" + id);
        JsonObject info = put(pick(card, "storeID", "storeName", "score", "priceScore", "longitude", "latitude", "favorites", "number"),
                "menuType", menuOf(id).isEmpty() ? 0 : 1, "shareURL", share);
        JsonArray times = new JsonArray(), branches = new JsonArray(), coupons = new JsonArray(), comments = new JsonArray(),
                pictures = new JsonArray(), articles = new JsonArray(), features = new JsonArray();
        for (JsonElement h : arr(st, "hours")) {
            JsonArray x = h.getAsJsonArray();
            times.add(days(x.get(2).getAsString()) + " " + x.get(0).getAsString() + "-" + x.get(1).getAsString());
        }
        for (JsonElement x : arr(st, "branches"))
            branches.add(pick(card(store(x.getAsInt()), m), "storeID", "storeName", "score", "priceScore", "address", "number", "latitude", "longitude"));
        for (JsonObject c : rows("coupons"))
            if (i(c, "storeID") == id && i(c, "type") == 1)
                coupons.add(o("couponID", c.get("couponID"), "couponTitle", c.get("title"), "couponDesc", c.get("desc"), "couponType", 1, "img", img("coupon" + i(c, "couponID"))));
        for (JsonObject c : commentsOf("storeID", id))
            comments.add(put(pick(c, "commentID", "article", "priceScore", "score"), "authorName", s(author(c), "memberNickname"), "picture", avatar(author(c))));
        for (JsonObject p : rows("pictures")) if (i(p, "storeID") == id) pictures.add(picture(p, m));
        for (JsonObject e : rows("events")) if (i(e, "storeID") == id) articles.add(event(e));
        for (JsonObject c : rows("conditions")) features.add(o("title", c.get("title"), "enabled", has(arr(st, "conditions"), i(c, "conditionID"))));
        return o("storeInfo", info, "storeSummary", o("intro", s(st, "intro"), "address", s(st, "address"), "branchesCount", branches.size(),
                        "businessTime", times, "branches", branches, "storeQRCode", share),
                "point", o("notices", partner ? s(st, "notice") : "", "currentPoint", points(m, id), "exchange", partner ? card.get("exchange") : new JsonArray()),
                "coupons", coupons, "comment", comments, "storePictures", pictures, "isPartner", partner, "shareURL", share,
                "article", articles, "features", features);
    }

    /** "12345" gives "Mon-Fri", "0123456" "Daily". */
    private static String days(String ds) {
        String[] names = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        StringBuilder r = new StringBuilder();
        for (int k = 0, e; k < ds.length(); k = e + 1) {
            for (e = k; e + 1 < ds.length() && ds.charAt(e + 1) == ds.charAt(e) + 1; ) e++;
            r.append(r.length() > 0 ? ", " : "").append(names[ds.charAt(k) - '0']);
            if (e > k) r.append(e == k + 1 ? ", " : "-").append(names[ds.charAt(e) - '0']);
        }
        return ds.length() == 7 ? "Daily" : r.toString();
    }

    private String picUrl(JsonObject p) { return p.has("upload") ? url(s(p, "upload")) : img("pic" + i(p, "id")); }

    /** A picture as StorePictures / SearchResultMenuParse read it; type 1 is a member's photo. */
    private JsonObject picture(JsonObject p, JsonObject m) {
        boolean byMember = p.has("commentID");
        return put(pick(p, "id", "name", "date", "productID"), "img", picUrl(p), "type", byMember ? 1 : 0,
                "author", byMember ? s(author(find("comments", "commentID", i(p, "commentID"))), "memberNickname") : s(store(i(p, "storeID")), "storeName"),
                "like", faved(m, "liked", i(p, "id")), "likeCount", i(p, "likes"), "favorites", faved(m, "favProducts", i(p, "productID")));
    }

    private JsonElement setScore(JsonObject b) {
        JsonObject st = store(i(b, "storeID"));
        rate(st, mem(b), b);
        return o("score", score(st, "score"), "priceScore", score(st, "priceScore"));
    }

    private List<JsonObject> menuOf(int storeID) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject p : rows("menu")) if (i(p, "storeID") == storeID) r.add(p);
        return r;
    }

    private JsonElement menu(JsonObject b) {
        JsonObject m = memOpt(b);
        JsonArray r = new JsonArray();
        for (JsonObject c : rows("products")) {
            JsonArray items = new JsonArray();
            for (JsonObject p : menuOf(i(store(i(b, "storeID")), "storeID")))
                if (i(p, "cat") == i(c, "categoryID"))
                    items.add(put(pick(p, "productID", "name", "price"), "picture", img("product" + i(p, "productID")), "favorites", faved(m, "favProducts", i(p, "productID"))));
            if (items.size() > 0) r.add(o("categoryName", name(c), "product", items));
        }
        return r;
    }

    private JsonElement dishTags(JsonObject b) {
        JsonArray r = new JsonArray();
        for (JsonObject p : menuOf(i(store(i(b, "storeID")), "storeID"))) r.add(pick(p, "productID", "name"));
        return r;
    }

    private JsonElement couponDetail(JsonObject b) {
        JsonObject c = find("coupons", "couponID", i(b, "couponID"));
        return put(pick(c, "couponID", "storeID", "title", "explain", "expireDate"), "storeName", s(store(i(c, "storeID")), "storeName"),
                "picture", img("coupon" + i(c, "couponID")));
    }

    /** type 1 draws coupon dataID; type 2 spends points on exchange dataID. */
    private JsonElement drawExchange(JsonObject b) {
        JsonObject m = mem(b);
        if (i(b, "type") == 1) {
            JsonObject c = find("coupons", "couponID", i(b, "dataID"));
            if (!toggle(arr(m, "coupons"), i(c, "couponID"), true)) throw new Fail(426);
            log(m, 4, i(c, "storeID"), 0, s(c, "title"), now());
            return o("currentPoint", points(m, i(c, "storeID")));
        }
        if (i(b, "type") != 2) throw new Fail(430);
        JsonObject e = find("exchanges", "exchangeID", i(b, "dataID"));
        int st = i(e, "storeID"), left = points(m, st) - i(e, "point");
        if (b.has("storeID") && i(b, "storeID") != st) throw new Fail(404);
        if (left < 0) throw new Fail(425);
        m.getAsJsonObject("points").addProperty(String.valueOf(st), left);
        log(m, 4, st, i(e, "point"), s(e, "reward"), now());
        return o("currentPoint", left);
    }

    /** The store's game: the member's first play wins its coupon (change true), later plays lose. */
    private JsonElement couponAward(JsonObject b) {
        JsonObject m = mem(b), st = store(i(b, "storeID")), game = st.getAsJsonObject("game");
        if (game == null) throw new Fail(404);
        return put(game.deepCopy(), "change", toggle(arr(m, "played"), i(st, "storeID"), true));
    }

    private JsonElement keep(String list, JsonObject b) {
        store(i(b, "storeID"));
        if (s(b, "name").trim().isEmpty()) throw new Fail(430);
        if (!d.has(list)) d.add(list, new JsonArray());
        d.getAsJsonArray(list).add(b);
        return null;
    }

    private JsonElement like(JsonObject b) {
        JsonObject m = mem(b), p = find("pictures", "id", i(b, "id"));
        if (!toggle(arr(m, "liked"), i(p, "id"), true)) throw new Fail(420);
        p.addProperty("likes", i(p, "likes") + 1);
        return o("id", p.get("id"), "likeCount", i(p, "likes"));
    }

    // ---- comments ----

    private List<JsonObject> commentsOf(String key, Object v) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : rows("comments")) if (s(c, key).equals(String.valueOf(v))) r.add(c);
        r.sort(Comparator.comparing((JsonObject c) -> s(c, "date")).reversed());
        return r;
    }

    private JsonObject author(JsonObject c) {
        JsonObject m = row("members", "memberID", s(c, "memberID"));
        return m == null ? new JsonObject() : m;
    }

    private JsonElement commentList(JsonObject b) {
        JsonArray r = new JsonArray();
        for (JsonObject c : b.has("storeID") ? commentsOf("storeID", i(store(i(b, "storeID")), "storeID")) : commentsOf("memberID", s(mem(b), "memberID")))
            r.add(put(pick(c, "commentID", "article", "score", "priceScore", "storeID", "date"), "picture", avatar(author(c)),
                    "memberNickname", s(author(c), "memberNickname"), "storeName", s(store(i(c, "storeID")), "storeName")));
        return r;
    }

    private JsonElement commentDetail(JsonObject b) {
        JsonObject c = find("comments", "commentID", i(b, "commentID")), m = memOpt(b);
        JsonArray pics = new JsonArray();
        for (JsonObject p : rows("pictures"))
            if (i(p, "commentID") == i(c, "commentID")) {
                p.addProperty("seen", true);
                pics.add(put(pick(p, "productID", "name"), "pictureID", i(p, "id"), "url", picUrl(p)));
            }
        String[] dt = s(c, "date").split(" ");
        return put(pick(c, "commentID", "article", "score", "priceScore", "storeID"), "date", dt[0], "time", dt.length > 1 ? dt[1] : "",
                "memberNickname", s(author(c), "memberNickname"), "picture", avatar(author(c)), "pictures", pics,
                "shareURL", url("/comment/" + i(c, "commentID")), "storeName", s(store(i(c, "storeID")), "storeName"),
                "owner", m != null && s(m, "memberID").equals(s(c, "memberID")));
    }

    private JsonObject ownComment(JsonObject b) {
        JsonObject m = mem(b), c = find("comments", "commentID", i(b, "commentID"));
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
        JsonObject m = mem(b), st = store(i(b, "storeID")), sum = b.getAsJsonObject("summary");
        if (sum == null) throw new Fail(430);
        int id = nextId++;
        d.getAsJsonArray("comments").add(o("commentID", id, "storeID", i(st, "storeID"), "memberID", s(m, "memberID"),
                "score", dbl(sum, "score"), "priceScore", dbl(sum, "priceScore"), "date", now(), "article", s(sum, "comment")));
        rate(st, m, sum);
        return o("commentID", id);
    }

    private JsonElement commentPicture(JsonObject b) {
        JsonObject c = ownComment(b);
        d.getAsJsonArray("pictures").add(named(o("id", nextId++, "storeID", c.get("storeID"), "likes", 0, "date", now().substring(0, 10),
                "commentID", c.get("commentID"), "upload", upload(b.getAsJsonObject("picture"))), i(b, "productID")));
        return null;
    }

    /** Tags picture p with a dish of its store, or with the store's name. */
    private JsonObject named(JsonObject p, int productID) {
        p.remove("productID");
        p.addProperty("name", s(store(i(p, "storeID")), "storeName"));
        for (JsonObject x : menuOf(i(p, "storeID"))) if (i(x, "productID") == productID) put(p, "productID", productID, "name", x.get("name"));
        return p;
    }

    private JsonElement editComment(JsonObject b) {
        JsonObject c = ownComment(b), sum = b.getAsJsonObject("summary");
        if (sum != null) {
            put(c, "article", s(sum, "comment"), "score", dbl(sum, "score"), "priceScore", dbl(sum, "priceScore"));
            rate(store(i(c, "storeID")), mem(b), sum);
        }
        Map<Integer, Integer> kept = new HashMap<>();
        if (b.has("pictures")) for (JsonElement x : arr(b, "pictures")) kept.put(i(x.getAsJsonObject(), "pictureID"), i(x.getAsJsonObject(), "productID"));
        // Only pictures shown in the detail can be removed: uploads sent with this edit may arrive first.
        for (JsonObject p : rows("pictures"))
            if (i(p, "commentID") == i(c, "commentID") && bool(p, "seen")) {
                if (!kept.containsKey(i(p, "id"))) d.getAsJsonArray("pictures").remove(p);
                else if (kept.get(i(p, "id")) != 0) named(p, kept.get(i(p, "id")));
            }
        return null;
    }

    // ---- pocket, records ----

    private int points(JsonObject m, int storeID) { return m == null ? 0 : i(m.getAsJsonObject("points"), String.valueOf(storeID)); }

    private void log(JsonObject m, int type, int storeID, int point, String what, String date) {
        arr(m, "log").add(o("recordID", nextId++, "recordType", type, "storeID", storeID, "point", point, "productName", what, "date", date));
    }

    /** Stores where the member has points or comments. */
    private List<JsonObject> frequented(JsonObject m) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (String k : m.getAsJsonObject("points").keySet()) ids.add(Integer.parseInt(k));
        for (JsonObject c : commentsOf("memberID", s(m, "memberID"))) ids.add(i(c, "storeID"));
        List<JsonObject> r = new ArrayList<>();
        for (Integer id : ids) r.add(store(id));
        return r;
    }

    private JsonElement pocket(JsonObject b) {
        JsonObject m = mem(b);
        JsonArray stores = new JsonArray(), critics = new JsonArray();
        for (JsonElement x : arr(m, "favStores")) stores.add(entry(store(x.getAsInt()), "2", 0));
        for (JsonObject st : frequented(m)) if (!faved(m, "favStores", i(st, "storeID"))) stores.add(entry(st, "1", 0));
        List<JsonObject> mine = commentsOf("memberID", s(m, "memberID"));
        for (JsonObject c : mine) critics.add(put(entry(store(i(c, "storeID")), "", i(c, "commentID")), "score", c.get("score"), "priceScore", c.get("priceScore")));
        return o("collectStore", arr(m, "favStores").size(), "myPoint", totalPoints(m), "myCritic", mine.size(),
                "collectStoreInfo", stores, "myCriticInfo", critics);
    }

    private JsonObject entry(JsonObject st, String type, int commentID) {
        return o("commendID", commentID, "storeID", st.get("storeID"), "storeName", st.get("storeName"),
                "score", score(st, "score"), "priceScore", score(st, "priceScore"), "favoritesType", type);
    }

    /** recordType 1: frequented stores; 2: favourite stores. */
    private JsonElement favoriteStores(JsonObject b) {
        JsonObject m = mem(b);
        JsonArray list = new JsonArray();
        if (i(b, "recordType") == 2) for (JsonElement x : arr(m, "favStores")) list.add(card(store(x.getAsInt()), m));
        else if (i(b, "recordType") == 1) for (JsonObject st : frequented(m)) list.add(card(st, m));
        else throw new Fail(430);
        return o("favoritesType", i(b, "recordType"), "storeList", list);
    }

    private JsonElement favoriteActivities(JsonObject b) {
        JsonObject m = mem(b);
        JsonArray r = new JsonArray();
        for (JsonElement x : arr(m, "favActivities")) r.add(activity(find("activities", "activity_id", x.getAsInt()), m));
        return r;
    }

    /** recordType 1: points per store; 2: favourite dishes; 3: points collected; 4: exchanges and coupons drawn. */
    private JsonElement records(JsonObject b) {
        JsonObject m = mem(b);
        int type = i(b, "recordType");
        JsonArray r = new JsonArray(), log = arr(m, "log");
        if (type == 1) for (Map.Entry<String, JsonElement> e : m.getAsJsonObject("points").entrySet()) {
            JsonObject st = store(Integer.parseInt(e.getKey()));
            String date = "";
            for (JsonElement l : log) if (i(l.getAsJsonObject(), "storeID") == i(st, "storeID")) date = s(l.getAsJsonObject(), "date");
            r.add(o("recordID", st.get("storeID"), "storeID", st.get("storeID"), "title", st.get("storeName"), "date", date, "point", e.getValue(),
                    "picture", img("store" + i(st, "storeID")), "storeStatus", i(st, "mark") == 1 ? 1 : 0));
        }
        else if (type == 2) for (JsonElement x : arr(m, "favProducts")) {
            JsonObject p = find("menu", "productID", x.getAsInt()), st = store(i(p, "storeID"));
            r.add(o("recordID", p.get("productID"), "storeID", st.get("storeID"), "title", st.get("storeName"), "productName", p.get("name"),
                    "categoryName", name(find("products", "categoryID", i(p, "cat"))), "price", p.get("price"), "picture", img("product" + i(p, "productID"))));
        }
        else if (type == 3 || type == 4) for (int k = log.size() - 1; k >= 0; k--) {
            JsonObject l = log.get(k).getAsJsonObject();
            if (i(l, "recordType") == type) r.add(put(l.deepCopy(), "title", s(store(i(l, "storeID")), "storeName"), "picture", img("store" + i(l, "storeID"))));
        }
        else throw new Fail(430);
        return r;
    }

    // ---- search ----

    private JsonElement searchResult(JsonObject b) {
        b.remove("page");
        return o("stores", page(searchStores(b, true), b), "menus", page(searchMenus(b), b), "eventActivities", page(searchInfo(b), b));
    }

    /** Stores passing keyword (if byKeyword), location and filter {sortType, openTime, prices, distance, conditions}. */
    private List<JsonObject> searchStores(JsonObject b, boolean byKeyword) {
        JsonObject m = memOpt(b), f = b.has("filter") ? b.getAsJsonObject("filter") : new JsonObject();
        String kw = s(b, "keyword").trim().toLowerCase(), loc = s(b, "location").trim().toLowerCase(), open = s(f, "openTime");
        double[] geo = geo(b);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : rows("stores")) {
            boolean ok = !byKeyword || storeText(st).contains(kw);
            ok &= loc.isEmpty() || inLocation(st, loc);
            ok &= open.isEmpty() || isOpen(st, open);
            ok &= !f.has("prices") || has(arr(f, "prices"), i(st, "priceLevel"));
            ok &= dbl(f, "distance") <= 0 || geo == null || miles(geo, st) <= dbl(f, "distance");
            if (f.has("conditions")) for (JsonElement c : arr(f, "conditions")) ok &= has(arr(st, "conditions"), c.getAsInt());
            if (ok) list.add(st);
        }
        Comparator<JsonObject> order = Comparator.comparing(st -> -score(st, "score"));
        if (i(f, "sortType") == 1 && geo != null) order = Comparator.comparing(st -> miles(geo, st));
        if (i(f, "sortType") == 2) order = Comparator.comparing((JsonObject st) -> -points(m, i(st, "storeID")))
                .thenComparing(st -> row("exchanges", "storeID", i(st, "storeID")) == null);
        list.sort(order.thenComparing(st -> i(st, "storeID")));
        List<JsonObject> r = new ArrayList<>();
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
        int city = Arrays.asList("na", "la", "sf").indexOf(loc) + 1;
        if (city > 0) return i(st, "areaID") == city;
        return (s(find("areas", "areaID", i(st, "areaID")), "areaName") + "|" + s(st, "address")).toLowerCase().contains(loc);
    }

    /** when: "yyyy/MM/dd HH:mm:ss"; open when a period of that weekday holds the time (end excluded). */
    private boolean isOpen(JsonObject st, String when) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(when));
        } catch (java.text.ParseException e) {
            throw new Fail(430);
        }
        String day = String.valueOf(cal.get(Calendar.DAY_OF_WEEK) - 1), hm = String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        for (JsonElement h : arr(st, "hours")) {
            JsonArray x = h.getAsJsonArray();
            if (x.get(2).getAsString().contains(day) && hm.compareTo(x.get(0).getAsString()) >= 0 && hm.compareTo(x.get(1).getAsString()) < 0) return true;
        }
        return false;
    }

    /** Dish pictures of the stores found (keyword not applied to stores) matching the keyword. */
    private List<JsonObject> searchMenus(JsonObject b) {
        String kw = s(b, "keyword").trim().toLowerCase();
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject card : searchStores(b, false))
            for (JsonObject p : rows("pictures"))
                if (i(p, "storeID") == i(card, "storeID") && (s(p, "name") + "|" + s(card, "storeName") + "|" + s(card, "categoryName")).toLowerCase().contains(kw))
                    r.add(put(picture(p, memOpt(b)), "store", card));
        return r;
    }

    private List<JsonObject> searchInfo(JsonObject b) {
        String kw = s(b, "keyword").trim().toLowerCase();
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject e : rows("events")) if (s(e, "title").toLowerCase().contains(kw)) r.add(o("type", 1, "event", event(e)));
        for (JsonObject a : rows("activities"))
            if ((s(a, "title") + "|" + s(a, "address")).toLowerCase().contains(kw))
                r.add(o("type", 2, "activity", put(pick(a, "activity_id", "title", "date"), "picture", img("activity" + i(a, "activity_id")))));
        return r;
    }

    /** type 2 store, 1 dish, 3 article. */
    private JsonElement autocomplete(JsonObject b) {
        String kw = s(b, "keyword").trim().toLowerCase();
        JsonArray r = new JsonArray();
        for (JsonObject st : kw.isEmpty() ? new ArrayList<JsonObject>() : rows("stores"))
            if (s(st, "storeName").toLowerCase().contains(kw))
                r.add(put(pick(st, "storeID", "latitude", "longitude"), "type", 2, "title", st.get("storeName"), "detail", st.get("address")));
        for (JsonObject p : kw.isEmpty() ? new ArrayList<JsonObject>() : rows("menu"))
            if (s(p, "name").toLowerCase().contains(kw))
                r.add(o("type", 1, "title", p.get("name"), "detail", s(store(i(p, "storeID")), "storeName"), "storeID", p.get("storeID")));
        for (JsonObject e : kw.isEmpty() ? new ArrayList<JsonObject>() : rows("events"))
            if (s(e, "title").toLowerCase().contains(kw)) r.add(o("type", 3, "title", e.get("title"), "detail", e.get("date"), "link", url("/page/event-" + i(e, "id"))));
        return r;
    }

    private JsonElement locationAutocomplete(JsonObject b) {
        String kw = s(b, "keyword").trim().toLowerCase();
        Set<String> names = new LinkedHashSet<>(), r = new LinkedHashSet<>();
        for (JsonObject a : rows("areas")) {
            names.add(s(a, "areaName"));
            for (JsonElement x : arr(a, "subArea")) names.add(s(x.getAsJsonObject(), "subAreaName"));
        }
        for (JsonObject st : rows("stores")) names.add(s(st, "address"));
        for (String n : names) if (!kw.isEmpty() && n.toLowerCase().contains(kw)) r.add(n);
        return j(r);
    }

    /** Category names, most stores first. */
    private JsonElement hotCategories() {
        Map<String, Integer> n = new LinkedHashMap<>();
        for (JsonObject st : rows("stores")) n.merge(name(category(i(st, "categoryID"))), 1, Integer::sum);
        List<String> r = new ArrayList<>(n.keySet());
        r.sort(Comparator.comparing(c -> -n.get(c)));
        return j(r);
    }

    // ---- helpers ----

    private JsonArray page(List<JsonObject> list, JsonObject b) {
        int p = Math.max(1, i(b, "page"));
        return (JsonArray) j(list.subList(Math.min(list.size(), (p - 1) * PAGE), Math.min(list.size(), p * PAGE)));
    }

    private static double[] geo(JsonObject b) {
        double lat = dbl(b, "latitude"), lng = dbl(b, "longitude");
        return lat == 0 && lng == 0 ? null : new double[]{lat, lng};
    }

    private static double miles(double[] geo, JsonObject st) {
        double la1 = Math.toRadians(geo[0]), la2 = Math.toRadians(dbl(st, "latitude"));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(dbl(st, "longitude") - geo[1]) / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }

    private JsonObject memOpt(JsonObject b) { return s(b, "memberID").isEmpty() ? null : row("members", "memberID", s(b, "memberID")); }

    private JsonObject mem(JsonObject b) {
        JsonObject m = memOpt(b);
        if (m == null) throw new Fail(404);
        return m;
    }

    private static boolean faved(JsonObject m, String list, int id) { return m != null && has(arr(m, list), id); }

    private String avatar(JsonObject m) { return s(m, "memberPhoto").isEmpty() ? img("avatar" + s(m, "memberID")) : url(s(m, "memberPhoto")); }

    /** Stores a picture {base64string, extension}; gives its path on this server. */
    private String upload(JsonObject pic) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(s(pic, "base64string"));
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new Fail(430);
        }
        if (bytes.length == 0) throw new Fail(430);
        uploads.add(bytes);
        String ext = s(pic, "extension").replaceAll("[^A-Za-z0-9]", "");
        return "/img/up/" + (uploads.size() - 1) + "." + (ext.isEmpty() ? "jpeg" : ext);
    }

    private String img(String name) { return base + "/img/" + name + ".png"; }

    private String url(String path) { return path.startsWith("/") ? base + path : path; }

    private String name(JsonObject row) { return arr(row, "name").get(lang - 1).getAsString(); }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    private List<JsonObject> rows(String name) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray(name)) r.add(e.getAsJsonObject());
        return r;
    }

    private JsonObject row(String list, String key, Object v) {
        for (JsonObject r : rows(list)) if (r.has(key) && s(r, key).equals(String.valueOf(v))) return r;
        return null;
    }

    private JsonObject find(String list, String key, int id) {
        JsonObject r = row(list, key, id);
        if (r == null) throw new Fail(404);
        return r;
    }

    private JsonObject store(int id) { return find("stores", "storeID", id); }

    private static JsonArray arr(JsonObject o, String k) { return o.getAsJsonArray(k); }

    private static boolean has(JsonArray a, int v) {
        for (JsonElement e : a) if (e.getAsInt() == v) return true;
        return false;
    }

    /** Sets or clears v in a; gives whether v was newly set. */
    private static boolean toggle(JsonArray a, int v, boolean on) {
        boolean had = has(a, v);
        if (on && !had) a.add(v);
        for (int k = a.size() - 1; k >= 0 && !on; k--) if (a.get(k).getAsInt() == v) a.remove(k);
        return on && !had;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean() ? 1 : 0;
        return e == null || e.isJsonNull() ? 0 : (int) Double.parseDouble(e.getAsString().trim());
    }

    static double dbl(JsonObject o, String k) { return s(o, k).trim().isEmpty() ? 0 : Double.parseDouble(s(o, k).trim()); }

    static boolean bool(JsonObject o, String k) {
        String v = s(o, k).trim();
        return v.equalsIgnoreCase("true") || v.matches("-?[0-9.]+") && Double.parseDouble(v) != 0;
    }

    /** The keys of src that it has, copied. */
    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (src.has(k) && !src.get(k).isJsonNull()) r.add(k, src.get(k));
        return r;
    }

    /** Adds key, value pairs to r (null values left out). */
    static JsonObject put(JsonObject r, Object... kv) {
        for (int k = 0; k < kv.length; k += 2) if (kv[k + 1] != null) r.add((String) kv[k], j(kv[k + 1]));
        return r;
    }

    static JsonObject o(Object... kv) { return put(new JsonObject(), kv); }

    static JsonElement j(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (!(v instanceof Collection)) return new JsonPrimitive(String.valueOf(v));
        JsonArray a = new JsonArray();
        for (Object x : (Collection<?>) v) a.add(j(x));
        return a;
    }
}
