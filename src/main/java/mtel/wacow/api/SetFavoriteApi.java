/*
 * Sets a favourite by posting body to set_favorite_api.php through the shared ApiClient and
 * returns the parsed FavoriteParse to a ResultCallback. An anonymous ApiClient.ApiCallback reports
 * start as onEmpty and finish as onCancel. A transport error triggers two notifications, onError
 * and then onResult with Boolean false. A reply accepted by the inherited isSuccess is parsed with
 * Gson; a rejected one only gets onError.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.FavoriteParse;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class SetFavoriteApi extends ResponseParser {
    /**
     * Log tag for exceptions caught in onSuccess; its value is the simple name of
     * GetStoreInfoTask.
     */
    private String tag = GetStoreInfoTask.class.getSimpleName();
    
    /**
     * Starts the request and returns. The caller's onResult may receive either a FavoriteParse or
     * a Boolean, so it must check the type.
     */
    public void setFavorite(final Context context, String body, final ResultCallback callback) {
        JSONObject json = new JSONObject();

        // body is forwarded unchanged to ApiClient; the json params are empty.
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "set_favorite_api.php", json, body, new ApiClient.ApiCallback() {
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
                    // Runs after onError, so a transport failure also delivers false through
                    // onResult. A rejected reply or a parse error does not.
                    callback.onResult(Boolean.valueOf(false));
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (isSuccess(response)) {
                        String data = getResponseData(response);
                        // A null data string makes Gson return null, which onResult receives as
                        // is.
                        FavoriteParse parse = new Gson().fromJson(data, FavoriteParse.class);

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
                    // Parse errors and exceptions from the caller's onResult end here and produce
                    // onError only, with no Boolean false.
                    LogUtils.log(tag, e.getMessage());

                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
