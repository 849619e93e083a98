/*
 * Submits a coupon award draw by POSTing body to draw_coupon_award_api.php and returns the
 * server's data as a DrawCouponAwardParse. drawCouponAward creates one anonymous
 * ApiClient.ApiCallback per call, capturing context and callback, and the instance keeps no state
 * apart from tag. Start and finish events reach the caller as onEmpty and onCancel, and every
 * failure path ends in onError.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.listener.ResultCallback;
import mtel.wacow.api2.ApiConfig;
import mtel.wacow.log.LogUtils;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.parse.DrawCouponAwardParse;

import org.json.JSONObject;

public class DrawCouponAwardApi extends ResponseParser {

    private String tag = DrawCouponAwardApi.class.getSimpleName();

    /**
     * Each call issues a new request, so calling twice sends two draws; nothing here tracks a
     * request already in flight.
     */
    public void drawCouponAward(final Context context, String body, final ResultCallback callback) {

        JSONObject params = new JSONObject();
        ApiClient.getInstance(context).request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "draw_coupon_award_api.php", params, body, new ApiClient.ApiCallback() {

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
                        // Only the data portion of the response is handed to Gson, not the whole
                        // object. A null result from an empty data string is passed to onResult
                        // unchanged.
                        String dataString = getResponseData(response);
                        DrawCouponAwardParse drawCouponAwardParse = (new Gson()).fromJson(dataString, DrawCouponAwardParse.class);
                        if (callback != null) {
                            callback.onResult(drawCouponAwardParse);
                        }
                    } else {
                        String errorMessage = getErrorMessage(context, response);
                        if (callback != null) {
                            callback.onError(errorMessage);
                        }
                    }

                } catch (Exception e) {
                    // The exception is logged under this class's tag before its message goes to
                    // onError.
                    LogUtils.log(tag, e.getMessage());
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }
}
