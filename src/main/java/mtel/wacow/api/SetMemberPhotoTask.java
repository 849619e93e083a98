/*
 * Uploads a member photo by posting the body to mem_set_photo_api.php, and decodes the reply's
 * data field into a MemberParse with Gson. The listener sees onEmpty at start and onCancel at
 * finish, and onResult with the member on an accepted reply. Errors of every kind go to onError.
 * Failures are logged through android.util.Log with the stack trace.
 */
package mtel.wacow.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import mtel.wacow.api2.ApiConfig;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.parse.MemberParse;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class SetMemberPhotoTask extends ResponseParser {
    /**
     * Log tag passed to Log.e when decoding the reply throws.
     */
    private String tag = SetMemberPhotoTask.class.getSimpleName();

    /**
     * 填寫會員頭像api
     */
    public void setMemberPhoto(final Context context, String body, final ResultCallback callback) {
        JSONObject values = new JSONObject();

        ApiClient api = ApiClient.getInstance(context);

        api.request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "mem_set_photo_api.php", values, body, new ApiClient.ApiCallback() {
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
                        // One data string is expected, holding the updated member.
                        String data = getResponseData(response);

                        Gson gson = new Gson();
                        // Invalid JSON makes Gson throw and skips onResult.
                        MemberParse parse = gson.fromJson(data, MemberParse.class);

                        if (callback != null)
                            callback.onResult(parse);
                    } else {
                        String message = getErrorMessage(context, response);
                        if (callback != null)
                            callback.onError(message);
                    }
                } catch (Exception e) {
                    // String.valueOf logs the text "null" when the exception has no message, and
                    // passing e also records the stack trace.
                    Log.e(tag, String.valueOf(e.getMessage()), e);
                    if (callback != null)
                        callback.onError(e.getMessage() != null ? e.getMessage() : e.toString());
                }
            }
        });
    }
}
