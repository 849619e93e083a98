/*
 * Sends a phone number and verification code in the body to mem_authSMS_api.php. It then decodes
 * the reply's data field into a MemberParse with Gson. The listener is told onEmpty at start and
 * onCancel at finish, and gets onResult with the member on an accepted reply. Transport errors,
 * rejected replies and thrown exceptions arrive as onError.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.api2.ApiConfig;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.MemberParse;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class MemberAuthSmsTask extends ResponseParser {
    /**
     * Log tag for exceptions caught while decoding the reply.
     */
    private String tag = MemberAuthSmsTask.class.getSimpleName();

    /**
     * 手機號碼與驗證碼
     */
    public void memberAuthSms(final Context context, String body, final ResultCallback callback) {
        JSONObject values = new JSONObject();

        ApiClient api = ApiClient.getInstance(context);

        api.request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "mem_authSMS_api.php", values, body, new ApiClient.ApiCallback() {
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
                if (callback != null)
                    callback.onError(message);

            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (isSuccess(response)) {
                        // A single data string is read, since one member object is expected.
                        String data = getResponseData(response);

                        Gson gson = new Gson();
                        // Invalid JSON in data makes Gson throw, so the listener gets onError
                        // instead of onResult.
                        MemberParse parse = gson.fromJson(data, MemberParse.class);

                        if (callback != null)
                            callback.onResult(parse);
                    } else {
                        // The error text comes from the inherited getErrorMessage, which takes the
                        // Context as well as the response.
                        String message = getErrorMessage(context, response);
                        if (callback != null)
                            callback.onError(message);
                    }
                } catch (Exception e) {
                    // Logged and then forwarded, so onError may receive null when the exception
                    // has no message.
                    LogUtils.log(tag, e.getMessage());
                    if (callback != null)
                        callback.onError(e.getMessage());
                }
            }
        });
    }
}
