/*
 * Loads the user's favourite activities by posting to the get_my_favoriteactivity.php endpoint
 * through the shared ApiClient, and delivers them as an ActivityParse[] through onResults. An
 * anonymous ApiClient.ApiCallback relays start as onEmpty, finish as onCancel, and errors
 * unchanged. When the inherited isSuccess accepts a reply, each string from getResponseDataArray
 * is parsed with one Gson instance; otherwise getErrorMessage supplies the onError text.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.ActivityParse;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class FavoriteActivityListApi extends ResponseParser {
    /**
     * Log tag for failures while handling a reply.
     */
    private String tag = FavoriteActivityListApi.class.getSimpleName();

    /**
     * Asynchronous, with no return value. A null callback sends the request but discards its
     * results.
     */
    public void loadFavoriteActivities(final Context context, String body, final ResultCallback callback) {
        JSONObject json = new JSONObject();

        // The endpoint name is appended to the base URL directly; body passes through unchanged.
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "get_my_favoriteactivity.php", json, body, new ApiClient.ApiCallback() {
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

                        // One ActivityParse per string, in the same order. No strings yields an
                        // empty array, not onError.
                        ActivityParse[] parse = new ActivityParse[data.length];

                        for (int i = 0; i < data.length; i++) {
                            // The loop is all or nothing: one element that fails to parse throws
                            // to the catch block, and nothing is delivered through onResults.
                            parse[i] = gson.fromJson(data[i], ActivityParse.class);
                        }

                        if (callback != null) {
                            callback.onResults(parse);
                        }
                    } else {
                        String message = getErrorMessage(context, response);

                        if (callback != null) {
                            callback.onError(message);
                        }
                    }
                } catch (Exception e) {
                    // The message may be null, and it is forwarded to onError as is.
                    LogUtils.log(tag, e.getMessage());

                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
