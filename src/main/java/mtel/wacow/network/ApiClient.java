package mtel.wacow.network;

import android.content.Context;

import com.a.a.a.e;
import com.a.a.a.k;
import com.a.a.d;
import com.a.a.h;
import com.a.a.i;
import com.a.a.j;
import com.a.a.l;
import com.a.a.m;
import com.a.a.n;
import com.a.a.q;
import com.a.a.r;
import com.a.a.s;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtel.wacow.R;
import mtel.wacow.log.LogUtils;
import mtel.wacow.prefs.UserSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared client that queues JSON requests and turns their outcomes into ApiCallback
 * calls.
 */
public class ApiClient {

    private static final String TAG = ApiClient.class.getSimpleName();

    public static int METHOD_GET = 0;
    public static int METHOD_POST = 1;

    private static m requestQueue;

    private Context context;

    static ApiClient instance;

    int requestMethod = METHOD_GET;

    /**
     * requestQueue is static and is replaced each time an ApiClient is built. getInstance builds
     * only one.
     */
    public ApiClient(Context context){
        requestQueue = k.a(context);
        this.context = context;
    }

    /**
     * The first context passed is kept for resources, the language lookup and the queue. Later
     * arguments are ignored.
     */
    public static ApiClient getInstance(Context context){
        if(instance == null){
            instance = new ApiClient(context);
        }
        return instance;
    }


    public void request(int reqMethod, String url, JSONObject params, final String body, final ApiCallback callback){
        doRequest(reqMethod, url, params, body, callback);
    }


    private void doRequest(int reqMethod,
                           final String url,
                           JSONObject params,
                           final String body,
                           final ApiCallback callback){
        LogUtils.log(TAG, "API : {\n\turl :" + url + "\n\tbody :" + body + "\n}");

        // Any non-zero method is used as given, and zero falls back to METHOD_GET. This must run
        // before ApiRequest is built, because its constructor reads requestMethod.
        if(reqMethod != 0){
            requestMethod = reqMethod;
        }
        else{
            requestMethod = METHOD_GET;
        }

        // This appends the language as the first query parameter, so url is expected to have no
        // '?' of its own.
        String mUrl = url + "?language=" + UserSettings.getLanguage(context);

        // onFinish always runs before onSuccess. Nothing is delivered when callback is null.
        n.b_2<JSONObject> responseListener = new n.b_2<JSONObject>() {
            @Override
            public void a(JSONObject response) {
                if (callback != null) {
                    callback.onFinish();
                    LogUtils.log(TAG, "API RESPONSE : " + response);
                    callback.onSuccess(response);
                }
            }
        };

        n.a_2 errorListener = new n.a_2() {
            @Override
            public void a(s error) {
                try{
                    String errorMessage = "";
                    // com.a.a.k is also what ApiRequest produces for bodies that cannot be decoded
                    // or are not JSON, so those cases show the parse-error text.
                    if (error instanceof r || error instanceof j) {
                        // timeout error
                        errorMessage = context.getString(R.string.http_response_msg_timeout);
                    } else if (error instanceof q) {
                        // server error
                        errorMessage = context.getString(R.string.http_response_msg_sever_error);
                    } else if (error instanceof h) {
                        // network error
                        errorMessage = context.getString(R.string.http_response_msg_network_error);
                    } else if (error instanceof com.a.a.k) {
                        // parse error
                        errorMessage = context.getString(R.string.http_response_msg_parse_error);
                    } else {
                        // other error
                        errorMessage = context.getString(R.string.http_response_msg_unknown);
                    }
                    // A null error produces no callback at all, so onFinish is skipped as well.
                    if (callback != null && error != null) {
                        callback.onFinish();
                        callback.onError(errorMessage);
                        LogUtils.log(TAG, "response error : " + errorMessage);
                    }
                }catch (Exception ex){
                    if (callback != null && error != null) {
                        callback.onFinish();
                        callback.onError(error.toString());
                        LogUtils.log(TAG, "response error : " + ex);
                    }
                }
            }
        };
        ApiRequest apiRequest = new ApiRequest(mUrl, params, body, responseListener, errorListener);
        apiRequest.a(new d(30000, -1, 1f));
        requestQueue.a(apiRequest);
        // onStart fires only after the request is already queued.
        callback.onStart();
    }


    private class ApiRequest extends l<JSONObject> {

        private Map<String, String> params;
        private String body;

        private n.b_2<JSONObject> listener;

        /**
         * The raw body string is sent as it is, encoded with the platform default charset. The
         * params map is not part of this body.
         */
        @Override
        public byte[] p() {
            return body.getBytes();
        }

        ApiRequest(String url,
                   JSONObject params,
                   String body,
                   n.b_2<JSONObject> reponseListener,
                   n.a_2 errorListener) {
            super(requestMethod, url, errorListener);
            this.listener = reponseListener;
            this.body = body;
            // Each value is copied in its string form. Copying stops at the first key that throws,
            // and the entries copied so far are kept.
            Iterator keys = params.keys();
            Map<String, String> hashReceiver = new HashMap<String, String>();
            try {
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = (String) params.getString(key);
                    hashReceiver.put(key, value);
                }
            } catch (Exception ex) {
            }
            this.params = hashReceiver;
        }


        @Override
        protected Map<String, String> m() {
            return params;
        }

        @Override
        public String o() {
            return "application/json";
        }

        @Override
        public Map<String, String> h() {
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            return headers;
        }

        /**
         * Both decoding failures and JSON failures become com.a.a.k errors, which the error
         * listener reports with the parse-error message.
         */
        @Override
        protected n<JSONObject> a(i response) {
            n<JSONObject> result;
            try {
                String jsonString = new String(
                        response.b,
                        e.a(response.c));
                result = n.a(new JSONObject(jsonString),
                        e.a(response));
            } catch (UnsupportedEncodingException e) {
                result = n.a(new com.a.a.k(e));
            } catch (JSONException je) {
                result = n.a(new com.a.a.k(je));
            }
            return result;
        }

        @Override
        protected void a(JSONObject t) {
            listener.a(t);
        }
    }

    /**
     * For each request the order is onStart, then onFinish, followed by onSuccess or onError.
     */
    public interface ApiCallback {
        public void onStart();

        public void onError(String errorMessage);

        public void onSuccess(JSONObject response);

        public void onFinish();
    }
}
