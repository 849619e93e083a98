/*
 * Loads beacons by posting to the shared ApiClient and relays the outcome to a ResultCallback. An
 * anonymous ApiClient.ApiCallback reports the request's start as onEmpty and its finish as
 * onCancel, and passes transport errors straight to onError. When the inherited isSuccess accepts
 * a reply, getResponseDataArray gives one JSON string per beacon, and a single Gson instance
 * parses them in order. A rejected reply is turned into text by getErrorMessage.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.BeaconParse;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

/**
 * Loads beacons and delivers a BeaconParse[] through onResults.
 */
public class BeaconApi extends ResponseParser {
    /**
     * Log tag, used only in the catch block below.
     */
    private String tag = BeaconApi.class.getSimpleName();

    /**
     * Starts the request and returns immediately. Null-checked callback calls let a caller pass
     * null.
     */
    public void loadBeacons(final Context context, String body, final ResultCallback callback) {
        JSONObject json = new JSONObject();

        // The endpoint name is appended to the base URL directly; body passes through unchanged.
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "get_beacon_api.php", json, body, new ApiClient.ApiCallback() {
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

                        // Sized from data.length, so element i always comes from data[i]. An empty
                        // data array gives an empty BeaconParse array through onResults.
                        BeaconParse[] parse = new BeaconParse[data.length];

                        for (int i = 0; i < data.length; i++) {
                            // A parse failure on any element throws out of the loop, so the caller
                            // gets onError rather than a partly filled array.
                            parse[i] = gson.fromJson(data[i], BeaconParse.class);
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
                    // Also catches exceptions thrown inside the caller's onResults, which are then
                    // reported as onError.
                    LogUtils.log(tag, e.getMessage());

                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
