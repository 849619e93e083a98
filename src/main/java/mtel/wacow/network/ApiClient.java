/*
 * Sends JSON-bodied HTTP requests through one Volley queue and turns the outcome into ApiCallback
 * calls. request hands off to doRequest, which stores the method in the shared requestMethod
 * field, appends the user's language to the URL, wraps both listeners in an ApiRequest and queues
 * it. A response goes through onFinish and then onSuccess. A failure is mapped by Volley error
 * type to a localized string and goes through onFinish and then onError. onStart comes last, after
 * the request is queued.
 */
package mtel.wacow.network;

import android.content.Context;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtel.wacow.R;
import mtel.wacow.log.LogUtils;
import mtel.wacow.prefs.UserSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    private static final String TAG = ApiClient.class.getSimpleName();

    /**
     * These equal Volley's Request.Method values for GET (0) and POST (1), because the chosen
     * value is passed straight to the Request constructor.
     */
    public static int METHOD_GET = 0;
    public static int METHOD_POST = 1;

    /**
     * Static, and reassigned whenever the constructor runs. Through getInstance the constructor
     * runs once, so all requests share one queue.
     */
    private static RequestQueue requestQueue;

    private Context context;

    /**
     * Created lazily by getInstance with the first Context given. That Context is kept for string
     * lookups and the language setting, and later Contexts are ignored.
     */
    static ApiClient instance;

    /**
     * ApiRequest's constructor reads this field through the enclosing instance, so doRequest must
     * set it before building the request.
     */
    int requestMethod = METHOD_GET;

    public ApiClient(Context context){
        requestQueue = Volley.newRequestQueue(context);
        this.context = context;
    }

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

        // Any nonzero value is passed through unchanged: 1 gives POST, while 0 falls back to GET.
        if(reqMethod != 0){
            requestMethod = reqMethod;
        }
        else{
            requestMethod = METHOD_GET;
        }

        // For example, base plus "hot_category.php" becomes base plus "hot_category.php?language="
        // followed by the stored language setting.
        String mUrl = url + "?language=" + UserSettings.getLanguage(context);

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // onFinish comes before onSuccess, so the API classes send onCancel before any
                // result. With a null callback the response is dropped.
                if (callback != null) {
                    callback.onFinish();
                    LogUtils.log(TAG, "API RESPONSE : " + response);
                    callback.onSuccess(response);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try{
                    // The order of the checks matters. Volley's NoConnectionError is a subclass of
                    // NetworkError, so it is tested first and shows the timeout text rather than
                    // the network-error text. Anything unmatched, including a null error, gets the
                    // unknown text.
                    String errorMessage = "";
                    // ParseError is also what ApiRequest produces for bodies that cannot be decoded
                    // or are not JSON, so those cases show the parse-error text.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        // timeout error
                        errorMessage = context.getString(R.string.http_response_msg_timeout);
                    } else if (error instanceof ServerError) {
                        // server error
                        errorMessage = context.getString(R.string.http_response_msg_sever_error);
                    } else if (error instanceof NetworkError) {
                        // network error
                        errorMessage = context.getString(R.string.http_response_msg_network_error);
                    } else if (error instanceof com.android.volley.ParseError) {
                        // parse error
                        errorMessage = context.getString(R.string.http_response_msg_parse_error);
                    } else {
                        // other error
                        errorMessage = context.getString(R.string.http_response_msg_unknown);
                    }
                    // A null error stops here without notifying the callback. Otherwise onFinish
                    // comes before onError, matching the order on the success path.
                    if (callback != null && error != null) {
                        callback.onFinish();
                        callback.onError(errorMessage);
                        LogUtils.log(TAG, "response error : " + errorMessage);
                    }
                }catch (Exception ex){
                    // Reached if a string lookup throws; the raw text of the VolleyError is sent
                    // instead of a localized message.
                    if (callback != null && error != null) {
                        callback.onFinish();
                        callback.onError(error.toString());
                        LogUtils.log(TAG, "response error : " + ex);
                    }
                }
            }
        };
        ApiRequest apiRequest = new ApiRequest(mUrl, params, body, responseListener, errorListener);
        // The timeout is 30000 ms with a negative retry count. DefaultRetryPolicy allows a retry
        // only while the attempt count stays at or below the maximum, so a timed-out request fails
        // after its single attempt.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 1f));
        requestQueue.add(apiRequest);
        // Unlike the listeners, this call needs a non-null callback. Volley posts deliveries to
        // the main thread, so when doRequest runs there, onStart still reaches the callback before
        // onFinish.
        callback.onStart();
    }


    /**
     * A Volley request that sends body as it is with a JSON content type and parses the reply into
     * a JSONObject. Its method comes from the enclosing client's requestMethod at construction
     * time.
     */
    private class ApiRequest extends Request<JSONObject> {

        private Map<String, String> params;
        private String body;

        private Response.Listener<JSONObject> listener;

        @Override
        public byte[] getBody() {
            // Encoded with the platform default charset, which is UTF-8 on Android; body must not
            // be null.
            return body.getBytes();
        }

        ApiRequest(String url,
                   JSONObject params,
                   String body,
                   Response.Listener<JSONObject> responseListener,
                   Response.ErrorListener errorListener) {
            super(requestMethod, url, errorListener);
            this.listener = responseListener;
            this.body = body;
            // Copies each top-level pair into a string map. A failure part way stops the copy and
            // keeps the pairs already added. The API classes pass an empty object, which gives an
            // empty map.
            Iterator keys = params.keys();
            Map<String, String> hashReceiver = new HashMap<String, String>();
            try {
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = params.getString(key);
                    hashReceiver.put(key, value);
                }
            } catch (Exception ex) {
            }
            this.params = hashReceiver;
        }


        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        public String getBodyContentType() {
            return "application/json";
        }

        /**
         * Repeats the JSON content type as an explicit header alongside getBodyContentType.
         */
        @Override
        public Map<String, String> getHeaders() {
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            return headers;
        }

        /**
         * Both decoding failures and JSON failures become ParseError errors, which the error
         * listener reports with the parse-error message.
         */
        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            Response<JSONObject> result;
            try {
                // The charset comes from the Content-Type header; Volley's parser falls back to
                // ISO-8859-1 when no charset is given.
                String jsonString = new String(
                        response.data,
                        HttpHeaderParser.parseCharset(response.headers));
                // Cache metadata is taken from the response headers so the queue's cache can use
                // it.
                result = Response.success(new JSONObject(jsonString),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                result = Response.error(new com.android.volley.ParseError(e));
            } catch (JSONException je) {
                result = Response.error(new com.android.volley.ParseError(je));
            }
            return result;
        }

        @Override
        protected void deliverResponse(JSONObject t) {
            // Forwards the parsed object to the listener built in doRequest, which calls onFinish
            // and then onSuccess.
            listener.onResponse(t);
        }
    }

    /**
     * doRequest drives these in order: onStart once the request is queued, then onFinish followed
     * by onSuccess or onError.
     */
    public interface ApiCallback {
        public void onStart();

        public void onError(String errorMessage);

        public void onSuccess(JSONObject response);

        public void onFinish();
    }
}
