// Part of the Facebook sign-in stand-in (not an SDK class): the one local account that
// LoginManager signs in and that GraphRequest's "me" request answers for. Runs and tests can
// compare what the app saves and sends with these values.
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalAccount {

    public static final String ID = "100000000000001";
    public static final String NAME = "Local Tester";
    public static final String FIRST_NAME = "Local";
    public static final String LAST_NAME = "Tester";
    public static final String EMAIL = "local.tester@example.com";
    public static final String GENDER = "female";
    /** Graph API form, MM/dd/yyyy. */
    public static final String BIRTHDAY = "07/04/1990";
    public static final String PICTURE_URL = "http://127.0.0.1/facebook/" + ID + "/picture.jpg";

    /**
     * The "me" answer holding only the requested fields (a comma-separated list, as in the
     * "fields" parameter); with none requested, id and name.
     */
    static JSONObject me(String fields) {
        JSONObject me = new JSONObject();
        try {
            for (String field : (fields != null ? fields : "id,name").split(",")) {
                field = field.trim();
                if (field.equals("id")) {
                    me.put("id", ID);
                } else if (field.equals("name")) {
                    me.put("name", NAME);
                } else if (field.equals("first_name")) {
                    me.put("first_name", FIRST_NAME);
                } else if (field.equals("last_name")) {
                    me.put("last_name", LAST_NAME);
                } else if (field.equals("email")) {
                    me.put("email", EMAIL);
                } else if (field.equals("gender")) {
                    me.put("gender", GENDER);
                } else if (field.equals("birthday")) {
                    me.put("birthday", BIRTHDAY);
                } else if (field.equals("picture")) {
                    me.put("picture", new JSONObject().put("data", new JSONObject().put("url", PICTURE_URL)));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }
}
