/*
 * Loads adverts by posting to the shared ApiClient and delivers them as an AdvertParse[] through a
 * ResultCallback's onResults. An anonymous ApiClient.ApiCallback relays start as onEmpty, finish
 * as onCancel, and errors unchanged. When the inherited isSuccess accepts a reply,
 * getResponseDataArray splits it into one JSON string per advert, and one shared Gson instance
 * parses each. Any other reply becomes an onError message from getErrorMessage.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.AdvertParse;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class AdvertApi extends ResponseParser {
    /**
     * Log tag for exceptions while handling a reply.
     */
    private String tag = AdvertApi.class.getSimpleName();

    /**
     * Only starts the request. callback may be null, in which case all results are dropped.
     */
    public void loadAdverts(final Context context, String body, final ResultCallback callback) {
        JSONObject json = new JSONObject();

        // The endpoint is appended to the base URL directly; body is forwarded unchanged.
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "get_advert_api.php", json, body, new ApiClient.ApiCallback() {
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

                        // The result length equals data.length: three strings give three adverts
                        // at indexes 0 to 2, and zero strings give an empty array.
                        AdvertParse[] parse = new AdvertParse[data.length];

                        for (int i = 0; i < data.length; i++) {
                            // One bad element stops the loop; the catch block then reports onError
                            // and no array is sent.
                            parse[i] = gson.fromJson(data[i], AdvertParse.class);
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
                    LogUtils.log(tag, e.getMessage());

                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
