/*
 * Requests location autocomplete entries through the shared ApiClient and passes them to a
 * ResultCallback as plain strings. Unlike the Gson-based requests, the strings from
 * getResponseDataArray go to onResults without any parsing. An anonymous ApiClient.ApiCallback
 * relays start as onEmpty, finish as onCancel, and errors unchanged. Rejected replies are reported
 * with getErrorMessage's text.
 */
package mtel.wacow.api;

import android.content.Context;

import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class LocationAutocompleteApi extends ResponseParser {
    /**
     * Log tag used when handling a reply throws.
     */
    private String tag = LocationAutocompleteApi.class.getSimpleName();

    /**
     * Only starts the request; the outcome arrives through callback, which may be null.
     */
    public void loadLocationAutocomplete(final Context context, String body, final ResultCallback callback) {
        JSONObject json = new JSONObject();

        // body is forwarded unchanged to ApiClient; the endpoint name is appended to the base URL
        // with no separator.
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "get_location_autocomplete.php", json, body, new ApiClient.ApiCallback() {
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
                        // Each element is the raw string from the reply's data array, in reply
                        // order. A zero-length array is delivered as is.
                        String[] parse = getResponseDataArray(response);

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
                    // Without a parsing step, this mainly catches exceptions from
                    // getResponseDataArray or from the caller's onResults.
                    LogUtils.log(tag, e.getMessage());

                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
