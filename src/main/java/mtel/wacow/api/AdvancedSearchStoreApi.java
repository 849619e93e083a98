/*
 * Runs a store search through the shared ApiClient and returns an AdvancedSearchStoreParse to a
 * ResultCallback. The anonymous ApiClient.ApiCallback relays the request's start as onEmpty and
 * its finish as onCancel, and passes error messages through. On a reply, it uses the inherited
 * isSuccess to choose between parsing the data with Gson and reporting getErrorMessage's text.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.AdvancedSearchStoreParse;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class AdvancedSearchStoreApi extends ResponseParser {
    /**
     * Log tag used in the onSuccess catch block.
     */
    private String tag = AdvancedSearchStoreApi.class.getSimpleName();

    /**
     * Asynchronous; the caller learns the outcome only through callback. Passing null is allowed
     * and drops every notification.
     */
    public void searchStores(final Context context, String body, final ResultCallback callback) {
        JSONObject json = new JSONObject();

        // "store/search" is concatenated onto the base URL; body passes through unchanged and the
        // json params are empty.
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "store/search", json, body, new ApiClient.ApiCallback() {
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
                        // If the data string is null, Gson returns null and onResult is called
                        // with null.
                        AdvancedSearchStoreParse parse = new Gson().fromJson(data, AdvancedSearchStoreParse.class);

                        if (callback != null) {
                            callback.onResult(parse);
                        }
                    } else {
                        // A rejected reply never reaches Gson; getErrorMessage receives the
                        // context along with the reply.
                        String message = getErrorMessage(context, response);

                        if (callback != null) {
                            callback.onError(message);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from parsing or from the caller's onResult are logged, then sent
                    // to onError with their message, which may be null.
                    LogUtils.log(tag, e.getMessage());

                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
