/*
 * Fetches recommended search entries by posting to the get_autocomplete.php endpoint through the
 * shared ApiClient. An anonymous ApiClient.ApiCallback relays the request lifecycle to the
 * caller's ResultCallback: start goes out as onEmpty, finish as onCancel, and errors unchanged.
 * When the inherited isSuccess accepts a reply, getResponseDataArray supplies one JSON string per
 * entry, and a single Gson instance parses each into the array sent to onResults. A rejected reply
 * becomes an onError message.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.RecommendSearchParse;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

/**
 * Loads recommended search entries and delivers a RecommendSearchParse[] through onResults.
 */
public class RecommendSearchApi extends ResponseParser {
    /**
     * Log tag for exceptions caught in onSuccess.
     */
    private String tag = RecommendSearchApi.class.getSimpleName();

    /**
     * Returns immediately; results come back later through callback. A null callback silences all
     * notifications.
     */
    public void loadRecommendSearch(final Context context, String body, final ResultCallback callback) {
        JSONObject json = new JSONObject();

        // The endpoint name is concatenated onto the base URL; body is passed to ApiClient
        // unchanged.
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "get_autocomplete.php", json, body, new ApiClient.ApiCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onEmpty();
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(String message) {
                if (callback != null) {
                    callback.onError(message);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (isSuccess(response)) {
                        String[] data = getResponseDataArray(response);
                        Gson gson = new Gson();

                        // Same length and order as data: two strings produce parse[0] and
                        // parse[1], and zero strings produce an empty array.
                        RecommendSearchParse[] parse = new RecommendSearchParse[data.length];

                        for (int i = 0; i < data.length; i++) {
                            // If any string is not valid JSON for RecommendSearchParse, Gson
                            // throws and the loop stops, so onResults is never called for that
                            // reply.
                            parse[i] = gson.fromJson(data[i], RecommendSearchParse.class);
                        }

                        if (callback != null) {
                            callback.onResults(parse);
                        }
                    } else {
                        // getErrorMessage is given the context together with the rejected reply to
                        // produce the onError text.
                        String message = getErrorMessage(context, response);

                        if (callback != null) {
                            callback.onError(message);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.log(tag, e.getMessage());

                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
