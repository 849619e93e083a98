/*
 * Edits the member profile. It loads the stored settings into the views and lets dialogs rewrite
 * each row's text. On finish it turns that text into codes, stores them locally and sends them to
 * the server. Each save always sends an info update, and also a photo upload when a new avatar was
 * picked; both reply through saveCallback, whose two flags track which replies are still pending.
 * A picked image comes back through onActivityResult, which decodes and shows the bitmap that the
 * next save uploads.
 */
package mtel.wacow.fragment.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.dialog.BirthdayDatePicker;
import mtel.wacow.dialog.CameraOrPhotoDialog;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.dialog.SettingChoiceDialog;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.bitmap.BitmapEncoder;
import mtel.wacow.bitmap.BitmapUtils;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.log.LogUtils;
import mtel.wacow.params.MemberInfoParams;
import mtel.wacow.parse.MemberParse;
import mtel.wacow.prefs.UserSettings;
import mtel.wacow.util2.AppHelper;
import mtel.wacow.view.CircleImageView;

/**
 * Profile settings page. Each row shows its value as text, and saving turns that text back into
 * codes, so the text each dialog writes must equal the resource strings compared in
 * saveSettings.
 */
public class SettingFragment extends PageReportingFragment {

    private Context context;
    private ScreenNavigator listener;
    private String tag = SettingFragment.class.getSimpleName();

    private ImageView closeButton;
    private CircleImageView userImage;
    private TextView finishButton,editImageButton,genderText,birthdayText,
            languageText,pushSettingText,cityText;
    private EditText nicknameEdit;

    /**
     * Pending-reply flags for the two save requests; each is false only while its request is
     * outstanding, and the page closes once both are true.
     */
    private boolean memberLoaded,infoLoaded;
    private Uri imageUri;
    /**
     * Stays null until onActivityResult decodes a picked image; a non-null value makes the next
     * save upload it.
     */
    private Bitmap avatarBitmap = null;


    /**
     * Context and navigator are stored in fields rather than arguments; the context must be a
     * MainActivity because onResume, the click handler and the callbacks cast it to one.
     */
    public static Fragment newInstance(Context context, ScreenNavigator listener) {
        SettingFragment fragment = new SettingFragment();
        fragment.context = context;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        initViews(rootView);

        AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_setting,AnalyticsTracker.clickActionText,null);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).setTitleBarVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard the nickname field may have opened, so it does not stay over the
        // next screen.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        closeButton = (ImageView) view.findViewById(R.id.close_page);
        userImage = (CircleImageView) view.findViewById(R.id.img_user);
        finishButton = (TextView) view.findViewById(R.id.finish_edit);
        editImageButton = (TextView) view.findViewById(R.id.edit_image);
        genderText = (TextView) view.findViewById(R.id.edit_gender);
        birthdayText = (TextView) view.findViewById(R.id.edit_birthday);
        languageText = (TextView) view.findViewById(R.id.edit_language);
        pushSettingText = (TextView) view.findViewById(R.id.edit_push_setting);
        cityText = (TextView) view.findViewById(R.id.edit_choice_city);
        nicknameEdit = (EditText) view.findViewById(R.id.edit_nickname);

        closeButton.setOnClickListener(clickListener);
        userImage.setOnClickListener(clickListener);
        finishButton.setOnClickListener(clickListener);
        editImageButton.setOnClickListener(clickListener);
        genderText.setOnClickListener(clickListener);
        birthdayText.setOnClickListener(clickListener);
        languageText.setOnClickListener(clickListener);
        pushSettingText.setOnClickListener(clickListener);
        cityText.setOnClickListener(clickListener);

        showStoredSettings();

    }

    /**
     * Fills the views from the stored settings; saveSettings later reads the values back from
     * these same views.
     */
    private void showStoredSettings() {

        String userPhotoUrl = UserSettings.getString(context,UserSettings.memberPhotoKey);
        String nickName = UserSettings.getString(context,UserSettings.nickNameKey);
        String birthday = UserSettings.getString(context,UserSettings.birthdayKey);
        String pushStatus = UserSettings.getPushStatusText(context);
        String language = UserSettings.getLanguageName(context);
        String gender = UserSettings.getGenderName(context);
        String city = UserSettings.getLocationCityName(context);

        // Loads the stored photo URL into the avatar view, with the default photo as placeholder
        // while it loads.
        com.squareup.picasso.Picasso.with(context).load(Uri.parse(userPhotoUrl)).placeholder(R.mipmap.default_photo_people).into(userImage);
        nicknameEdit.setText(nickName);
        genderText.setText(gender);

        // An empty stored birthday is shown as UserSettings.defaultDate, so the row is never
        // blank; a later save stores and sends whatever text is shown.
        String birthText = birthday.equals("")? UserSettings.defaultDate : birthday;
        birthdayText.setText(birthText);

        languageText.setText(language);
        pushSettingText.setText(pushStatus);
        cityText.setText(city);

    }

    private void saveSettings() {

        // With a new avatar, the upload reply must also arrive before the page closes, so
        // memberLoaded starts false. Without one, the flag is set at once and only the info reply
        // is awaited.
        if (avatarBitmap != null) {
            memberLoaded = false;
            BitmapEncoder encoder = new BitmapEncoder();
            String base64 = encoder.toBase64(avatarBitmap, 100);

            ApiClient.getInstance(context).setMemberPhoto(base64, "jpeg", saveCallback);
        }else {
            memberLoaded = true;
        }

        // The info request below is sent on every save, so its flag is reset every time.
        infoLoaded = false;

        String name = nicknameEdit.getText().toString();
        String birthday = birthdayText.getText().toString();

        // Nickname and birthday are written to local settings at once, before any server reply,
        // using the text exactly as shown.
        UserSettings.setString(context,UserSettings.nickNameKey,name);
        UserSettings.setString(context,UserSettings.birthdayKey,birthday);


        // The city text becomes a code: the R.string.city_la text gives 2, and the GPS entry or
        // any unmatched text leaves 0.
        String city = cityText.getText().toString();
        int locationCode = 0;
        if (city.equals(context.getString(R.string.city_ny))) {
            locationCode = 1;
        }else if (city.equals(context.getString(R.string.city_la))) {
            locationCode = 2;
        }else if (city.equals(context.getString(R.string.city_sf))) {
            locationCode = 3;
        }else if (city.equals(context.getString(R.string.city_gps))) {
            locationCode = 0;
        }
        // The local setting keeps 0 for the GPS choice. The server instead receives the concrete
        // region that AppHelper.getNearestRegion returns.
        UserSettings.setLocationCity(context,locationCode);

        if (locationCode==0) {
            locationCode = AppHelper.getNearestRegion(context);
        }

        String gender = genderText.getText().toString();
        int genderCode = 0;

        // The R.string.women text gives 1, the R.string.men text gives 2, and any other text, an
        // empty row included, gives 0.
        if (gender.equals(context.getResources().getText(R.string.women).toString())) {
            genderCode = 1;
        }else if (gender.equals(context.getResources().getText(R.string.men).toString())) {
            genderCode = 2;
        }else {
            genderCode = 0;
        }

        UserSettings.setInt(context,UserSettings.genderKey,genderCode);

        String language = languageText.getText().toString();
        // Traditional Chinese text gives 1 and simplified gives 2. Any other text falls to 3, so
        // the starting value of 1 is always overwritten.
        int languageCode = 1;

        if (language.equals(context.getString(R.string.simplified_chinese))) {
            languageCode = 2;
        }else if (language.equals(context.getString(R.string.traditional_chinese))) {
            languageCode = 1;
        }else {
            languageCode = 3;
        }

        UserSettings.setLanguage(context,languageCode);

        // Push status is stored only when the text equals one of the two strings; other text
        // leaves the stored value unchanged. This value is not sent to the server.
        String offOn = pushSettingText.getText().toString();
        if (offOn.equals(context.getResources().getText(R.string.open).toString())) {
            UserSettings.setBoolean(context,UserSettings.pushStatusKey,true);
        }else if (offOn.equals(context.getResources().getText(R.string.close).toString())) {
            UserSettings.setBoolean(context,UserSettings.pushStatusKey,false);
        }


        // Sends the raw nickname and birthday text with the mapped codes; by this point a GPS city
        // has already been resolved to a region.
        ApiClient.getInstance(context).setMemberInfo(name,genderCode,birthday,languageCode
                ,locationCode,saveCallback);

    }

    private void openImagePicker() {
        // The dialog is given this fragment; the chosen image is handled in onActivityResult
        // below.
        CameraOrPhotoDialog dialog = new CameraOrPhotoDialog(context, this);
        dialog.show();
    }

    /**
     * One listener serves every clickable view and dispatches on the view id; the avatar and the
     * edit-image text both open the picker.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.close_page:
                    ((MainActivity) context).popBackStack();
                    break;
                case R.id.img_user:
                case R.id.edit_image:
                    openImagePicker();
                    break;
                case R.id.finish_edit:
                    saveSettings();
                    break;
                case R.id.edit_gender:
                    // Each choice dialog gets the clicked row's own TextView as its target.
                    // Nothing is stored until the finish button runs saveSettings.
                    SettingChoiceDialog d = new SettingChoiceDialog(context, SettingChoiceDialog.genderOptions
                            ,(TextView) view);
                    d.showChoiceList();
                    break;
                case R.id.edit_birthday:
                    // The birthday picker also writes into the clicked row; saveSettings later
                    // sends that text unchanged as the birthday.
                    BirthdayDatePicker birthdayDatePicker = new BirthdayDatePicker(context,(TextView) view);
                    birthdayDatePicker.show3();
                    break;
                case R.id.edit_language:
                    SettingChoiceDialog dl = new SettingChoiceDialog(context, SettingChoiceDialog.languageOptions
                            ,(TextView) view);
                    dl.showChoiceList();
                    break;
                case R.id.edit_push_setting:
                    SettingChoiceDialog pushDialog = new SettingChoiceDialog(context, SettingChoiceDialog.openCloseOptions
                            ,(TextView) view);
                    pushDialog.showChoiceList();
                    break;
                case R.id.edit_choice_city:
                    SettingChoiceDialog choiceCityDialog = new SettingChoiceDialog(context, SettingChoiceDialog.cityOptions
                            ,(TextView) view);
                    choiceCityDialog.showChoiceList();
                    break;
            }

        }
    };

    /**
     * Shared by both save requests, which are told apart by the reply type: MemberParse from the
     * photo upload, MemberInfoParams from the info update.
     */
    private ResultCallback saveCallback = new ResultCallback() {
        @Override
        public void onResult(Object item) {
            if (item instanceof MemberParse) {
                memberLoaded = true;
                // The drawer is refreshed as soon as the photo is accepted, even while the info
                // reply is still pending.
                listener.navigate(Screen.MAIN_UPDATE_DRAWER_LIST);
            }
            if (item instanceof MemberInfoParams) {
                infoLoaded = true;
            }

            // Example: with a new avatar both flags start false. The photo reply sets one and the
            // info reply sets the other, and whichever arrives second closes the page. Without a
            // new avatar, the info reply alone closes it.
            if (infoLoaded && memberLoaded) {
                ((MainActivity) context).popBackStack();
                listener.navigate(Screen.MAIN_UPDATE_DRAWER_LIST);
            }
        }

        @Override
        public void onResults(Object[] array) {

        }

        @Override
        public void onError(Object error) {
            // An error shows a message if either request was still pending; otherwise the page
            // closes.
            if (!infoLoaded || !memberLoaded) {
                ErrorDialog errorDialog = new ErrorDialog();
                errorDialog.showErrorMessage(context,"" + error.toString());
            }else {
                ((MainActivity) context).popBackStack();
                listener.navigate(Screen.MAIN_UPDATE_DRAWER_LIST);
            }

            // Both flags are set after any error, so if the other request's success reply arrives
            // later, it closes the page.
            memberLoaded = true;
            infoLoaded = true;

        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try
        {
            // Only successful results for request code 1 (gallery) or 0 (camera) are handled;
            // anything else leaves the current avatar as it is.
            if (resultCode == Activity.RESULT_OK && (requestCode == 0 || requestCode == 1)) {
                switch (requestCode) {
                    case 1: // gallery
                        imageUri = data.getData();
                        break;

                    case 0: // camera
                        // Before Android N the camera result takes one of three forms. With no
                        // intent, the photo is taken from cameraImagePath. With an intent that has
                        // no URI, the bitmap in its "data" extra is saved to that path. Otherwise
                        // the intent's URI is used.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            if (data == null) {
                                imageUri = Uri.fromFile(new File(cameraImagePath));
                            } else if (data.getData() == null) {
                                imageUri = new BitmapUtils().saveBitmap((Bitmap) data.getParcelableExtra("data"), cameraImagePath);
                            } else {
                                imageUri = data.getData();
                            }
                        } else {
                            // From Android N on, the intent is ignored and the file at
                            // cameraImagePath is addressed by a file: URI.
                            imageUri = Uri.parse("file:" + (new File(cameraImagePath).getAbsolutePath()) );
                        }
                        break;
                }

                // The image is decoded and scaled with userImage passed as the size reference,
                // shown at once, and kept until the next save uploads it.
                avatarBitmap = new BitmapUtils().resizeBitmap(context,imageUri,userImage);
                userImage.setImageBitmap(avatarBitmap);
            }
        } catch (Exception e) {
            // Any failure, such as a null intent on the gallery path, is only logged, and
            // avatarBitmap keeps its earlier value.
            LogUtils.logException("PersonalInfoFragment","",e);
        }
    }

}
