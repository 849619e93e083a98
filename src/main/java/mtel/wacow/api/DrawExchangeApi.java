/*
 * Posts an exchange draw request to draw_exchange_api.php and reports the outcome through
 * ResultCallback. drawExchange wraps the caller's callback in an anonymous ApiClient.ApiCallback:
 * onStart maps to onEmpty, onFinish to onCancel, and transport errors pass straight to onError. A
 * response that isSuccess accepts produces onResult with a fresh ExchangeParse; otherwise
 * getErrorMessage supplies the text for onError.
 */
package mtel.wacow.api;

import android.content.Context;

import mtel.wacow.listener.ResultCallback;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.parse.ExchangeParse;

import org.json.JSONObject;

public class DrawExchangeApi extends ResponseParser {

    private String tag = DrawExchangeApi.class.getSimpleName();

    /**
     * context is captured for the error-message lookup inside the callback, and body is sent as
     * given. This class uses no Gson parsing.
     */
    public void drawExchange(final Context context, String body, final ResultCallback callback) {

        JSONObject params = new JSONObject();
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "draw_exchange_api.php", params, body, new ApiClient.ApiCallback() {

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

                        // the response body is not parsed; an empty result signals success
                        ExchangeParse exchangeParse = new ExchangeParse();
                        if (callback != null) {
                            callback.onResult(exchangeParse);
                        }
                    } else {
                        // The server's failure text is resolved before the null check, so it is
                        // computed even when no callback is listening.
                        String errorMessage = getErrorMessage(context, response);
                        if (callback != null) {
                            callback.onError(errorMessage);
                        }
                    }

                } catch (Exception e) {
                    // Exceptions raised while checking the response or building the result are
                    // logged under tag and forwarded to onError.
                    LogUtils.log(tag, e.getMessage());
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
