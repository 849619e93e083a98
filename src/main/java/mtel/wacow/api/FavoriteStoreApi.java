/*
 * Requests favorite-store data by POSTing body to get_my_favoritestore.php and uses Gson to parse
 * the response data into a single FavoriteStoreParse. fetchFavoriteStores builds an anonymous
 * ApiClient.ApiCallback that turns onStart into onEmpty, onFinish into onCancel and transport
 * errors into onError. The data is read with getResponseData rather than as an array and is
 * delivered as one object through onResult.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.listener.ResultCallback;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.parse.FavoriteStoreParse;

import org.json.JSONObject;

public class FavoriteStoreApi extends ResponseParser {

    private String tag = FavoriteStoreApi.class.getSimpleName();

    /**
     * A null callback is tolerated: the request is still sent and every notification is skipped.
     */
    public void fetchFavoriteStores(final Context context, String body, final ResultCallback callback) {

        JSONObject params = new JSONObject();
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "get_my_favoritestore.php", params, body, new ApiClient.ApiCallback() {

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
            public void onError(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (isSuccess(response)) {
                        String dataString = getResponseData(response);
                        // Gson maps the data string onto FavoriteStoreParse's fields. A null or
                        // empty data string yields null, which is passed on to onResult.
                        FavoriteStoreParse favoriteStoreParse = (new Gson()).fromJson(dataString, FavoriteStoreParse.class);
                        if (callback != null) {
                            callback.onResult(favoriteStoreParse);
                        }
                    } else {

                        String errorMessage = getErrorMessage(context, response);
                        if (callback != null) {
                            callback.onError(errorMessage);
                        }
                    }

                } catch (Exception e) {
                    // The exception is logged under tag and then forwarded, so a malformed reply
                    // surfaces as onError instead of escaping the callback.
                    LogUtils.log(tag, e.getMessage());
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }

}
