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
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Backend {
    static final int PAGE = 5;

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code) { super("responseCode " + code); this.code = code; }
    }

    final JsonObject d;
    final Map<String, String> sms = new HashMap<>();
    final List<byte[]> uploads = new ArrayList<>();
    final Random rnd = new Random();
    int nextId = 5000, lang = 1;
    String base = "";

    Backend(JsonObject data) {
        d = data;
        // Table rows are arrays in the order of their "columns" entry (null cells left out), or objects.
        for (Map.Entry<String, JsonElement> t : (d.has("columns") ? d.getAsJsonObject("columns") : new JsonObject()).entrySet()) {
            JsonArray cols = t.getValue().getAsJsonArray(), rows = new JsonArray();
            for (JsonElement r : arr(d, t.getKey())) {
                JsonObject o = r.isJsonObject() ? r.getAsJsonObject() : new JsonObject();
                for (int k = 0; r.isJsonArray() && k < r.getAsJsonArray().size(); k++)
                    if (!r.getAsJsonArray().get(k).isJsonNull()) o.add(cols.get(k).getAsString(), r.getAsJsonArray().get(k));
                rows.add(o);
            }
            d.add(t.getKey(), rows);
        }
        List<JsonObject> msgs = rows("messages");
        for (int k = 0; k < msgs.size(); k++) if (!msgs.get(k).has("msgID")) msgs.get(k).addProperty("msgID", k + 1);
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

    Object route(String p, JsonObject b) {
        switch (p) {
            case "mem_login_api.php": return login(b);
            case "mem_authSMS_api.php": return authSms(b);
            case "mem_paltform_api.php": return platform(b);
            case "mem_set_info_api.php": return setInfo(b);
            case "mem_set_photo_api.php": return setPhoto(b);
            case "reset_mem_token.php": return resetToken(b);
            case "get_messagecenter_unread_num.php": return o("badge", s(b, "memberID").isEmpty() ? 0 : messagesOf(mem(b)).size());
            case "get_filter_api.php": return filters(b);
            case "get_event_category_api.php": return map(rows("eventCategories", c -> i(c, "select_type") == i(b, "select_type")), c -> names("category_", c));
            case "get_beacon_api.php": return map(rows("beacons"), x -> put(x.deepCopy(), "notificationTime", 0));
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
            case "store_menu.php": return map(menuOf(i(store(i(b, "storeID")), "storeID")), x -> pick(x, "productID", "name"));
            case "set_store_comment_picture_api.php": return commentPicture(b);
            case "store/comment/edit": return editComment(b);
            case "get_my_packet.php": return pocket(b);
            case "get_my_favoritestore.php": return favoriteStores(b);
            case "get_my_favoriteactivity.php": return map(ints(mem(b), "favActivities"), x -> activity(find("activities", "activity_id", x), mem(b)));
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

    Object login(JsonObject b) {
        String phone = s(b, "phoneNumber").trim();
        if (!phone.matches("\\+?[0-9]{6,15}")) throw new Fail(430);
        int low = (int) Math.pow(10, 3 + rnd.nextInt(3));
        String code = String.valueOf(low + rnd.nextInt(9 * low));
        sms.put(phone, code);
        // The login code is printed to this server's console rather than sent to the phone by SMS,
        // so a run reads it there (or through smsCode) to answer mem_authSMS_api.php.
        System.out.println("[stub SMS] to " + phone + ": your Wacow code is " + code);
        return null;
    }

    Object authSms(JsonObject b) {
        String phone = s(b, "phoneNumber").trim(), code = sms.get(phone);
        if (code == null || !code.equals(s(b, "attestCode").trim())) throw new Fail(403);
        sms.remove(phone);
        JsonObject m = row("members", "phoneNumber", phone);
        if (m == null) m = newMember(phone);
        copy(b, m, "deviceToken", "language");
        return memberParse(m);
    }

    JsonObject newMember(String phone) {
        JsonObject m = o("memberID", String.valueOf(1001 + arr(d, "members").size()), "phoneNumber", phone,
                "language", lang, "points", d.getAsJsonObject("startPoints").deepCopy());
        initMember(m, now());
        arr(d, "members").add(m);
        return m;
    }

    void initMember(JsonObject m, String date) {
        for (String k : new String[]{"favStores", "favProducts", "favActivities", "log", "coupons", "played", "liked", "deleted"})
            if (!m.has(k)) m.add(k, new JsonArray());
        if (!m.has("pushStatus")) m.addProperty("pushStatus", true);
        for (String k : new String[]{"language", "cityID", "memberGender"}) if (!m.has(k)) m.addProperty(k, k.equals("language") ? 1 : 0);
        for (String k : m.getAsJsonObject("points").keySet()) log(m, 3, Integer.parseInt(k), points(m, Integer.parseInt(k)), "Welcome points", date);
    }

    JsonObject memberParse(JsonObject m) {
        return put(pick(m, "memberID", "cityID", "memberGender", "language", "pushStatus"), "lastName", s(m, "lastName"), "firstName", s(m, "firstName"),
                "memberBirthday", s(m, "memberBirthday"), "memberNickname", s(m, "memberNickname"), "memberPhoto", url(s(m, "memberPhoto")));
    }

    static void copy(JsonObject b, JsonObject m, String... keys) {
        for (String k : keys) if (b.has(k) && !b.get(k).isJsonNull()) m.add(k, b.get(k));
        if (b.has("pushStatus")) m.addProperty("pushStatus", bool(b, "pushStatus"));
    }

    Object setInfo(JsonObject b) {
        JsonObject m = mem(b);
        copy(b, m, "memberNickname", "memberBirthday", "firstName", "lastName", "memberGender", "language", "cityID");
        return put(memberParse(m), "phoneNumber", s(m, "phoneNumber"), "deviceToken", s(m, "deviceToken"), "deviceType", 1);
    }

    Object setPhoto(JsonObject b) {
        JsonObject m = mem(b);
        m.addProperty("memberPhoto", upload(b.getAsJsonObject("memberPhoto")));
        return memberParse(m);
    }

    /** Binds platformsID to the member, or without memberID to the member it is bound to or a new one. */
    Object platform(JsonObject b) {
        JsonObject m = s(b, "memberID").isEmpty() ? row("members", "platformsID", s(b, "platformsID")) : mem(b);
        copy(b, m == null ? newMember("") : m, "platformsID", "memberNickname", "memberPhoto", "memberBirthday", "firstName", "lastName", "memberGender");
        return null;
    }

    Object resetToken(JsonObject b) {
        if (!s(b, "memberID").isEmpty()) copy(b, mem(b), "deviceToken");
        return null;
    }

    /** Every member gets the data's messages, less those the member deleted. */
    List<JsonObject> messagesOf(JsonObject m) { return rows("messages", t -> !has(arr(m, "deleted"), i(t, "msgID"))); }

    Object messages(JsonObject b) {
        return map(messagesOf(mem(b)), t -> put(pick(t, "msgID", "id", "type", "title", "date", "store_tips"),
                "img", img("msg" + i(t, "type")), "link", url(s(t, "link"))));
    }

    Object deleteMessage(JsonObject b) {
        JsonObject m = mem(b);
        if (row(messagesOf(m), "msgID", i(b, "msgID")) == null) throw new Fail(404);
        arr(m, "deleted").add(i(b, "msgID"));
        return null;
    }

    static int totalPoints(JsonObject m) {
        return m.getAsJsonObject("points").entrySet().stream().mapToInt(e -> e.getValue().getAsInt()).sum();
    }

    Object memberCard(JsonObject b) {
        JsonObject m = mem(b);
        String level = "";
        for (JsonElement l : arr(d, "cardLevels"))
            if (totalPoints(m) >= l.getAsJsonArray().get(0).getAsInt()) level = l.getAsJsonArray().get(1).getAsString();
        return o("memberCard", img("card-" + level.toLowerCase()), "memberCardType", level, "qrcode", "WACOW-MEMBER-" + s(m, "memberID"));
    }

    /** shareType 1: members by number of comments; 2: by number of favourite activities. */
    Object sharePeople(JsonObject b) {
        int type = i(b, "shareType");
        return rows("members").stream()
                .map(m -> o("memberNickname", s(m, "memberNickname"), "picture", avatar(m), "commentNumber",
                        type == 1 ? commentsOf("memberID", s(m, "memberID")).size() : type == 2 ? arr(m, "favActivities").size() : 0))
                .filter(x -> i(x, "commentNumber") > 0).sorted(Comparator.comparing(x -> -i(x, "commentNumber"))).collect(Collectors.toList());
    }

    // ---- filters, feeds, activities ----

    /** Every table whole (the app replaces each table it is sent), or none when syncDate is already at the data's filterDate. */
    Object filters(JsonObject b) {
        String date = s(d, "filterDate");
        if (!s(b, "syncDate").isEmpty() && s(b, "syncDate").compareTo(date) >= 0) return o("syncDate", date);
        Predicate<JsonObject> any = x -> true;
        return o("syncDate", date,
                "area", map(rows("areas", any), a -> put(a.deepCopy(), "isVaild", true, "subArea", map(list(arr(a, "subArea")), x -> put(x.deepCopy(), "isVaild", true)))),
                "category", map(rows("categories", any), c -> names("categoryName_", c, "isVaild", true, "subCategory",
                        map(list(arr(c, "sub")), x -> names("categoryName_", x, "categoryParentID", c.get("categoryID"), "isVaild", true)))),
                "product", map(rows("products", any), x -> names("categoryName_", x, "isVaild", true)),
                "order", map(rows("orders", any), x -> names("orderName_", x, "isVaild", true)));
    }

    /** The row without name and sub, plus prefix + zh_TW / zh_CN / en_US and the pairs given. */
    static JsonObject names(String prefix, JsonObject row, Object... kv) {
        JsonObject r = row.deepCopy();
        JsonArray n = (JsonArray) r.remove("name");
        r.remove("sub");
        return put(put(r, prefix + "zh_TW", n.get(0), prefix + "zh_CN", n.get(1), prefix + "en_US", n.get(2)), kv);
    }

    Object adverts(JsonObject b) {
        List<JsonObject> ads = rows("adverts"), r = new ArrayList<>();
        for (int n = 0; n < ads.size(); n++)
            if (i(ads.get(n), "ad_type") == i(b, "ad_type"))
                r.add(put(pick(ads.get(n), "id", "type", "title"), "img", img("ad" + (n + 1)), "link", url(s(ads.get(n), "link"))));
        return r;
    }

    /** Events of select_type and category_id when given, news first, then newest first. */
    Object eventList(JsonObject b) {
        return rows("events").stream()
                .filter(e -> (!b.has("select_type") || i(e, "select_type") == i(b, "select_type")) && (i(b, "category_id") == 0 || i(e, "category_id") == i(b, "category_id")))
                .map(this::event).sorted(Comparator.comparing((JsonObject e) -> !bool(e, "news")).thenComparing(e -> s(e, "date"), Comparator.reverseOrder()))
                .collect(Collectors.toList());
    }

    JsonObject event(JsonObject e) {
        return put(pick(e, "id", "title", "date", "news"), "picture", img("event" + i(e, "id")), "link", url("/page/event-" + i(e, "id")));
    }

    Object activityList(JsonObject b) {
        return map(rows("activities", a -> (i(b, "category_id") == 0 || has(arr(a, "cats"), i(b, "category_id"))) && (i(b, "cityID") == 0 || i(a, "cityID") == i(b, "cityID"))),
                a -> activity(a, memOpt(b)));
    }

    JsonObject activity(JsonObject a, JsonObject m) {
        return put(pick(a, "activity_id", "title", "date", "time"), "picture", img("activity" + i(a, "activity_id")),
                "category_names", map(ints(a, "cats"), c -> name(find("eventCategories", "category_id", c))), "favorites", faved(m, "favActivities", i(a, "activity_id")));
    }

    Object activityInfo(JsonObject b) {
        JsonObject a = find("activities", "activity_id", i(b, "activity_id"));
        String id = s(a, "activity_id");
        return put(put(activity(a, memOpt(b)), pick(a, "address", "fare", "info", "latitude", "longitude")),
                "picture", Arrays.asList(img("activity" + id), img("activity" + id + "-2")), "link", url("/page/activity-" + id));
    }

    /** Sets or clears a favourite (store, product or activity) of the member. */
    Object favorite(JsonObject b, String list, String table, String key) {
        JsonObject m = mem(b);
        if (!b.has(key)) throw new Fail(430);
        toggle(arr(m, list), i(find(table, key, i(b, key)), key), bool(b, "isFavorite"));
        return o("favorite", bool(b, "isFavorite"));
    }

    // ---- stores ----

    /** Stores of categoryID (or its subcategories) and areaID (or subarea), in orderID order, paged. */
    Object storeList(JsonObject b) {
        int c = i(b, "categoryID"), a = i(b, "areaID");
        JsonObject parent = row("categories", "categoryID", c);
        List<JsonObject> list = rows("stores", st -> (c == 0 || i(st, "categoryID") == c || parent != null && row(list(arr(parent, "sub")), "categoryID", i(st, "categoryID")) != null)
                && (a == 0 || i(st, "areaID") == a || i(st, "subAreaID") == a));
        double[] geo = geo(b);
        Comparator<JsonObject> order = Comparator.comparing(st -> 0);
        if (i(b, "orderID") == 1 && geo != null) order = Comparator.comparing(st -> miles(geo, st));
        if (i(b, "orderID") == 2) order = Comparator.comparing(st -> -score(st, "score"));
        if (i(b, "orderID") == 3) order = Comparator.comparing(st -> !bool(st, "partner"));
        list.sort(order.thenComparing(st -> i(st, "storeID")));
        return map(list(page(list, b)), st -> card(st, memOpt(b)));
    }

    /** One store as StoreListParse / SearchResultStoreParse / FavoriteStoreParse.CollectStoreInfo read it. */
    JsonObject card(JsonObject st, JsonObject m) {
        int id = i(st, "storeID");
        List<JsonObject> coupons = rows("coupons", c -> i(c, "storeID") == id && i(c, "type") == 1);
        return put(pick(st, "storeID", "storeName", "latitude", "longitude", "mark", "address", "number"), "storeImage", img("store" + id),
                "favorites", faved(m, "favStores", id), "currentPoint", points(m, id), "coupon", coupons.isEmpty() ? "" : s(coupons.get(0), "title"),
                "exchange", map(rows("exchanges", e -> i(e, "storeID") == id), e -> pick(e, "exchangeID", "point", "reward")),
                "businessTime", map(hours(st), x -> o("begin_time", x[0], "end_time", x[1], "weekday", x[2].split(""))),
                "categoryName", name(category(i(st, "categoryID"))), "score", score(st, "score"), "priceScore", score(st, "priceScore"));
    }

    /** The store's opening periods {begin, end, weekdays "0" (Sunday) to "6"}. */
    static List<String[]> hours(JsonObject st) {
        return list(arr(st, "hours"), h -> new Gson().fromJson(h, String[].class));
    }

    JsonObject category(int id) {
        for (JsonObject c : rows("categories")) {
            JsonObject sub = row(list(arr(c, "sub")), "categoryID", id);
            if (i(c, "categoryID") == id || sub != null) return sub == null ? c : sub;
        }
        throw new Fail(404);
    }

    /** The stored score (of "votes" voters) blended with the members' own ratings. */
    static double score(JsonObject st, String key) {
        double sum = dbl(st, key) * i(st, "votes"), n = i(st, "votes");
        for (Map.Entry<String, JsonElement> e : st.has("ratings") ? st.getAsJsonObject("ratings").entrySet() : new JsonObject().entrySet()) {
            sum += dbl(e.getValue().getAsJsonObject(), key);
            n++;
        }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
    }

    static void rate(JsonObject st, JsonObject m, JsonObject sum) {
        if (!st.has("ratings")) st.add("ratings", new JsonObject());
        st.getAsJsonObject("ratings").add(s(m, "memberID"), o("score", dbl(sum, "score"), "priceScore", dbl(sum, "priceScore")));
    }

    Object storeInfo(JsonObject b) {
        JsonObject st = store(i(b, "storeID")), m = memOpt(b), card = card(st, m);
        int id = i(st, "storeID");
        boolean partner = bool(st, "partner");
        String share = url("/store?storeID=" + id);
        List<Object> branches = map(ints(st, "branches"), x -> pick(card(store(x), m), "storeID", "storeName", "score", "priceScore", "address", "number", "latitude", "longitude"));
        return o("storeInfo", put(pick(card, "storeID", "storeName", "score", "priceScore", "longitude", "latitude", "favorites", "number"),
                        "menuType", menuOf(id).isEmpty() ? 0 : 1, "shareURL", share),
                "storeSummary", o("intro", s(st, "intro"), "address", s(st, "address"), "branchesCount", branches.size(), "branches", branches,
                        "businessTime", map(hours(st), x -> days(x[2]) + " " + x[0] + "-" + x[1]), "storeQRCode", share),
                "point", o("notices", partner ? s(st, "notice") : "", "currentPoint", points(m, id), "exchange", partner ? card.get("exchange") : new JsonArray()),
                "coupons", map(rows("coupons", c -> i(c, "storeID") == id && i(c, "type") == 1), c -> o("couponID", c.get("couponID"), "couponTitle", c.get("title"),
                        "couponDesc", c.get("desc"), "couponType", 1, "img", img("coupon" + i(c, "couponID")))),
                "comment", map(commentsOf("storeID", id), c -> put(pick(c, "commentID", "article", "priceScore", "score"),
                        "authorName", s(author(c), "memberNickname"), "picture", avatar(author(c)))),
                "storePictures", map(rows("pictures", p -> i(p, "storeID") == id), p -> picture(p, m)),
                "isPartner", partner, "shareURL", share, "article", map(rows("events", e -> i(e, "storeID") == id), this::event),
                "features", map(rows("conditions"), c -> o("title", c.get("title"), "enabled", has(arr(st, "conditions"), i(c, "conditionID")))));
    }

    /** "12345" gives "Mon Tue Wed Thu Fri", "0123456" "Daily". */
    static String days(String ds) {
        StringBuilder r = new StringBuilder();
        for (char c : ds.toCharArray()) r.append(r.length() > 0 ? " " : "").append("SunMonTueWedThuFriSat", (c - '0') * 3, (c - '0') * 3 + 3);
        return ds.length() == 7 ? "Daily" : r.toString();
    }

    String picUrl(JsonObject p) { return p.has("upload") ? url(s(p, "upload")) : img("pic" + i(p, "id")); }

    /** A picture as StorePictures / SearchResultMenuParse read it; type 1 is a member's photo. */
    JsonObject picture(JsonObject p, JsonObject m) {
        boolean byMember = p.has("commentID");
        return put(pick(p, "id", "name", "date", "productID"), "img", picUrl(p), "type", byMember ? 1 : 0,
                "author", byMember ? s(author(find("comments", "commentID", i(p, "commentID"))), "memberNickname") : s(store(i(p, "storeID")), "storeName"),
                "like", faved(m, "liked", i(p, "id")), "likeCount", i(p, "likes"), "favorites", faved(m, "favProducts", i(p, "productID")));
    }

    Object setScore(JsonObject b) {
        JsonObject st = store(i(b, "storeID"));
        rate(st, mem(b), b);
        return o("score", score(st, "score"), "priceScore", score(st, "priceScore"));
    }

    List<JsonObject> menuOf(int storeID) { return rows("menu", p -> i(p, "storeID") == storeID); }

    /** The store's dishes by product category. */
    Object menu(JsonObject b) {
        List<JsonObject> dishes = menuOf(i(store(i(b, "storeID")), "storeID"));
        return rows("products", c -> row(dishes, "cat", c.get("categoryID")) != null).stream().map(c -> o("categoryName", name(c), "product",
                map(list(dishes, p -> i(p, "cat") == i(c, "categoryID") ? p : null), p -> put(pick(p, "productID", "name", "price"),
                        "picture", img("product" + i(p, "productID")), "favorites", faved(memOpt(b), "favProducts", i(p, "productID"))))))
                .collect(Collectors.toList());
    }

    Object couponDetail(JsonObject b) {
        JsonObject c = find("coupons", "couponID", i(b, "couponID"));
        return put(pick(c, "couponID", "storeID", "title", "explain", "expireDate"), "storeName", s(store(i(c, "storeID")), "storeName"),
                "picture", img("coupon" + i(c, "couponID")));
    }

    /** type 1 draws coupon dataID; type 2 spends points on exchange dataID. */
    Object drawExchange(JsonObject b) {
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
    Object couponAward(JsonObject b) {
        JsonObject m = mem(b), st = store(i(b, "storeID")), game = st.getAsJsonObject("game");
        if (game == null) throw new Fail(404);
        return put(game.deepCopy(), "change", toggle(arr(m, "played"), i(st, "storeID"), true));
    }

    Object keep(String list, JsonObject b) {
        store(i(b, "storeID"));
        if (s(b, "name").trim().isEmpty()) throw new Fail(430);
        if (!d.has(list)) d.add(list, new JsonArray());
        arr(d, list).add(b);
        return null;
    }

    Object like(JsonObject b) {
        JsonObject m = mem(b), p = find("pictures", "id", i(b, "id"));
        if (!toggle(arr(m, "liked"), i(p, "id"), true)) throw new Fail(420);
        p.addProperty("likes", i(p, "likes") + 1);
        return o("id", p.get("id"), "likeCount", p.get("likes"));
    }

    // ---- comments ----

    List<JsonObject> commentsOf(String key, Object v) {
        List<JsonObject> r = rows("comments", c -> s(c, key).equals(String.valueOf(v)));
        r.sort(Comparator.comparing((JsonObject c) -> s(c, "date")).reversed());
        return r;
    }

    JsonObject author(JsonObject c) {
        JsonObject m = row("members", "memberID", s(c, "memberID"));
        return m == null ? new JsonObject() : m;
    }

    Object commentList(JsonObject b) {
        return map(b.has("storeID") ? commentsOf("storeID", i(store(i(b, "storeID")), "storeID")) : commentsOf("memberID", s(mem(b), "memberID")),
                c -> put(pick(c, "commentID", "article", "score", "priceScore", "storeID", "date"), "picture", avatar(author(c)),
                        "memberNickname", s(author(c), "memberNickname"), "storeName", s(store(i(c, "storeID")), "storeName")));
    }

    Object commentDetail(JsonObject b) {
        JsonObject c = find("comments", "commentID", i(b, "commentID")), m = memOpt(b);
        String[] dt = s(c, "date").split(" ");
        return put(pick(c, "commentID", "article", "score", "priceScore", "storeID"), "date", dt[0], "time", dt.length > 1 ? dt[1] : "",
                "memberNickname", s(author(c), "memberNickname"), "picture", avatar(author(c)), "shareURL", url("/comment/" + i(c, "commentID")),
                "pictures", map(rows("pictures", p -> i(p, "commentID") == i(c, "commentID")),
                        p -> put(pick(put(p, "seen", true), "productID", "name"), "pictureID", i(p, "id"), "url", picUrl(p))),
                "storeName", s(store(i(c, "storeID")), "storeName"), "owner", m != null && s(m, "memberID").equals(s(c, "memberID")));
    }

    JsonObject ownComment(JsonObject b) {
        JsonObject m = mem(b), c = find("comments", "commentID", i(b, "commentID"));
        if (!s(c, "memberID").equals(s(m, "memberID"))) throw new Fail(403);
        return c;
    }

    Object deleteComment(JsonObject b) {
        JsonObject c = ownComment(b);
        arr(d, "comments").remove(c);
        for (JsonObject p : rows("pictures", p -> i(p, "commentID") == i(c, "commentID"))) arr(d, "pictures").remove(p);
        return null;
    }

    Object sendComment(JsonObject b) {
        JsonObject m = mem(b), st = store(i(b, "storeID")), sum = b.getAsJsonObject("summary");
        if (sum == null) throw new Fail(430);
        int id = nextId++;
        arr(d, "comments").add(o("commentID", id, "storeID", st.get("storeID"), "memberID", s(m, "memberID"),
                "score", dbl(sum, "score"), "priceScore", dbl(sum, "priceScore"), "date", now(), "article", s(sum, "comment")));
        rate(st, m, sum);
        return o("commentID", id);
    }

    Object commentPicture(JsonObject b) {
        JsonObject c = ownComment(b);
        arr(d, "pictures").add(named(o("id", nextId++, "storeID", c.get("storeID"), "likes", 0, "date", now().substring(0, 10),
                "commentID", c.get("commentID"), "upload", upload(b.getAsJsonObject("picture"))), i(b, "productID")));
        return null;
    }

    /** Tags picture p with a dish of its store, or with the store's name. */
    JsonObject named(JsonObject p, int productID) {
        JsonObject dish = row(menuOf(i(p, "storeID")), "productID", productID);
        p.remove("productID");
        return dish == null ? put(p, "name", s(store(i(p, "storeID")), "storeName")) : put(p, "productID", productID, "name", dish.get("name"));
    }

    Object editComment(JsonObject b) {
        JsonObject c = ownComment(b), sum = b.getAsJsonObject("summary");
        if (sum != null) {
            put(c, "article", s(sum, "comment"), "score", dbl(sum, "score"), "priceScore", dbl(sum, "priceScore"));
            rate(store(i(c, "storeID")), mem(b), sum);
        }
        List<JsonObject> kept = b.has("pictures") ? list(arr(b, "pictures")) : new ArrayList<>();
        // Only pictures shown in the detail can be removed: uploads sent with this edit may arrive first.
        for (JsonObject p : rows("pictures", p -> i(p, "commentID") == i(c, "commentID") && bool(p, "seen"))) {
            JsonObject k = row(kept, "pictureID", i(p, "id"));
            if (k == null) arr(d, "pictures").remove(p);
            else if (i(k, "productID") != 0) named(p, i(k, "productID"));
        }
        return null;
    }

    // ---- pocket, records ----

    static int points(JsonObject m, int storeID) { return m == null ? 0 : i(m.getAsJsonObject("points"), String.valueOf(storeID)); }

    void log(JsonObject m, int type, int storeID, int point, String what, String date) {
        arr(m, "log").add(o("recordID", nextId++, "recordType", type, "storeID", storeID, "point", point, "productName", what, "date", date));
    }

    /** Stores where the member has points or comments. */
    List<JsonObject> frequented(JsonObject m) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (String k : m.getAsJsonObject("points").keySet()) ids.add(Integer.parseInt(k));
        for (JsonObject c : commentsOf("memberID", s(m, "memberID"))) ids.add(i(c, "storeID"));
        return list(ids, this::store);
    }

    /** collectStoreInfo: favourite stores (favoritesType "2"), then other frequented ones ("1"). */
    Object pocket(JsonObject b) {
        JsonObject m = mem(b);
        List<JsonObject> mine = commentsOf("memberID", s(m, "memberID"));
        List<Object> stores = map(ints(m, "favStores"), x -> entry(store(x), "2", 0));
        stores.addAll(map(list(frequented(m), st -> faved(m, "favStores", i(st, "storeID")) ? null : st), st -> entry(st, "1", 0)));
        return o("collectStore", arr(m, "favStores").size(), "myPoint", totalPoints(m), "myCritic", mine.size(), "collectStoreInfo", stores,
                "myCriticInfo", map(mine, c -> put(entry(store(i(c, "storeID")), "", i(c, "commentID")), pick(c, "score", "priceScore"))));
    }

    static JsonObject entry(JsonObject st, String type, int commentID) {
        return put(pick(st, "storeID", "storeName"), "commendID", commentID, "score", score(st, "score"),
                "priceScore", score(st, "priceScore"), "favoritesType", type);
    }

    /** recordType 1: frequented stores; 2: favourite stores. */
    Object favoriteStores(JsonObject b) {
        JsonObject m = mem(b);
        int type = i(b, "recordType");
        if (type != 1 && type != 2) throw new Fail(430);
        return o("favoritesType", type, "storeList", map(type == 2 ? list(ints(m, "favStores"), this::store) : frequented(m), st -> card(st, m)));
    }

    /** recordType 1: points per store; 2: favourite dishes; 3: points collected; 4: exchanges and coupons drawn. */
    Object records(JsonObject b) {
        JsonObject m = mem(b);
        int type = i(b, "recordType");
        List<JsonObject> log = list(arr(m, "log"));
        Collections.reverse(log);
        if (type == 1) return map(m.getAsJsonObject("points").keySet(), k -> {
            JsonObject st = store(Integer.parseInt(k)), last = row(log, "storeID", k);
            return put(pick(st, "storeID"), "recordID", st.get("storeID"), "title", st.get("storeName"), "date", last == null ? "" : s(last, "date"),
                    "point", points(m, i(st, "storeID")), "picture", img("store" + k), "storeStatus", i(st, "mark") == 1 ? 1 : 0);
        });
        if (type == 2) return map(ints(m, "favProducts"), x -> {
            JsonObject p = find("menu", "productID", x);
            return put(pick(p, "storeID", "price"), "recordID", x, "title", s(store(i(p, "storeID")), "storeName"), "productName", p.get("name"),
                    "categoryName", name(find("products", "categoryID", i(p, "cat"))), "picture", img("product" + x));
        });
        if (type != 3 && type != 4) throw new Fail(430);
        return map(list(log, l -> i(l, "recordType") == type ? l : null),
                l -> put(l.deepCopy(), "title", s(store(i(l, "storeID")), "storeName"), "picture", img("store" + i(l, "storeID"))));
    }

    // ---- search ----

    Object searchResult(JsonObject b) {
        b.remove("page");
        return o("stores", page(searchStores(b, true), b), "menus", page(searchMenus(b), b), "eventActivities", page(searchInfo(b), b));
    }

    /** Cards of the stores passing keyword (if byKeyword), location and filter {sortType, openTime, prices, distance, conditions}. */
    List<JsonObject> searchStores(JsonObject b, boolean byKeyword) {
        JsonObject m = memOpt(b), f = b.has("filter") ? b.getAsJsonObject("filter") : new JsonObject();
        String kw = s(b, "keyword").trim().toLowerCase(), loc = s(b, "location").trim().toLowerCase(), open = s(f, "openTime");
        int city = Arrays.asList("na", "la", "sf").indexOf(loc) + 1; // the stored cities 1-3 are areas 1-3
        double[] geo = geo(b);
        List<JsonObject> list = rows("stores", st -> {
            String text = s(st, "storeName") + "|" + s(st, "address") + "|" + category(i(st, "categoryID")).get("name") + map(menuOf(i(st, "storeID")), p -> s(p, "name"));
            boolean ok = !byKeyword || text.toLowerCase().contains(kw);
            ok &= loc.isEmpty() || (city > 0 ? i(st, "areaID") == city
                    : (s(find("areas", "areaID", i(st, "areaID")), "areaName") + "|" + s(st, "address")).toLowerCase().contains(loc));
            ok &= (open.isEmpty() || isOpen(st, open)) && (!f.has("prices") || has(arr(f, "prices"), i(st, "priceLevel")));
            ok &= dbl(f, "distance") <= 0 || geo == null || miles(geo, st) <= dbl(f, "distance");
            for (JsonElement c : f.has("conditions") ? arr(f, "conditions") : new JsonArray()) ok &= has(arr(st, "conditions"), c.getAsInt());
            return ok;
        });
        Comparator<JsonObject> order = Comparator.comparing(st -> -score(st, "score"));
        if (i(f, "sortType") == 1 && geo != null) order = Comparator.comparing(st -> miles(geo, st));
        if (i(f, "sortType") == 2) order = Comparator.comparing((JsonObject st) -> -points(m, i(st, "storeID")))
                .thenComparing(st -> row("exchanges", "storeID", i(st, "storeID")) == null);
        list.sort(order.thenComparing(st -> i(st, "storeID")));
        return list(list, st -> card(st, m));
    }

    /** when: "yyyy/MM/dd HH:mm:ss"; open when a period of that weekday holds the time (end excluded). */
    static boolean isOpen(JsonObject st, String when) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(when));
        } catch (java.text.ParseException e) {
            throw new Fail(430);
        }
        String day = "" + (cal.get(Calendar.DAY_OF_WEEK) - 1), hm = String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        return hours(st).stream().anyMatch(x -> x[2].contains(day) && hm.compareTo(x[0]) >= 0 && hm.compareTo(x[1]) < 0);
    }

    /** Dish pictures of the stores found (keyword not applied to stores) whose dish, store or category matches the keyword. */
    List<JsonObject> searchMenus(JsonObject b) {
        String kw = s(b, "keyword").trim().toLowerCase();
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject card : searchStores(b, false))
            for (JsonObject p : rows("pictures", p -> i(p, "storeID") == i(card, "storeID")))
                if ((s(p, "name") + "|" + s(card, "storeName") + "|" + s(card, "categoryName")).toLowerCase().contains(kw)) r.add(put(picture(p, memOpt(b)), "store", card));
        return r;
    }

    List<JsonObject> searchInfo(JsonObject b) {
        String kw = s(b, "keyword").trim().toLowerCase();
        List<JsonObject> r = list(rows("events", e -> s(e, "title").toLowerCase().contains(kw)), e -> o("type", 1, "event", event(e)));
        r.addAll(list(rows("activities", a -> (s(a, "title") + "|" + s(a, "address")).toLowerCase().contains(kw)),
                a -> o("type", 2, "activity", put(pick(a, "activity_id", "title", "date"), "picture", img("activity" + i(a, "activity_id"))))));
        return r;
    }

    /** type 2 store, 1 dish, 3 article. */
    Object autocomplete(JsonObject b) {
        String kw = s(b, "keyword").trim().toLowerCase();
        Predicate<JsonObject> hit = x -> !kw.isEmpty() && (s(x, "storeName") + s(x, "name") + s(x, "title")).toLowerCase().contains(kw);
        List<Object> r = map(rows("stores", hit), st -> put(pick(st, "storeID", "latitude", "longitude"), "type", 2, "title", st.get("storeName"), "detail", st.get("address")));
        r.addAll(map(rows("menu", hit), p -> put(pick(p, "storeID"), "type", 1, "title", p.get("name"), "detail", s(store(i(p, "storeID")), "storeName"))));
        r.addAll(map(rows("events", hit), e -> put(pick(e, "title"), "type", 3, "detail", e.get("date"), "link", url("/page/event-" + i(e, "id")))));
        return r;
    }

    /** Area, subarea and store address names containing the keyword. */
    Object locationAutocomplete(JsonObject b) {
        String kw = s(b, "keyword").trim().toLowerCase();
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject a : rows("areas")) {
            names.add(s(a, "areaName"));
            names.addAll(list(list(arr(a, "subArea")), x -> s(x, "subAreaName")));
        }
        for (JsonObject st : rows("stores")) names.add(s(st, "address"));
        return names.stream().filter(n -> !kw.isEmpty() && n.toLowerCase().contains(kw)).collect(Collectors.toList());
    }

    /** Category names, most stores first. */
    Object hotCategories() {
        Map<String, Integer> n = new LinkedHashMap<>();
        for (JsonObject st : rows("stores")) n.merge(name(category(i(st, "categoryID"))), 1, Integer::sum);
        return n.keySet().stream().sorted(Comparator.comparing(c -> -n.get(c))).collect(Collectors.toList());
    }

    // ---- helpers ----

    static JsonArray page(List<JsonObject> list, JsonObject b) {
        int p = Math.max(1, i(b, "page"));
        return (JsonArray) j(list.subList(Math.min(list.size(), (p - 1) * PAGE), Math.min(list.size(), p * PAGE)));
    }

    static double[] geo(JsonObject b) {
        double lat = dbl(b, "latitude"), lng = dbl(b, "longitude");
        return lat == 0 && lng == 0 ? null : new double[]{lat, lng};
    }

    /** Great-circle miles from geo {lat, lng} to the row's latitude/longitude. */
    static double miles(double[] geo, JsonObject st) {
        double la1 = Math.toRadians(geo[0]), la2 = Math.toRadians(dbl(st, "latitude")), dl = Math.toRadians(dbl(st, "longitude") - geo[1]);
        return 3958.8 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl)));
    }

    JsonObject memOpt(JsonObject b) { return s(b, "memberID").isEmpty() ? null : row("members", "memberID", s(b, "memberID")); }

    JsonObject mem(JsonObject b) {
        JsonObject m = memOpt(b);
        if (m == null) throw new Fail(404);
        return m;
    }

    static boolean faved(JsonObject m, String list, int id) { return m != null && has(arr(m, list), id); }

    String avatar(JsonObject m) { return s(m, "memberPhoto").isEmpty() ? img("avatar" + s(m, "memberID")) : url(s(m, "memberPhoto")); }

    /** Stores a picture {base64string, extension}; gives its path on this server. */
    String upload(JsonObject pic) {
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

    String img(String name) { return base + "/img/" + name + ".png"; }

    String url(String path) { return path.startsWith("/") ? base + path : path; }

    String name(JsonObject row) { return arr(row, "name").get(lang - 1).getAsString(); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    static List<JsonObject> list(JsonArray a) { return list(a, JsonElement::getAsJsonObject); }

    /** f applied to each element; null results left out. */
    static <T, R> List<R> list(Iterable<T> c, Function<T, R> f) {
        List<R> r = new ArrayList<>();
        for (T x : c) {
            R y = f.apply(x);
            if (y != null) r.add(y);
        }
        return r;
    }

    static <T> List<Object> map(Iterable<T> c, Function<T, Object> f) { return list(c, f); }

    List<JsonObject> rows(String table) { return list(arr(d, table)); }

    List<JsonObject> rows(String table, Predicate<JsonObject> p) { return list(arr(d, table), e -> p.test(e.getAsJsonObject()) ? e.getAsJsonObject() : null); }

    static List<Integer> ints(JsonObject o, String k) { return list(arr(o, k), JsonElement::getAsInt); }

    static JsonObject row(List<JsonObject> rows, String key, Object v) {
        for (JsonObject r : rows) if (r.has(key) && s(r, key).equals(String.valueOf(v))) return r;
        return null;
    }

    JsonObject row(String table, String key, Object v) { return row(rows(table), key, v); }

    JsonObject find(String table, String key, int id) {
        JsonObject r = row(table, key, id);
        if (r == null) throw new Fail(404);
        return r;
    }

    JsonObject store(int id) { return find("stores", "storeID", id); }

    static JsonArray arr(JsonObject o, String k) { return o.getAsJsonArray(k); }

    static boolean has(JsonArray a, int v) { return list(a, JsonElement::getAsInt).contains(v); }

    /** Sets or clears v in a; gives whether v was newly set. */
    static boolean toggle(JsonArray a, int v, boolean on) {
        boolean had = has(a, v);
        if (on && !had) a.add(v);
        if (!on) a.remove(new JsonPrimitive(v));
        return on && !had;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) { return (int) dbl(o, k); }

    static double dbl(JsonObject o, String k) {
        String v = s(o, k).trim();
        return v.isEmpty() || v.equals("false") ? 0 : v.equals("true") ? 1 : Double.parseDouble(v);
    }

    static boolean bool(JsonObject o, String k) { return dbl(o, k) != 0; }

    /** The keys of src that it has, copied. */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (src.has(k) && !src.get(k).isJsonNull()) r.add(k, src.get(k));
        return r;
    }

    /** Adds to r the key, value pairs (null values left out), or all members of one JsonObject. */
    static JsonObject put(JsonObject r, Object... kv) {
        if (kv.length == 1) for (Map.Entry<String, JsonElement> e : ((JsonObject) kv[0]).entrySet()) r.add(e.getKey(), e.getValue());
        for (int k = 0; k + 1 < kv.length; k += 2) if (kv[k + 1] != null) r.add((String) kv[k], j(kv[k + 1]));
        return r;
    }

    static JsonObject o(Object... kv) { return put(new JsonObject(), kv); }

    static JsonElement j(Object v) {
        if (v == null || v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Object[]) v = Arrays.asList((Object[]) v);
        if (!(v instanceof Collection)) return new JsonPrimitive(String.valueOf(v));
        JsonArray a = new JsonArray();
        for (Object x : (Collection<?>) v) a.add(j(x));
        return a;
    }
}
