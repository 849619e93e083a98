/*
 * Maps a numeric server response code to a localized message from the app resources. One eagerly
 * created instance is shared, and getInstance overwrites its Context on every call, so getMessage
 * uses whichever Context was passed most recently. ResponseParser.getErrorMessage is the caller,
 * passing the responseCode read from a failed envelope. Codes without a string of their own, and
 * any code not listed, resolve to the unknown-response text.
 */
package mtel.wacow.network;

import android.content.Context;

import mtel.wacow.R;

public class ErrorMessageResolver {

    /**
     * Created when the class loads, so getInstance never returns null; only its context field
     * changes after that.
     */
    private static ErrorMessageResolver instance = new ErrorMessageResolver();
    private Context context;

    public static ErrorMessageResolver getInstance(Context context) {
        // Shared mutable state: each call replaces the Context used by every later getMessage
        // call, whoever made it.
        instance.context = context;
        return instance;
    }

    /**
     * The result is never the initial empty string, because every branch, including default,
     * assigns a resource string. For example, 429 returns the server-busy text, while 406 is not
     * listed, falls to default and returns the unknown text.
     */
    public String getMessage(int errorCode) {
        String msg = "";
        switch (errorCode) {
            // Five codes share the server-busy text: 300, 415, 423, 429 and 431.
            case 300:
                // 300: sever busy
                msg = context.getResources().getString(R.string.http_response_msg_sever_busy);
                break;
            // 301, 302, 303, 401, 402, 405, 407 and 422 resolve to the same unknown text as the
            // default branch.
            case 301:
                msg = context.getResources().getString(R.string.http_response_msg_unknown);
                break;
            case 302:
                msg = context.getResources().getString(R.string.http_response_msg_unknown);
                break;
            case 303:
                msg = context.getResources().getString(R.string.http_response_msg_unknown);
                break;
            case 401:
                msg = context.getResources().getString(R.string.http_response_msg_unknown);
                break;
            case 402:
                msg = context.getResources().getString(R.string.http_response_msg_unknown);
                break;
            case 403:
                // 403, 404, 420, 425 to 428, and 430 are the only codes with messages of their
                // own.
                msg = context.getResources().getString(R.string.http_response_msg_403);
                break;
            case 404:
                msg = context.getResources().getString(R.string.http_response_msg_404);
                break;
            case 405:
                msg = context.getResources().getString(R.string.http_response_msg_unknown);
                break;
            case 407:
                msg = context.getResources().getString(R.string.http_response_msg_unknown);
                break;
            case 415:
                // 415: sever busy
                msg = context.getResources().getString(R.string.http_response_msg_sever_busy);
                break;
            case 420:
                msg = context.getResources().getString(R.string.http_response_msg_420);
                break;
            case 422:
                msg = context.getResources().getString(R.string.http_response_msg_unknown);
                break;
            case 423:
                // 423: sever busy
                msg = context.getResources().getString(R.string.http_response_msg_sever_busy);
                break;
            case 425:
                msg = context.getResources().getString(R.string.http_response_msg_425);
                break;
            case 426:
                msg = context.getResources().getString(R.string.http_response_msg_426);
                break;
            case 427:
                msg = context.getResources().getString(R.string.http_response_msg_427);
                break;
            case 428:
                msg = context.getResources().getString(R.string.http_response_msg_428);
                break;
            case 429:
                // 429: sever busy
                msg = context.getResources().getString(R.string.http_response_msg_sever_busy);
                break;
            case 430:
                msg = context.getResources().getString(R.string.http_response_msg_430);
                break;
            case 431:
                // 431: sever busy
                msg = context.getResources().getString(R.string.http_response_msg_sever_busy);
                break;
            default:
                // other: unknow
                msg = context.getResources().getString(R.string.http_response_msg_unknown);
                break;
        }

        return msg;
    }

}
