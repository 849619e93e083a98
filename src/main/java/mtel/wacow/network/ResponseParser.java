/*
 * Reads the server's response envelope: a boolean result flag, an integer responseCode, and a
 * responseData value that is either a single item or an array. The API classes extend this class
 * and check isSuccess first, then call either a data getter or getErrorMessage. When a read fails,
 * each getter logs and returns a fallback instead of throwing.
 */
package mtel.wacow.network;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {
    static String TAG = ResponseParser.class.getSimpleName();

    public boolean isSuccess(JSONObject response){
        boolean isSuccess = false;
        try {
            // A missing or non-boolean value counts as failure; org.json also accepts the strings
            // "true" and "false".
            isSuccess = response.getBoolean("result");
        } catch (Exception ex) {
            Log.e(TAG, "result have wrong ,JSON to boolean is fail , data is [" + response.toString() + "]");
        }
        return isSuccess;
    }

    public String getErrorMessage(Context context, JSONObject response){
        String errorMessage = "";
        try {
            int responseCode = response.getInt("responseCode");
            errorMessage = ErrorMessageResolver.getInstance(context).getMessage(responseCode);
        } catch (Exception ex) {
            Log.e(TAG, "ErrorCode have wrong ,JSON to String is fail , data is [" + response.toString() + "]");
            // When responseCode is missing or not an integer, the exception text becomes the
            // message passed to the callback.
            errorMessage = ex.toString();
        }
        return errorMessage;
    }

    public String getResponseData(JSONObject response){
        String responseData = "";
        try {
            // An object or a number comes back as its JSON text, which callers hand to Gson. A
            // missing key leaves the empty string.
            responseData = response.getString("responseData");
        } catch (Exception ex) {
            Log.e(TAG, "data have wrong ,JSON to String is fail , data is [" + response.toString() + "]");
        }
        return responseData;
    }

    public String[] getResponseDataArray(JSONObject response){
        // Stays null when responseData is absent or not an array. The array is allocated before
        // the loop, so a failure part way returns it with trailing nulls.
        String[] responseDataArray = null;
        try {
            JSONArray data = response.getJSONArray("responseData");
            responseDataArray = new String[data.length()];
            for (int i = 0; i < data.length(); i++) {
                responseDataArray[i] = data.getString(i);
            }
        } catch (Exception ex) {
            Log.e(TAG, "data array have wrong ,JSON to String is fail , data is [" + response.toString() + "]");
        }
        return responseDataArray;
    }
}
