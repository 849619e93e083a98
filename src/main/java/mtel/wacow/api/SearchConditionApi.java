/*
 * Loads search conditions by posting to the shared ApiClient and delivers a Condition[] to a
 * ResultCallback. The reply's data string is parsed into a ConditionParse wrapper, and only the
 * array from its getCondition is passed on. An anonymous ApiClient.ApiCallback relays start as
 * onEmpty, finish as onCancel, and errors unchanged. Replies that the inherited isSuccess rejects
 * become onError messages.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.Condition;
import mtel.wacow.parse.ConditionParse;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class SearchConditionApi extends ResponseParser {
    /**
     * Log tag for failures while handling a reply.
     */
    private String tag = SearchConditionApi.class.getSimpleName();

    /**
     * Asynchronous; callback may be null, in which case the request still runs but its result is
     * dropped.
     */
    public void loadSearchCondition(final Context context, String body, final ResultCallback callback) {
        JSONObject json = new JSONObject();

        // The endpoint name is concatenated straight onto the base URL; body is forwarded
        // unchanged.
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "get_search_condition.php", json, body, new ApiClient.ApiCallback() {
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
                        Gson gson = new Gson();
                        // If data is null, Gson returns null and getCondition throws a
                        // NullPointerException, which the catch block reports as onError.
                        // Otherwise the array from getCondition, possibly null, is passed straight
                        // to onResults.
                        Condition[] parse = gson.fromJson(data, ConditionParse.class).getCondition();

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
                    // Also catches exceptions thrown by the caller's onResults, which runs inside
                    // the try.
                    LogUtils.log(tag, e.getMessage());

                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
