/*
 * Resets the member token by posting the body to reset_mem_token.php. When a reply arrives, the
 * outcome is wrapped in a TokenIDParse that holds the caller's tokenId and a success flag. Every
 * branch inside the try ends with onResult carrying that object; the failure branches send onError
 * first. A transport error, by contrast, reaches the listener only as onError, with no
 * TokenIDParse.
 */
package mtel.wacow.api;

import android.content.Context;

import mtel.wacow.api2.ApiConfig;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.TokenIDParse;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

/**
 * Resets the member token and reports the outcome as a TokenIDParse carrying the caller's token id.
 */
public class ResetMemTokenTask extends ResponseParser {
    /**
     * Log tag for exceptions caught while checking the reply.
     */
    private String tag = ResetMemTokenTask.class.getSimpleName();

    /**
     * 更新token
     */
    public void resetMemToken(final Context context, String body, final String tokenId, final ResultCallback callback) {
        JSONObject values = new JSONObject();
        ApiClient api = ApiClient.getInstance(context);

        api.request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "reset_mem_token.php", values, body, new ApiClient.ApiCallback() {
            @Override
            public void onStart() {
                if (callback != null)
                    callback.onEmpty();

            }

            @Override
            public void onFinish() {
                if (callback != null)
                    callback.onCancel();
            }

            @Override
            public void onError(String message) {
                // No TokenIDParse is produced on this path; the listener gets the error text
                // alone.
                if (callback != null)
                    callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject response) {

                // Built before the try so the catch block can still hand the same object, with
                // tokenId set, to onResult.
                TokenIDParse parse = new TokenIDParse();
                parse.setTokenID(tokenId);
                try {
                    if (isSuccess(response)) {
                        parse.setSuccess(true);

                        if (callback != null)
                            callback.onResult(parse);
                    } else {
                        // On a rejected reply the listener receives onError first and then
                        // onResult with success false, so it sees two callbacks for one reply.
                        parse.setSuccess(false);
                        String message = getErrorMessage(context, response);
                        if (callback != null)
                            callback.onError(message);
                        if (callback != null)
                            callback.onResult(parse);
                    }
                } catch (Exception e) {
                    // If the exception came before setSuccess ran, the flag keeps whatever value
                    // TokenIDParse starts with. The listener again gets onError followed by
                    // onResult.
                    LogUtils.log(tag, e.getMessage());
                    if (callback != null)
                        callback.onError(e.getMessage());
                    if (callback != null)
                        callback.onResult(parse);
                }
            }
        });
    }
}
