/*
 * Runs an event search by posting to the shared ApiClient and hands the parsed
 * AdvancedSearchEventParse to a ResultCallback. searchEvents only starts the request. An anonymous
 * ApiClient.ApiCallback forwards start as onEmpty, finish as onCancel, and error messages
 * unchanged. When the inherited isSuccess accepts the reply, its data string is parsed with Gson
 * and passed to onResult; otherwise getErrorMessage supplies the text for onError.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.AdvancedSearchEventParse;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class AdvancedSearchEventApi extends ResponseParser {
    /**
     * Log tag for failures while handling a reply.
     */
    private String tag = AdvancedSearchEventApi.class.getSimpleName();

    /**
     * body is the search payload. Every use of callback is null-checked, so a caller may pass null
     * and ignore the outcome.
     */
    public void searchEvents(final Context context, String body, final ResultCallback callback) {
        JSONObject json = new JSONObject();

        // "event/search" is concatenated onto the base URL, so the base must end in a slash; body
        // passes through unchanged.
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "event/search", json, body, new ApiClient.ApiCallback() {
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
                        String data = getResponseData(response);
                        // A null data string makes Gson return null, which reaches onResult
                        // unchanged.
                        AdvancedSearchEventParse parse = new Gson().fromJson(data, AdvancedSearchEventParse.class);

                        if (callback != null) {
                            callback.onResult(parse);
                        }
                    } else {
                        String message = getErrorMessage(context, response);

                        if (callback != null) {
                            callback.onError(message);
                        }
                    }
                } catch (Exception e) {
                    // Parse failures, and any exception thrown by the caller's onResult since it
                    // runs inside the try, are logged and then reported through onError.
                    LogUtils.log(tag, e.getMessage());

                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
