/*
 * Fetches the advanced search menu by posting to the shared ApiClient and delivers an
 * AdvancedSearchMenuParse to a ResultCallback. The anonymous ApiClient.ApiCallback is the only
 * link between the two. It reports start as onEmpty and finish as onCancel, and forwards errors.
 * On a reply, it lets the inherited isSuccess choose between parsing with Gson and sending the
 * getErrorMessage text.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.AdvancedSearchMenuParse;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class AdvancedSearchMenuApi extends ResponseParser {
    /**
     * Tag passed to LogUtils when handling a reply throws.
     */
    private String tag = AdvancedSearchMenuApi.class.getSimpleName();

    /**
     * Starts the request and returns. Results come back later through callback, which may be null.
     */
    public void loadAdvancedSearchMenu(final Context context, String body, final ResultCallback callback) {
        JSONObject json = new JSONObject();

        // "menu/search" is appended to the base URL with no separator; body is forwarded
        // unchanged.
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "menu/search", json, body, new ApiClient.ApiCallback() {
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
                        // Gson maps the data string onto AdvancedSearchMenuParse. Unknown JSON
                        // fields are ignored, and missing ones keep their default values.
                        AdvancedSearchMenuParse parse = new Gson().fromJson(data, AdvancedSearchMenuParse.class);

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
                    // Because callback.onResult runs inside the try, an exception thrown by the
                    // caller's own handler is also caught here and reported as onError.
                    LogUtils.log(tag, e.getMessage());

                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
