/*
 * Obtains a GCM registration token on the IntentService worker thread and keeps it in preferences
 * under gcmTokenIdKey. For a logged-in member, the token is first sent through
 * ApiClient.resetMemberToken. In that case tokenListener stores only the token carried in a
 * successful TokenIDParse reply. For anyone else, the new token is stored directly.
 */
package mtel.wacow.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import mtel.wacow.R;
import mtel.wacow.log.LogUtils;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.TokenIDParse;
import mtel.wacow.prefs.PrefsHelper;
import mtel.wacow.prefs.UserSettings;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.util2.AppHelper;

public class RegisteredIntentService extends IntentService {

    public RegisteredIntentService() {
        super("RegisteredIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Nothing in the incoming intent is read; each start simply registers again.
        Context context = getApplicationContext();
        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            // Registration uses the project id from string resources and blocks until GCM answers
            // or throws.
            String _token = gcm.register( context.getString( R.string.projectID ) );
            LogUtils.log("RegisteredIntentService", "TokenID received");
            if(!_token.equals("") && _token != null){
                if(AppHelper.isUserLoggedIn(context)){
                    ApiClient apiClient = ApiClient.getInstance(context);
                    apiClient.resetMemberToken(_token, tokenListener);
                }else{
                    PrefsHelper.setString(context, UserSettings.gcmTokenIdKey, _token);
                }
            }
        } catch (IOException e) {
            // On IOException the error is only printed, and no token is stored or sent.
            e.printStackTrace();
        }
    }

    private ResultCallback tokenListener = new ResultCallback() {
        @Override
        public void onResult(Object result) {
            if (result instanceof TokenIDParse) {
                TokenIDParse tokenIDParse = (TokenIDParse)result;
                // A failed reply leaves the previously stored token unchanged.
                if(tokenIDParse.isSuccess()){
                    PrefsHelper.setString(getApplicationContext(), UserSettings.gcmTokenIdKey, tokenIDParse.getTokenID());
                }
            }
        }

        @Override
        public void onResults(Object[] result) {
        }

        @Override
        public void onError(Object error) {
        }

        @Override
        public void onEmpty() {
        }

        @Override
        public void onCancel() {
        }
    };

}
