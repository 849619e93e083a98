/*
 * Lets the user edit an existing store comment: it fills the text field, two rating bars and a
 * horizontal photo strip from the comment passed in the arguments, then sends the changes. Photos
 * already on the server (with a picture ID) and newly added ones (without) share the photos list.
 * Camera or gallery results pass through a tag dialog that is handed photoListCallback, whose
 * updatePhoto adds, replaces or removes entries. The store's food tags are fetched during setup
 * into photoChoices, and the add-photo button is ignored until they arrive. Submitting sends the
 * text, scores and kept pictures in one request, then uploads each new photo on its own, all
 * through apiCallback, which counts Boolean results and opens the store's comment screen once the
 * count reaches the number of new photos.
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
import mtel.wacow.params.EditCommentaryParams;
import mtel.wacow.parse.CommentaryDetailParse;
import mtel.wacow.parse.FoodPhotoAndTagParse;
import mtel.wacow.parse.SendCommentPhotoParse;
import mtel.wacow.prefs.UserSettings;
import mtel.wacow.listener.FoodPhotoListener;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;

public class EditCommentFragment extends PageReportingFragment {


    private Context context;
    private ScreenNavigator navigator;
    private RecyclerView photoList;
    private EditText contentEdit;
    private LinearLayout addPhotoButton;
    private TextView storeName;
    private WriteCommentPhotoAdapter photoAdapter;
    /**
     * Null until onResults delivers the store's food tags; it both gates the add-photo button and
     * supplies the tag dialog's options through getPhotoList.
     */
    private ArrayList<FoodPhotoAndTagParse> photoChoices;
    private RatingBar ratingStar,ratingMoney;
    private ImageView backButton;
    private TextView releaseButton;
    private String tag = EditCommentFragment.class.getSimpleName();
    private Dialog progressDialog;
    /**
     * The working list of kept and new photos; the adapter is built with it, and each change below
     * is followed by a notify call so the strip redraws.
     */
    private List<FoodPhotoAndTagParse> photos = new ArrayList<>();
    /**
     * Starts empty and is replaced by the comment found in the arguments, if there is one.
     */
    private CommentaryDetailParse commentary = new CommentaryDetailParse();
    /**
     * Number of new photos to upload, set in uploadNewPhotos.
     */
    private int expectedPhotoCount = 0;
    /**
     * Counts Boolean results in apiCallback; reset on each submit.
     */
    private int uploadedPhotoCount = 0;

    /**
     * Context and navigator live in plain fields rather than the arguments bundle, so a fragment
     * rebuilt by the system through its default constructor would have neither.
     */
    public static Fragment newInstance(Context context, ScreenNavigator navigator) {
        EditCommentFragment fragment = new EditCommentFragment();
        fragment.context = context;
        fragment.navigator = navigator;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry and resizes the window so the form stays above the
        // keyboard when it opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        |WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View view = inflater.inflate(R.layout.fragment_edit_comment, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).setTitleBarVisibility(View.GONE);
        // Removed again in onPause, so each resume adds one listener instead of stacking
        // duplicates.
        contentEdit.addTextChangedListener(textWatcher);
        // Sets the release button for the text already present, since the watcher only fires on
        // later edits.
        if (contentEdit.length() > 0){
            releaseButton.setEnabled(true);
        }else {
            releaseButton.setEnabled(false);
        }
        // The loading dialog is built once and reused by every submit; onDestroy dismisses it.
        if (progressDialog == null){
            progressDialog = new LoadingDialog().show(context);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        contentEdit.removeTextChangedListener(textWatcher);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the keyboard so it does not stay open over the next screen.
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(),0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    private void bindViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.back_page);
        storeName = (TextView) view.findViewById(R.id.store_name);
        photoList = (RecyclerView) view.findViewById(R.id.food_photo_list);
        contentEdit = (EditText) view.findViewById(R.id.edit_content);
        addPhotoButton = (LinearLayout) view.findViewById(R.id.add_photo);
        ratingStar = (RatingBar) view.findViewById(R.id.rating_star);
        ratingMoney = (RatingBar) view.findViewById(R.id.rating_money);
        releaseButton = (TextView) view.findViewById(R.id.btn_release);

        backButton.setOnClickListener(clickListener);
        addPhotoButton.setOnClickListener(clickListener);
        releaseButton.setOnClickListener(clickListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoList.setLayoutManager(linearLayoutManager);

        // Without a serialized comment under this key, the empty default stays in place.
        if (getBundleSerializable("mCommentDetail") != null){
            commentary = (CommentaryDetailParse) getBundleSerializable("mCommentDetail");
        }

        // Turns each server picture into a FoodPhotoAndTagParse with putAll; collectOldPictures
        // later treats entries that carry a picture ID as already uploaded.
        for (int i = 0; i < commentary.getPictures().size(); i++) {
            CommentaryDetailParse.Picture indexPhoto = commentary.getPictures().get(i);
            FoodPhotoAndTagParse addPhoto = new FoodPhotoAndTagParse();
            addPhoto.putAll(indexPhoto);
            photos.add(addPhoto);
        }


        contentEdit.setText(commentary.getArticle());
        // RatingBar takes a float, so the double scores are narrowed here.
        ratingStar.setRating((float) commentary.getScore());
        ratingMoney.setRating((float) commentary.getPriceScore());
        photoAdapter = new WriteCommentPhotoAdapter(photos, context, photoListCallback);
        photoList.setAdapter(photoAdapter);
        // An empty strip is hidden; updatePhoto shows it again when a photo is added.
        if (photos.size() == 0) {
            photoList.setVisibility(View.GONE);
        } else {
            photoList.setVisibility(View.VISIBLE);
        }
        storeName.setText(commentary.getStoreName());

        // The tags arrive through onResults and fill photoChoices. Until then, the add-photo
        // button does nothing.
        ApiClient.getInstance(context).fetchStoreMenuList(commentary.getStoreID(),apiCallback);

    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_page:
                     // Same draft rule as handleKey: any photo or any text opens the abandon
                     // dialog, and only an empty draft pops straight back.
                     if (photos.size()>0 || hasText(contentEdit)){
                         AbandonCommentDialog dialog = new AbandonCommentDialog(context);
                         dialog.show();
                    }else {
                         ((MainActivity)context).popBackStack();
                     }
                    break;
                case R.id.btn_release:
                    submitComment();
                    break;
                case R.id.add_photo:

                    // Ignored until the store's food tags have loaded, since the tag dialog gets
                    // its choices from photoChoices.
                    if (photoChoices == null){
                        break;
                    }
                    // With 10 or more photos only a toast appears, so the dialog never offers an
                    // eleventh.
                    if (photos.size()>=10){
                        Toast.makeText(context, R.string.do_not_add_more_than_10_photos, Toast.LENGTH_SHORT).show();
                    }else {
                        CameraOrPhotoDialog dialog = new CameraOrPhotoDialog(context, EditCommentFragment.this);
                        dialog.show();
                    }
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // The release button is enabled exactly when the text is not empty.
            if (charSequence.length() > 0){
                releaseButton.setEnabled(true);
            }else {
                releaseButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /** Image Capture code */


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri resultPhotoUri = null;
        try {
            // request 0 is the camera, request 1 picks from the gallery
            if ((resultCode == Activity.RESULT_OK) &&
                    (requestCode == 0 || requestCode == 1)) {

                switch (requestCode) {
                    case 0:
                        // On N and later the camera result is read from cameraImagePath as a file
                        // Uri, whatever the intent holds.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String path = new File(cameraImagePath).getAbsolutePath();
                            resultPhotoUri = Uri.parse("file:" + path);
                        } else {
                            // On older versions a missing intent also means the image was written
                            // to cameraImagePath.
                            if (intent == null) {
                                resultPhotoUri = Uri.fromFile(new File(cameraImagePath));
                            } else if (intent.getData() == null) {
                                // With no data Uri, the thumbnail from the "data" extra is saved
                                // to cameraImagePath and that file's Uri is used.
                                Bitmap thumbnail = intent.getParcelableExtra("data");
                                BitmapUtils bitmapUtils = new BitmapUtils();
                                resultPhotoUri = bitmapUtils.saveBitmap(thumbnail, cameraImagePath);
                            } else {
                                resultPhotoUri = intent.getData();
                            }
                        }
                        break;
                    case 1:
                        // A gallery result always needs a data Uri; a null intent throws here and
                        // is caught below, so no dialog opens.
                        resultPhotoUri = intent.getData();
                        break;
                    default:

                }
                // The new entry has only a photo Uri and no picture ID, which later marks it as
                // new in collectNewPictures.
                FoodPhotoAndTagParse tagParse = new FoodPhotoAndTagParse();
                tagParse.setPhotoUri(resultPhotoUri.toString());
                FoodTagDialog tagDialog = new FoodTagDialog(context,photoListCallback,tagParse,null);
                tagDialog.show();
            }
        } catch (Exception e) {
            // Any failure, such as a null Uri, is logged and the photo is dropped without telling
            // the user.
            LogUtils.logException(tag, "", e);
        }
    }

    private FoodPhotoListener photoListCallback = new FoodPhotoListener() {

        @Override
        public void updatePhoto(Integer position, FoodPhotoAndTagParse tagParse) {
            // A null tagParse means delete. The bounds check lets a position through only if it
            // exists: with 3 photos, position 2 passes (3 >= 3) and position 3 is ignored.
            if (tagParse == null) {
                if (position != null && photos.size() >= position + 1) {
                    photos.remove(((int) position));
                    photoAdapter.notifyDataSetChanged();
                }
                if (photos.size() == 0) {
                    photoList.setVisibility(View.GONE);
                }

            } else {
                // Any added or replaced photo makes the strip visible again.
                photoList.setVisibility(View.VISIBLE);
                // No position means a new photo, appended at the end; otherwise the entry at that
                // position is replaced and only that item is redrawn.
                if (position == null) {
                    photos.add(tagParse);
                    photoAdapter.notifyDataSetChanged();
                } else {
                    photos.set(position, tagParse);
                    photoAdapter.notifyItemChanged(position);
                }

            }
        }

        @Override
        public ArrayList<FoodPhotoAndTagParse> getPhotoList() {
            // Returns null until the store's tags have loaded.
            return photoChoices;
        }
    };



    /**
     * Only an empty string counts as no text, so a draft of spaces alone still triggers the
     * abandon dialog.
     */
    private boolean hasText(EditText contentEdit) {
        if (contentEdit != null){
            if (!contentEdit.getText().toString().equals("")){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handleKey(int keyCode, KeyEvent event) {
        // Returning true consumes the back key while the abandon dialog is shown; otherwise the
        // parent class decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (photos.size()>0  || hasText(contentEdit)){
                AbandonCommentDialog dialog = new AbandonCommentDialog(context);
                dialog.show();
                return true;
            }
        }
        return super.handleKey(keyCode, event);
    }



    private void submitComment() {
        // Shown here and dismissed by finishAndOpenStore or onError.
        if (progressDialog != null){
            progressDialog.show();
        }

        String content = contentEdit.getText().toString();
        // Going through the float's string form keeps the value as displayed: 3.5f becomes 3.5,
        // and 3.3f gives 3.3 rather than the longer double of a direct widening.
        Double starScore = Double.valueOf(ratingStar.getRating()+"");
        Double moneyScore = Double.valueOf(ratingMoney.getRating() + "");

        EditCommentaryParams commentParams = new EditCommentaryParams();
        commentParams.setMemberID(UserSettings.getString(context,UserSettings.memberIdKey));
        // The comment ID comes from the arguments under "commentID"; uploadNewPhotos reads the
        // same key.
        commentParams.setCommentID(getBundleInt("commentID"));
        EditCommentaryParams.Summary summary = commentParams.new Summary();
        summary.setScore(starScore);
        summary.setPriceScore(moneyScore);
        summary.setComment(content);

        commentParams.setSummary(summary);
        // Only kept pictures go in this request, as ID pairs; new photos are sent afterwards by
        // uploadNewPhotos.
        commentParams.setPictures(collectOldPictures());
        // Reset before any request goes out, so counts from an earlier submit do not carry over.
        uploadedPhotoCount = 0;
        // This request and each photo upload all report to apiCallback, so a Boolean result from
        // any of them raises the same counter.
        ApiClient.getInstance(context).editComment(commentParams, apiCallback);
        uploadNewPhotos();

    }


    /**
     * Keeps entries that have a picture ID and sends only the picture and product IDs. For
     * example, with 3 photos of which 2 came from the server, this returns 2 pictures and
     * collectNewPictures returns the third.
     */
    private List<EditCommentaryParams.Picture> collectOldPictures() {
        List<EditCommentaryParams.Picture> oldPictures = new ArrayList<>();

        for (int i = 0; i < photos.size(); i++) {
            FoodPhotoAndTagParse tagParse = photos.get(i);
            if (tagParse.getPictureID() != null){
                EditCommentaryParams params = new EditCommentaryParams();
                EditCommentaryParams.Picture picture = params.new Picture();
                picture.setPictureID(tagParse.getPictureID());
                picture.setProductID(tagParse.getProductID());

                LogUtils.log("getOldPhotoList","=======================");
                LogUtils.log("getOldPhotoList","getPictureID : " + picture.getPictureID());
                LogUtils.log("getOldPhotoList","getProductID : " + picture.getProductID());
                oldPictures.add(picture);
            }
        }


        return oldPictures;
    }

    /**
     * The complement of collectOldPictures: entries without a picture ID, which still need
     * uploading.
     */
    private List<FoodPhotoAndTagParse> collectNewPictures() {
        List<FoodPhotoAndTagParse> newPhotos = new ArrayList<>();

        for (int i = 0; i < photos.size(); i++) {
            FoodPhotoAndTagParse tagParse = photos.get(i);
            if (tagParse.getPictureID() == null){
                newPhotos.add(tagParse);
                LogUtils.log("getNewPhotoList","=======================");
                LogUtils.log("getNewPhotoList","getProductID : " + tagParse.getProductID());
                LogUtils.log("getNewPhotoList","getPhotoUri : " + tagParse.getPhotoUri());
            }
        }

        return newPhotos;
    }



    private ResultCallback apiCallback = new ResultCallback() {
        @Override
        public void onResult(Object o) {
            // every successful request reports true; leave once the count matches the new photos
            if (o instanceof  Boolean){
                // The counter is shared by the edit request and the photo uploads, and finishing
                // happens at the first moment it equals expectedPhotoCount.
                uploadedPhotoCount++;
                if (expectedPhotoCount == uploadedPhotoCount) {
                    finishAndOpenStore();

                }
            }
        }

        @Override
        public void onResults(Object[] object) {
            // Only an array of food tags is handled; it replaces photoChoices, which enables the
            // add-photo button.
            if (object instanceof FoodPhotoAndTagParse[]) {
                FoodPhotoAndTagParse[] result = (FoodPhotoAndTagParse[]) object;
                photoChoices = new ArrayList<>();
                for (int i = 0; i < result.length; i++) {
                    photoChoices.add(result[i]);
                }

            }
        }

        @Override
        public void onError(Object object) {
            // The loading dialog is closed and the error text shown; the user stays on the form
            // and can submit again.
            if (progressDialog != null){
                progressDialog.dismiss();
            }
            ErrorDialog errorDialog = new ErrorDialog();
            errorDialog.showErrorMessage(context,""+object.toString());

        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Pops this screen first, then opens the store's comment screen with the store ID and name
     * from the loaded comment.
     */
    private void finishAndOpenStore() {
        if (progressDialog != null){
            progressDialog.dismiss();
        }
        ((MainActivity)context).popBackStack();
        Bundle args = new Bundle();
        args.putInt("storeID",commentary.getStoreID());
        args.putString("storeName",commentary.getStoreName());
        navigator.navigateWithArgs(Screen.MAIN_STORE_COMMENT,args);
    }


    private void uploadNewPhotos() {
        // With no new photos there is nothing to upload, so the screen finishes at once; the loop
        // below then runs zero times.
        expectedPhotoCount = collectNewPictures().size();
        if (expectedPhotoCount ==0){
            finishAndOpenStore();
        }
        // Each photo is scaled by this factor before being Base64-encoded as JPEG.
        final float scale = 0.5F;

        for (int i = 0; i < expectedPhotoCount; i++) {
            // The new-photo list is rebuilt on each pass; photos is not changed during the loop,
            // so index i keeps matching the count taken above.
            final FoodPhotoAndTagParse tagParse = collectNewPictures().get(i);
            try {
                Uri  imageUri = Uri.parse(tagParse.getPhotoUri());
                BitmapUtils utils = new BitmapUtils();
                Bitmap resultBitmap = utils.scaleBitmap(context, imageUri,scale);

                BitmapEncoder encoder = new BitmapEncoder();
                String encodeBase = encoder.toBase64(resultBitmap, 25);

                SendCommentPhotoParse commentPhotoParse = new SendCommentPhotoParse();
                commentPhotoParse.setCommentID(getBundleInt("commentID"));
                commentPhotoParse.setProductID(tagParse.getProductID());
                commentPhotoParse.setMemberID(UserSettings.getString(context,UserSettings.memberIdKey));
                commentPhotoParse.setStoreID(commentary.getStoreID());


                SendCommentPhotoParse.Picture photo =new SendCommentPhotoParse.Picture();
                photo.setBase64string(encodeBase);
                photo.setExtension("jpeg");
                commentPhotoParse.setPicture(photo);

                // Each photo is its own request, tied to the comment, product, member and store
                // IDs.
                ApiClient.getInstance(context).sendCommentPhoto(commentPhotoParse,apiCallback);
            } catch (Exception e) {
                // A photo that fails to load or encode is logged and skipped, and no request is
                // sent for it.
                LogUtils.logException("getAddPhoto","sendPhoto error : ",e);
            }
        }
    }
}
