/*
 * Fetches the activity list by posting to the shared ApiClient and passes the outcome to a
 * ResultCallback. An anonymous ApiClient.ApiCallback maps the network lifecycle onto the caller's
 * callback: start goes out as onEmpty, finish as onCancel, and transport errors as onError. When
 * the inherited isSuccess accepts a reply, getResponseDataArray splits it into one JSON string per
 * item, and a single Gson instance parses each one. A rejected reply is turned into a message by
 * getErrorMessage.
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

/**
 * Loads the activity list and delivers an ActivityParse[] through onResults.
 */
public class ActivityListApi extends ResponseParser {
    /**
     * Log tag for exceptions caught while handling a reply.
     */
    private String tag = ActivityListApi.class.getSimpleName();

    /**
     * Asynchronous: this method only starts the request. A null callback is allowed and simply
     * silences all results.
     */
    public void loadActivityList(final Context context, String body, final ResultCallback callback) {
        JSONObject json = new JSONObject();

        // The endpoint is appended to the base URL with no slash, so the base must end in one;
        // body is forwarded unchanged.
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "get_activity_list.php", json, body, new ApiClient.ApiCallback() {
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

                        // One slot per string, in the same order. A zero-length data array gives
                        // an empty array through onResults, not an error.
                        ActivityParse[] parse = new ActivityParse[data.length];

                        for (int i = 0; i < data.length; i++) {
                            // If any element fails to parse, the exception jumps to the catch
                            // block, so no partial array is delivered.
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
                    // Covers parse failures and also any exception thrown by the caller's own
                    // onResults, since that call sits inside the try.
                    LogUtils.log(tag, e.getMessage());

                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
