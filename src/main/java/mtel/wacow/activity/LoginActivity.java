/*
 * Hosts the login flow in one fragment container: a start page is added on creation, and pages ask
 * to move by calling pageChangeListener with a Screen, which swaps the page in R.id.fragment_page
 * or leaves the activity. Facebook login runs from loginWithFacebook through the SDK's activity
 * result, facebookCallback, a Graph profile request, a local save and a socialBind server call,
 * whose answer reaches memberInfoListener. progressDialog is shared by all these steps and is
 * dismissed at whichever step ends the attempt. changePageFlag, set once at start, decides whether
 * a finished login starts MainActivity or only closes this activity and returns to the caller.
 */
package mtel.wacow.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.dialog.LoadingDialog;
import mtel.wacow.fragment.login.IntroductionFragment;
import mtel.wacow.fragment.login.LanguageChoiceFragment;
import mtel.wacow.fragment.login.LoadingFragment;
import mtel.wacow.fragment.login.LoginSignUpFragment;
import mtel.wacow.fragment.login.SmsFragment;
import mtel.wacow.fragment.login.SocialBindingFragment;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenListener;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.params.MemberInfoParams;
import mtel.wacow.prefs.UserSettings;
import mtel.wacow.util2.AppHelper;

import org.json.JSONObject;

/**
 * All kinds of login page will pass through this activity.
 */
public class LoginActivity extends BaseActivity {
    private final static String TAG = LoginActivity.class.getSimpleName();
    private Context context;
    private ImageView logoImage;
    private ImageView closeButton;

    // Pop dialog -
    private Dialog progressDialog;

    // Facebook Login -
    private CallbackManager callbackManager;
    /**
     * Shared SDK singleton; facebookCallback is registered on it against callbackManager in
     * initViews, so loginWithFacebook only has to start the request.
     */
    private LoginManager loginManager;
    /**
     * Token from the last successful Facebook login, overwritten on each success; it authorizes
     * the profile request made in facebookCallback.
     */
    private AccessToken accessToken;

    // 1 when opened for sign up only, 0 otherwise -
    private Integer changePageFlag = 0;

    private View fragmentPage;

    /**
     * The SDK is initialized before anything else so that LoginManager and CallbackManager,
     * created in initViews, find it ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialize Facebook -
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Pages keep context and navigator in plain fields, so saved pages are not restored;
        // the start page is added again.
        super.onCreate(null);
        setContentView(R.layout.activity_login);

        this.context = this;

        // Views and the Facebook callback are set up before the start page is added, so a page can
        // call loginWithFacebook as soon as it shows.
        initViews();

        initStartPage();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Facebook activation -
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Facebook deactivation -
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here; it is null if Facebook login never ran.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void initViews() {

        this.fragmentPage = findViewById(R.id.fragment_page);
        this.logoImage = (ImageView) findViewById(R.id.img_logo);
        this.closeButton = (ImageView) findViewById(R.id.btn_cross);
        this.closeButton.setOnClickListener(closeClickListener);

        // Initialize Facebook callback manager -
        this.callbackManager = CallbackManager.Factory.create();
        // Facebook login manager -
        this.loginManager = LoginManager.getInstance();
        // Results of logins started by loginManager reach facebookCallback only through this
        // registration together with the forwarding in onActivityResult.
        this.loginManager.registerCallback(this.callbackManager, facebookCallback);
    }

    private void initStartPage() {

        // getBundleInt gives null when the activity was started without a "changePage" extra;
        // MainActivity passes Screen.LOGIN_LOGIN_SIGN_UP.ordinal() under that key.
        Integer pageValue = getBundleInt("changePage");
        changePageFlag = 0;

        if (pageValue != null) {
            // Opened for sign up -
            if (Screen.LOGIN_LOGIN_SIGN_UP.ordinal() == pageValue) {
                // Flag 1 makes the MAIN case in pageChangeListener only finish, returning to the
                // MainActivity that opened this screen, and the close button lets the user leave
                // without logging in.
                changePageFlag = 1;
                addFragment(R.id.fragment_page,
                        LoginSignUpFragment.newInstance(this,
                                pageChangeListener));
                setCloseButtonVisibility(View.VISIBLE);
            }

        } else {
            // Default start page -
            addFragment(R.id.fragment_page,
                    LoadingFragment.newInstance(this,
                            pageChangeListener));
            // On the default path the close button stays hidden, so the user leaves only through
            // page navigation.
            setCloseButtonVisibility(View.GONE);
        }
    }

    /**
     * Set Logo Visibility to VISIBLE or GONE.
     *
     * @param visibility View.VISIBLE or View.GONE
     */
    public void setLogoVisibility(int visibility) {
        // Only GONE and VISIBLE are applied; INVISIBLE or any other value is ignored, as is a call
        // made before initViews set logoImage.
        if ((visibility == View.GONE || visibility == View.VISIBLE)
                && logoImage != null) {
            logoImage.setVisibility(visibility);
        }
    }

    /**
     * Set close button visibility -
     *
     * @param visibility View.VISIBLE / View.GONE
     */
    private void setCloseButtonVisibility(int visibility) {
        // Same rule as setLogoVisibility; called only from initStartPage to pick the button state
        // for the start page.
        if ((visibility == View.GONE || visibility == View.VISIBLE)
                && closeButton != null) {
            closeButton.setVisibility(visibility);
        }
    }

    /**
     * Facebook login process
     */
    public void loginWithFacebook() {

        // The dialog is created once and reused on repeated logins. It is dismissed when the
        // login or profile request ends without success, or in memberInfoListener.
        if (this.progressDialog == null)
            this.progressDialog = new LoadingDialog().create(this.context);
        // Shown before the SDK opens its login screen, so the user sees progress over the whole
        // login, profile and server round trip.
        this.progressDialog.show();

        // Read permissions -
        List<String> facebookPermission = Arrays.asList(
                "public_profile",
                "user_birthday");

        // user_birthday is requested besides the public profile because onSuccess reads the
        // "birthday" field of the Graph response.
        loginManager.logInWithReadPermissions(LoginActivity.this, facebookPermission);
    }

    // Forward the result to the Facebook callback manager -
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK delivers its login result through this activity result; without forwarding it
        // facebookCallback would never be called and the loading dialog would stay up.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);

        getBaseContext();
    }

    // Facebook Callback -
    private FacebookCallback facebookCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            accessToken = loginResult.getAccessToken();

            // fetch user-data -
            GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    // A null object means the Graph request returned no profile; the attempt ends
                    // here with the dialog closed and nothing saved.
                    if (object == null) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        return;
                    }
                    String pictureUrl = "";

                    String platformsId = object.optString("id");
                    String nickName = object.optString("name");
                    // optString gives "" for a missing field, so gender stays 0 unless the profile
                    // says exactly "male" (2) or "female" (1).
                    int gender = 0;
                    if(object.optString("gender").equals("male")){
                        gender = 2;
                    }else if(object.optString("gender").equals("female")){
                        gender = 1;
                    }
                    String birthday = "";
                    // A profile date "03/14/1990" becomes "1990-03-14". A missing birthday gives
                    // "" to parse, which throws, so birthday stays "" and the login goes on.
                    try {
                        SimpleDateFormat simpleDateFormat =
                                new SimpleDateFormat("MM/dd/yyyy");
                        Date birthDate =
                                simpleDateFormat.parse(object.optString("birthday"));
                        simpleDateFormat =
                                new SimpleDateFormat("yyyy-MM-dd");
                        birthday = simpleDateFormat.format(birthDate);
                    } catch (Exception ex){
                        Log.e("FacebookCallback", "error : ", ex);
                    }
                    String firstName = object.optString("first_name");
                    String lastName = object.optString("last_name");

                    // The picture URL is nested as picture.data.url; if any level is missing
                    // getJSONObject or getString throws and pictureUrl stays "".
                    try {
                        pictureUrl = object
                                .getJSONObject("picture")
                                .getJSONObject("data")
                                .getString("url");
                    } catch (Exception ex) {
                        Log.e("FacebookCallback", "error : ", ex);
                    }

                    // Save to local -
                    UserSettings.saveMemberInfo(
                            getApplicationContext(),
                            null,
                            pictureUrl,
                            nickName,
                            gender,
                            birthday,
                            null,
                            true,
                            firstName,
                            lastName);

                    // The server result goes to memberInfoListener. The loading dialog stays up
                    // until that listener receives MemberInfoParams or an error.
                    ApiClient.getInstance(LoginActivity.this).socialBind(platformsId, pictureUrl, nickName, gender, birthday, 0, firstName, lastName, memberInfoListener);

                }
            });

            // request name, gender, first name- last name- ,picture, birthday  -
            Bundle parameters = new Bundle();
            // Graph /me returns only a few fields by default, so every field read in onCompleted
            // is listed here; dropping one leaves its value empty.
            parameters.putString("fields", "id,name,gender,first_name,last_name,picture,birthday");
            graphRequest.setParameters(parameters);
            // The request runs asynchronously and onCompleted is called later; onSuccess returns
            // at once with the dialog still showing.
            graphRequest.executeAsync();
        }

        @Override
        public void onCancel() {
            // A cancelled login ends the attempt with nothing saved, so only the dialog needs
            // closing.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onError(FacebookException error) {
            Log.e("FacebookCallback", "error : " + error.toString());
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };

    // Member Info Listener -
    private ResultCallback memberInfoListener = new ResultCallback() {
        @Override
        public void onEmpty() {
        }

        // Only a MemberInfoParams result ends the login; any other object leaves the dialog up and
        // the page unchanged.
        @Override
        public void onResult(Object object) {
            // Instanceof avoid exception -
            if (object instanceof MemberInfoParams) {
                // Dismiss loading dialog -
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // After login finish, go to main activity -
                pageChangeListener.onNavigate(Screen.MAIN);
            }
        }

        @Override
        public void onResults(Object[] objects) {
        }

        @Override
        public void onError(Object o) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The error object is shown through string concatenation, so a null error reads as
            // "null".
            new ErrorDialog().showErrorMessage(context, "" + o);
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Navigate page listener. Listen the command from fragment page,
     * and perform operation.
     */
    private ScreenListener pageChangeListener = new ScreenListener() {
        // Pages call this with the next Screen; screens without a case are ignored, so a new login
        // page needs its own case here.
        @Override
        public void onNavigate(Screen screen) {
            switch (screen) {
                // Reached from the start page: a logged-in user skips the rest of the login flow,
                // while a new user gets location city 0 stored before choosing a language.
                case LOGIN_CHOICELANGUAGE: {
                    /**
                     * If user login, go to MainActivity directly -
                     */
                    if (AppHelper.isUserLoggedIn(LoginActivity.this)) {
                        openActivity(MainActivity.class);
                        finish();

                    } else {
                        // Save default city -
                        UserSettings.setLocationCity(context, 0);
                        replaceFragment(R.id.fragment_page,
                                LanguageChoiceFragment.newInstance(context,
                                        pageChangeListener));
                    }
                }
                break;
                case LOGIN_INTRODUCTION: {
                    replaceFragment(R.id.fragment_page,
                            IntroductionFragment.newInstance(context,
                                    pageChangeListener));
                }
                break;
                case LOGIN_LOGIN_SIGN_UP: {
                    replaceFragment(R.id.fragment_page,
                            LoginSignUpFragment.newInstance(context,
                                    pageChangeListener));
                }
                break;
                case LOGIN_SOCIALLY: {
                    replaceFragment(R.id.fragment_page,
                            SocialBindingFragment.newInstance(context,
                                    pageChangeListener));
                }
                break;
                case LOGIN_SMS: {
                    replaceFragment(R.id.fragment_page,
                            SmsFragment.newInstance(context,
                                    pageChangeListener));
                }
                break;


                case MAIN: {
                    // Flag 0 (default start) opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP,
                    // which clears activities above an existing MainActivity in the task, then
                    // finishes; flag 1 (opened for sign up) just finishes, so the MainActivity
                    // below resumes.
                    if (changePageFlag == 0) {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    } else if (changePageFlag == 1) {
                        finish();
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Close button listener -
     */
    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only btn_cross uses this listener; pressing it leaves the login flow without logging
            // in.
            switch (v.getId()) {
                case R.id.btn_cross:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
