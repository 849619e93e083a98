/*
 * Fetches records by posting the body to get_record.php and turns each element of the reply's data
 * array into a RecordParse with Gson. The listener is told onEmpty at start and onCancel at
 * finish. On an accepted reply it gets onResults with the whole array; otherwise it gets onError
 * with the server message or the exception's message. When callback is null, the request still
 * runs but nothing is reported.
 */
package mtel.wacow.api;

import android.content.Context;

import com.google.gson.Gson;

import mtel.wacow.api2.ApiConfig;
import mtel.wacow.network.ApiClient;
import mtel.wacow.network.ResponseParser;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.RecordParse;
import mtel.wacow.listener.ResultCallback;

import org.json.JSONObject;

public class GetRecordTask extends ResponseParser {
    /**
     * Log tag for exceptions caught while decoding the reply.
     */
    private String tag = GetRecordTask.class.getSimpleName();

    /**
     * 取得紀錄
     */
    public void getRecords(final Context context, String body, final ResultCallback callback) {
        JSONObject values = new JSONObject();

        ApiClient api = ApiClient.getInstance(context);

        // The params stay the empty JSONObject created above, and body goes to ApiClient.request
        // unchanged. The path is joined straight onto the base URL.
        api.request(ApiClient.METHOD_POST, ApiConfig.getBaseUrl() + "get_record.php", values, body, new ApiClient.ApiCallback() {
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
                        // Each element is a JSON string. Their order is kept, so parses[i] always
                        // comes from datas[i].
                        String[] datas = getResponseDataArray(response);

                        Gson gson = new Gson();

                        // Sized to datas.length. A zero-length data array yields an empty
                        // RecordParse array passed to onResults, not onEmpty.
                        RecordParse[] parses = new RecordParse[datas.length];

                        for (int i = 0; i < datas.length; i++) {
                            RecordParse parse = gson.fromJson(datas[i], RecordParse.class);
                            parses[i] = parse;
                        }

                        if (callback != null)
                            callback.onResults(parses);
                    } else {
                        String message = getErrorMessage(context, response);
                        if (callback != null)
                            callback.onError(message);
                    }
                } catch (Exception e) {
                    // If any element is malformed, Gson throws and the whole batch is dropped; the
                    // listener then gets only onError.
                    LogUtils.log(tag, e.getMessage());
                    if (callback != null)
                        callback.onError(e.getMessage());
                }
            }
        });
    }
}
