/*
 * Posts body to set_store_score_api.php and reports a boolean outcome instead of parsed data. A
 * true result flag produces onResult(true). A false flag or an exception produces onError with a
 * message, followed by onResult(false). Transport failures from ApiClient reach only onError.
 * onStart and onFinish are relayed as onEmpty and onCancel.
 */
package mtel.wacow.api;

import android.content.Context;

import mtel.wacow.listener.ResultCallback;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;

import org.json.JSONObject;

public class StoreScoreApi  extends ResponseParser{
    private String tag = StoreScoreApi.class.getSimpleName();
    public void setStoreScore(final Context context, String body, final ResultCallback callback){

        // Left without keys; the score data goes to the server only through body.
        JSONObject postData = new JSONObject();
        ApiClient.getInstance(context).request(
                ApiClient.METHOD_POST,
                ApiConfig.getBaseUrl() + "set_store_score_api.php",
                postData,
                body,
                new ApiClient.ApiCallback() {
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
                    public void onError(String errorMessage) {
                        // On this path no onResult(false) follows, so a handler that waits only
                        // for onResult will not hear about network failures.
                        if (callback != null) {
                            callback.onError(errorMessage);
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // No responseData is read here; the result flag alone decides the
                            // outcome.
                            if (isSuccess(response)) {
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                            } else {
                                String errorMessage = getErrorMessage(context, response);
                                // A rejected score produces two calls in order, onError and then
                                // onResult(false), so handlers must cope with both.
                                if (callback != null) {
                                    callback.onError(errorMessage);
                                }

                                if (callback != null) {
                                    callback.onResult(false);
                                }
                            }
                        } catch (Exception ex) {
                            LogUtils.log(tag, ex.getMessage());
                            if (callback != null) {
                                callback.onError(ex.getMessage());
                            }

                            // Mirrors the rejection branch: onError with the exception message,
                            // then onResult(false).
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    }
                });
    }
}
