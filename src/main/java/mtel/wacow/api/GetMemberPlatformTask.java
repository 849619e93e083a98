/*
 * Posts the body to the mem_paltform_api.php endpoint through ApiClient and reports progress to an
 * optional ResultCallback. The listener sees onEmpty when the request starts and onCancel when it
 * finishes. A reply accepted by isSuccess produces onResult with a MemberInfoParams. Transport
 * errors, rejected replies and thrown exceptions all reach the listener as onError.
 */
package mtel.wacow.api;

import android.content.Context;

import mtel.wacow.api2.ApiConfig;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.log.LogUtils;
import mtel.wacow.params.MemberInfoParams;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class GetMemberPlatformTask extends ResponseParser {
    /**
     * Log tag used only in the catch block of onSuccess.
     */
    private String tag = GetMemberPlatformTask.class.getSimpleName();

    /**
     * 取得平台資訊
     */
    public void getMemberPlatform(final Context context, String body, final ResultCallback callback) {
        // Left empty: the request content travels in body, and this object only fills the params
        // argument of ApiClient.request.
        JSONObject values = new JSONObject();

        ApiClient api = ApiClient.getInstance(context);

        api.request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "mem_paltform_api.php", values, body, new ApiClient.ApiCallback() {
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
                        MemberInfoParams parse = new MemberInfoParams();

                        if (callback != null)
                            callback.onResult(parse);
                    } else {
                        // A rejected reply is turned into text by the inherited getErrorMessage,
                        // which also receives the Context.
                        String message = getErrorMessage(context, response);
                        if (callback != null)
                            callback.onError(message);
                    }
                } catch (Exception e) {
                    // Exceptions raised by the inherited helpers end here, so the listener gets
                    // onError in place of onResult.
                    LogUtils.log(tag, e.getMessage());
                    if (callback != null)
                        callback.onError(e.getMessage());
                }
            }
        });
    }
}
