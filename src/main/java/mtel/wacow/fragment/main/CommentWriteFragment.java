/*
 * Lets the user write a comment on one store: text, star and price ratings, and up to ten food
 * photos, each tagged through a dialog. Building the view starts a store menu fetch whose array
 * result fills photoChoices, which both unlocks the add-photo button and feeds the tag dialog
 * through photoListener. Releasing sends the comment first; when its SendCommentParse arrives,
 * uploadPhotos sends one request per selected photo, and Boolean results are counted until
 * completedUploads equals photoCount, at which point the fragment leaves for the store's comment
 * list. Store id, name and starting ratings are read from the fragment's argument bundle.
 */
package mtel.wacow.fragment.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.adapter.WriteCommentPhotoAdapter;
import mtel.wacow.bitmap.BitmapEncoder;
import mtel.wacow.bitmap.BitmapUtils;
import mtel.wacow.dialog.AbandonCommentDialog;
import mtel.wacow.dialog.CameraOrPhotoDialog;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.dialog.FoodTagDialog;
import mtel.wacow.dialog.LoadingDialog;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.FoodPhotoAndTagParse;
import mtel.wacow.parse.SendCommentParse;
import mtel.wacow.parse.SendCommentPhotoParse;
import mtel.wacow.prefs.UserSettings;
import mtel.wacow.listener.FoodPhotoListener;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;

public class CommentWriteFragment extends PageReportingFragment {

    /**
     * Set only by newInstance, as is navigator; the public no-argument constructor leaves both
     * null, and onResume and the back path cast context to MainActivity.
     */
    private Context context;
    private String tag = CommentWriteFragment.class.getSimpleName();
    private ImageView backButton;
    private TextView storeNameView;
    private EditText editContent;
    private RecyclerView foodPhotoList;
    private LinearLayout addPhotoButton;
    private RatingBar ratingStar;
    private RatingBar ratingMoney;
    private TextView releaseButton;
    private ScreenNavigator navigator;
    /**
     * Photos the user has added, in display order; handed to the photo adapter and changed only
     * through photoListener, which notifies the adapter after each change.
     */
    private List<FoodPhotoAndTagParse> selectedPhotos = new ArrayList<>();
    private WriteCommentPhotoAdapter photoAdapter;
    /**
     * Null until the store menu list arrives in onResults; while null the add-photo button does
     * nothing.
     */
    private ArrayList<FoodPhotoAndTagParse> photoChoices;
    private Dialog loadingDialog;
    /**
     * photoCount is fixed by uploadPhotos before any photo request goes out, and completedUploads
     * counts Boolean results against it.
     */
    private int photoCount = 0;
    private int completedUploads = 0;
    /**
     * Cleared once the comment itself is accepted, so later upload errors neither show a dialog
     * nor dismiss the loading dialog.
     */
    private boolean showErrors = true;

    public CommentWriteFragment() {

    }

    /**
     * Use this rather than the constructor: context and navigator are set here as fields, not put
     * in the argument bundle.
     */
    public static Fragment newInstance(Context context, ScreenNavigator navigator) {

        CommentWriteFragment fragment = new CommentWriteFragment();
        fragment.context = context;
        fragment.navigator = navigator;
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resize lets the layout shrink above the keyboard, and the keyboard starts hidden when
        // the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View v = inflater.inflate(R.layout.fragment_write_comment, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).setTitleBarVisibility(View.GONE);
        // Added here and removed in onPause, so the watcher is attached once per resume; the
        // button state is then set from the current text because the watcher reacts only to later
        // edits.
        editContent.addTextChangedListener(textWatcher);
        if (editContent.length() > 0) {
            releaseButton.setEnabled(true);
        } else {
            releaseButton.setEnabled(false);
        }
        // Created once and reused: postComment shows it, while showStoreComments and onError
        // dismiss it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog().show(context);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        editContent.removeTextChangedListener(textWatcher);
        // Hides the keyboard so it does not stay open after the screen pauses.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editContent.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog exists only once onResume has run, hence the null check.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void initViews(View v) {
        backButton = v.findViewById(R.id.back_page);
        storeNameView = v.findViewById(R.id.store_name);
        foodPhotoList = v.findViewById(R.id.food_photo_list);
        editContent = v.findViewById(R.id.edit_content);
        addPhotoButton = v.findViewById(R.id.add_photo);
        ratingStar = v.findViewById(R.id.rating_star);
        ratingMoney = v.findViewById(R.id.rating_money);
        releaseButton = v.findViewById(R.id.btn_release);
        backButton.setOnClickListener(clickListener);
        addPhotoButton.setOnClickListener(clickListener);
        releaseButton.setOnClickListener(clickListener);
        // Photos scroll in one horizontal row.
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        foodPhotoList.setLayoutManager(llm);
        photoAdapter = new WriteCommentPhotoAdapter(selectedPhotos, context, photoListener);
        foodPhotoList.setAdapter(photoAdapter);
        // getBundleFloat returns a nullable value; a rating absent from the bundle leaves the bar
        // at its layout default.
        storeNameView.setText(getBundleString("storeName"));
        if (getBundleFloat("starRating") != null) {
            ratingStar.setRating(getBundleFloat("starRating"));
        }

        if (getBundleFloat("moneyRating") != null) {
            ratingMoney.setRating(getBundleFloat("moneyRating"));
        }

        // The reply arrives in requestCallback.onResults and is what enables adding photos.
        ApiClient.getInstance(context).fetchStoreMenuList(
                getBundleInt("storeID"),
                requestCallback);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 0 builds the uri from cameraImagePath or the returned intent; code 1 takes it
        // straight from the intent.
        Uri uri = null;
        try {
            if (resultCode == Activity.RESULT_OK
                    && ((requestCode == 0) || (requestCode == 1))) {
                switch (requestCode) {

                    case 0:
                        // From Android N on, the file path is turned into a file: uri by hand and
                        // the result intent is not read at all.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Android N and above
                            File file = new File(cameraImagePath);
                            String strPath = file.getAbsolutePath();
                            uri = Uri.parse("file:" + strPath);

                        } else {
                            // Versions before Android N
                            if (data == null) {
                                // No intent means the image is already at cameraImagePath.
                                uri = Uri.fromFile(new File(cameraImagePath));
                            } else if (data.getData() == null) {
                                // An intent without a data uri carries a bitmap under "data",
                                // which BitmapUtils saves to cameraImagePath and returns as a uri.
                                BitmapUtils bitmapUtils = new BitmapUtils();
                                uri = bitmapUtils.saveBitmap((Bitmap) data.getParcelableExtra("data"), cameraImagePath);
                            } else {
                                uri = data.getData();
                            }
                        }

                        break;

                    case 1:
                        uri = data.getData();
                        break;
                }
                // The dialog gets photoListener, whose updatePhoto appends when given a null index
                // and replaces the photo at that index otherwise.
                FoodPhotoAndTagParse newPhotoTag = new FoodPhotoAndTagParse();
                newPhotoTag.setPhotoUri(uri.toString());
                new FoodTagDialog(context, photoListener, newPhotoTag, null).show();
            }
        } catch (Exception e) {
            // Any failure, such as a null intent for code 1, is logged and the photo is not added.
            LogUtils.logException(tag, "", e);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_page:
                    // A draft counts as started when there is a photo or any text; leaving then
                    // asks for confirmation instead of popping straight back, the same rule
                    // handleKey uses.
                    if ( (selectedPhotos.size() > 0) || hasText(editContent)) {
                        new AbandonCommentDialog(context).show();
                    } else {
                        //back to original store.
                        ((MainActivity) context).popBackStack();
                    }

                    break;
                case R.id.btn_release:
                    postComment();
                    break;
                case R.id.add_photo:
                    // Ignored until the menu list has loaded; the limit is ten, so with 9 photos
                    // the chooser opens and with 10 a toast shows. The chooser receives this
                    // fragment itself.
                    if (photoChoices != null) {
                        if (selectedPhotos.size() < 10) {
                            new CameraOrPhotoDialog(context,
                                    CommentWriteFragment.this
                            ).show();
                        } else {
                            Toast.makeText(context, R.string.do_not_add_more_than_10_photos, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }

        }
    };


    /**
     * Only the empty string counts as no text; a lone space counts as text.
     */
    private boolean hasText(EditText ed){
        return (ed != null) && !ed.getText().toString().equals("");
    }

    //return true if you handle the key.
    @Override
    public boolean handleKey(int code, KeyEvent event) {
        // Returns true when the back key is consumed to ask about discarding a draft; every other
        // key, or back with nothing written, goes to the base class.
        if (code == KeyEvent.KEYCODE_BACK
                && ((selectedPhotos.size() > 0) || hasText(editContent))) {
            new AbandonCommentDialog(context).show();
            return true;
        } else {
            return super.handleKey(code, event);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the release button enabled only while there is text; ratings and photos alone
            // cannot be released.
            if (s.length() > 0) {
                releaseButton.setEnabled(true);
            }else{
                releaseButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private FoodPhotoListener photoListener = new FoodPhotoListener() {
        @Override
        public void updatePhoto(Integer i, FoodPhotoAndTagParse object) {
            // A null object means removal: index i is removed only when in range, e.g. with 3
            // photos i = 2 removes the last and i = 3 is ignored; intValue() selects remove by
            // position rather than remove by object.
            if(object == null){
                if( (i != null) && (selectedPhotos.size() >= i+1)){
                    selectedPhotos.remove(i.intValue());
                    photoAdapter.notifyDataSetChanged();
                }
                // The row is hidden once the last photo is gone and shown again on the next add or
                // replace.
                if(selectedPhotos.size() == 0){
                    foodPhotoList.setVisibility(View.GONE);
                }
            }else{
                foodPhotoList.setVisibility(View.VISIBLE);
                // A null index appends a new photo; otherwise the photo at i is replaced and only
                // that row is redrawn.
                if(i == null){
                    selectedPhotos.add(object);
                    photoAdapter.notifyDataSetChanged();
                }else{
                    selectedPhotos.set(i, object);
                    photoAdapter.notifyItemChanged(i);
                }
            }
        }

        @Override
        public ArrayList<FoodPhotoAndTagParse> getPhotoList() {
            // The menu items offered when tagging a photo; null before the menu list loads.
            return photoChoices;
        }
    };

    private ResultCallback requestCallback = new ResultCallback() {
        @Override
        public void onResult(Object object) {
            // The comment was accepted: its id links every photo upload, and error dialogs are
            // switched off before uploads start.
            if (object instanceof SendCommentParse) {
                SendCommentParse parse = (SendCommentParse) object;
                int commentID = parse.getCommentID();
                showErrors = false;
                uploadPhotos(commentID);
            }

            if (object instanceof Boolean) {
                //Send Comment Photos.
                completedUploads += 1;
                // Every Boolean result counts, whatever its value; with 3 photos the third one
                // triggers navigation to the store's comments.
                if (photoCount == completedUploads) {
                    showStoreComments();
                }

            }

        }

        @Override
        public void onResults(Object[] objects) {
            // Only a FoodPhotoAndTagParse array is taken; it replaces any earlier list as a new
            // ArrayList, and other arrays are ignored.
            if (objects instanceof FoodPhotoAndTagParse[]) {
                FoodPhotoAndTagParse[] photos = (FoodPhotoAndTagParse[]) objects;
                photoChoices = new ArrayList<>();
                for (int i = 0; i < photos.length; i += 1) {
                    photoChoices.add(photos[i]);
                }
            }
        }

        @Override
        public void onError(Object er) {
            // Before the comment is accepted, an error dismisses the loading dialog and shows the
            // error's text.
            if (showErrors) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                new ErrorDialog().showErrorMessage(context, "" + er.toString());
            }
        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onCancel() {

        }
    };


    private void postComment() {
        // The loading dialog stays up until showStoreComments or onError dismisses it.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String comment = editContent.getText().toString();
        // Going through the float's string form gives the decimal shown, e.g. 3.5f becomes 3.5,
        // and avoids float-to-double widening noise such as 0.1f becoming 0.10000000149011612.
        Double ratingStarValue = Double.valueOf(ratingStar.getRating() + "");
        Double ratingMoneyValue = Double.valueOf(ratingMoney.getRating() + "");
        ApiClient.getInstance(context).sendComment(
                getBundleInt("storeID"),
                comment,
                ratingStarValue,
                ratingMoneyValue,
                requestCallback);
    }

    /**
     * Pops this screen, then opens the comment list for the same store, passing on its id and name
     * from this fragment's bundle.
     */
    private void showStoreComments() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        int storeID = getBundleInt("storeID");
        ((MainActivity) context).popBackStack();
        Bundle args = new Bundle();
        args.putInt("storeID", storeID);
        args.putString("storeName", getBundleString("storeName"));
        navigator.navigateWithArgs(Screen.MAIN_STORE_COMMENT, args);
    }

    private void uploadPhotos(int commentID) {
        // Set before the first request so each Boolean result is compared to the final count; with
        // no photos it navigates at once and the loop does not run.
        photoCount = selectedPhotos.size();
        if (photoCount == 0) {
            //If not photos, to store.
            showStoreComments();
        }
        for (int i = 0; i < photoCount; i += 1) {

            // Each photo is scaled by 0.5 through BitmapUtils, base64-encoded and sent as a jpeg
            // picture carrying the comment, product, member and store ids; an exception is logged
            // and no request is sent for that photo.
            FoodPhotoAndTagParse item = selectedPhotos.get(i);
            //sendPhoto.
            try {
                BitmapUtils bitmapUtils = new BitmapUtils();
                Uri uri = Uri.parse(item.getPhotoUri());
                Bitmap bitmap = bitmapUtils.scaleBitmap(context, uri, .5F);
                BitmapEncoder bitmapEncoder = new BitmapEncoder();
                SendCommentPhotoParse parse = new SendCommentPhotoParse();
                parse.setCommentID(commentID);
                parse.setProductID(item.getProductID());
                parse.setMemberID(UserSettings.getString(context, UserSettings.memberIdKey));
                parse.setStoreID(getBundleInt("storeID"));
                SendCommentPhotoParse.Picture picture = new SendCommentPhotoParse.Picture();
                String sentString = bitmapEncoder.toBase64(bitmap, 25);
                picture.setBase64string(sentString);
                picture.setExtension("jpeg");
                parse.setPicture(picture);
                ApiClient.getInstance(context).sendCommentPhoto(
                        parse,
                        requestCallback);

            } catch (Exception e) {
                Log.e("getAddPhoto", "sendPhoto error : ", e);
            }

        }
    }

}
