/*
 * Retrieves event categories by POSTing body to get_event_category_api.php and converting each
 * element of the response's data array into an EventFilterParse. fetchEventCategories hands
 * ApiClient an anonymous ApiCallback that translates network events for the ResultCallback:
 * onStart becomes onEmpty, onFinish becomes onCancel, and a successful parse goes out as an array
 * through onResults. Server-side failures and parsing exceptions are both reported through
 * onError.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.listener.ResultCallback;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.parse.EventFilterParse;

import org.json.JSONObject;

public class EventCategoryApi extends ResponseParser {

    private String tag = EventCategoryApi.class.getSimpleName();

    public void fetchEventCategories(final Context context, String body, final ResultCallback callback) {

        JSONObject params = new JSONObject();
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "get_event_category_api.php", params, body, new ApiClient.ApiCallback() {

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
                        // getResponseDataArray yields one JSON string per category, and a single
                        // Gson instance is reused across the loop instead of one per element.
                        String[] dataStrings = getResponseDataArray(response);
                        Gson gson = new Gson();
                        // Index i of the output matches index i of dataStrings, so the server's
                        // category order is kept; for example, two strings give a two-element
                        // array.
                        EventFilterParse[] eventFilterParse = new EventFilterParse[dataStrings.length];
                        for (int i = 0; i < dataStrings.length; i++) {
                            eventFilterParse[i] = gson.fromJson(dataStrings[i], EventFilterParse.class);
                        }
                        if (callback != null) {
                            callback.onResults(eventFilterParse);
                        }
                    } else {

                        String errorMessage = getErrorMessage(context, response);
                        if (callback != null) {
                            callback.onError(errorMessage);
                        }
                    }

                } catch (Exception e) {
                    // One bad element aborts the whole loop. The caller receives only onError,
                    // never a partial array.
                    LogUtils.log(tag, e.getMessage());
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }

            }
        });
    }

}
