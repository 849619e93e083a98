/*
 * Fetches a list of events by POSTing body to get_event_list_api.php and mapping the returned data
 * array, element by element, onto EventParse objects. fetchEventList passes ApiClient an anonymous
 * ApiCallback bound to the caller's ResultCallback. Lifecycle events arrive as onEmpty on start
 * and onCancel on finish, the parsed events as a single onResults call, and any failure as
 * onError. Calls share no state apart from the tag used for logging.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.listener.ResultCallback;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.parse.EventParse;

import org.json.JSONObject;

public class EventListApi extends ResponseParser {

    private String tag = EventListApi.class.getSimpleName();

    public void fetchEventList(final Context context, String body, final ResultCallback callback) {

        JSONObject params = new JSONObject();
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "get_event_list_api.php", params, body, new ApiClient.ApiCallback() {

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
                        // If the data array is empty, the loop does not run and onResults still
                        // fires with a zero-length EventParse array. An empty list therefore
                        // counts as success, not as an error.
                        String[] dataStrings = getResponseDataArray(response);
                        Gson gson = new Gson();
                        EventParse[] eventParse = new EventParse[dataStrings.length];
                        for (int i = 0; i < dataStrings.length; i++) {
                            eventParse[i] = gson.fromJson(dataStrings[i], EventParse.class);
                        }
                        if (callback != null) {
                            callback.onResults(eventParse);
                        }
                    } else {
                        String errorMessage = getErrorMessage(context, response);
                        if (callback != null) {
                            callback.onError(errorMessage);
                        }
                    }

                } catch (Exception e) {
                    // A parsing exception on any element discards the events parsed so far, and
                    // only onError reaches the caller.
                    LogUtils.log(tag, e.getMessage());
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }

}
