package mtel.wacow.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.dialog.TrueOrFalseDialog;
import mtel.wacow.log.LogUtils;
import mtel.wacow.listener.OpenCloseListener;

/**
 * Base for the app's fragments. It provides typed reads of the argument bundle, plus phone, map,
 * camera and gallery launches that first request runtime permissions on API 23 and above.
 */
public class CommonFragment extends Fragment {

    /**
     * Request codes sent with requestPermissions and matched in onRequestPermissionsResult. They
     * must stay distinct from each other.
     */
    public static int REQUEST_CALL_PHONE = 300;
    public static int REQUEST_CAMERA = 301;
    public static int REQUEST_STORAGE = 302;

    /**
     * Holds the number across the permission prompt so the call can resume once CALL_PHONE is
     * granted.
     */
    private String pendingPhone = "";

    /**
     * The camera always writes to this one file, so each capture replaces the previous image.
     */
    public final String cameraImagePath = Environment.getExternalStorageDirectory()+ "/cameraImage.jpg";


    /**
     * Returns "" when there are no arguments, the key is absent, or reading fails. A key holding a
     * non-String value comes back as null, not "".
     */
    public String getBundleString(String key){

        try {
            Bundle bundleData;
            bundleData = getArguments();
            String value = "";
            if (bundleData != null) {
                if (bundleData.containsKey(key))
                    value = bundleData.getString(key);
            }
            return value;
        } catch (Exception e) {
            LogUtils.logException("CommonFragment", "getBundleData is fail , " , e);
            return "";
        }
    }

    /**
     * Returns null rather than 0 when the key is absent, so callers can tell a missing value from
     * a stored zero.
     */
    public Integer getBundleInt(String key){

        try {
            Bundle bundleData;
            bundleData = getArguments();
            Integer value = null;
            if (bundleData != null) {
                if (bundleData.containsKey(key))
                    value = bundleData.getInt(key);
            }
            return value;
        } catch (Exception e) {
            LogUtils.logException("CommonFragment", "getBundleData is fail , " , e);
            return null;
        }
    }

    /**
     * Same null-when-absent rule as getBundleInt.
     */
    public Boolean getBundleBoolean(String key){

        try {
            Bundle bundleData;
            bundleData = getArguments();
            Boolean value = null;
            if (bundleData != null) {
                if (bundleData.containsKey(key))
                    value = bundleData.getBoolean(key);
            }
            return value;
        } catch (Exception e) {
            LogUtils.logException("CommonFragment", "getBundleData is fail , " , e);
            return null;
        }
    }

    public Serializable getBundleSerializable(String key){

        try {
            Bundle bundleData;
            bundleData = getArguments();
            Serializable value = null;
            if (bundleData != null) {
                if (bundleData.containsKey(key))
                    value = bundleData.getSerializable(key);
            }
            return value;
        } catch (Exception e) {
            LogUtils.logException("CommonFragment", "getBundleData is fail , " , e);
            return null;
        }
    }

    /**
     * Same null-when-absent rule as getBundleInt.
     */
    public Float getBundleFloat(String key){

        try {
            Bundle bundleData;
            bundleData = getArguments();
            Float value = null;
            if (bundleData != null) {
                if (bundleData.containsKey(key))
                    value = bundleData.getFloat(key);
            }
            return value;
        } catch (Exception e) {
            LogUtils.logException("CommonFragment", "getBundleFloat is fail , " , e);
            return null;
        }
    }

    public void shareText(String text){
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT,text);
        startActivity(Intent.createChooser(share,"Share to..."));
    }

    /**
     * A null or empty number does nothing. On API 23+ without CALL_PHONE, the number is kept and
     * the call resumes from onRequestPermissionsResult.
     */
    public void callPhone(final Context context , final String phone){
        if(phone==null || phone.equals("")){
            return;
        }
        pendingPhone = phone;

        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context , Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
                makeCall(context , phone);
            }else {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {

                }
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE} , REQUEST_CALL_PHONE);
            }
        } else {
            makeCall(context , phone);
        }
    }

    // Asks for confirmation before dialing the number
    private void makeCall(final Context context , final String phone){
        new TrueOrFalseDialog(context , "" , phone,
                context.getString(R.string.define) , context.getString(R.string.cancel) , new OpenCloseListener() {
            @Override
            public void onOpen() {
                // ACTION_CALL dials without stopping at the dialer, which is why CALL_PHONE is
                // checked first.
                Intent intent = new Intent(Intent.ACTION_CALL , Uri.parse("tel:" + phone));
                startActivity(intent);
            }

            @Override
            public void onClose() {

            }
        });
    }

    public void openMap(double latitude,double longitude,String name){
        // Builds a labelled pin query. For example, 40.7, -74.0 and "Store" give
        // geo:0,0?q=40.7,-74.0(Store).
        Uri gmmIntentUri = Uri.parse("geo:0,0?q="+latitude+","+longitude+"("+name+")");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Limits the intent to the Google Maps app. If that app is absent, startActivity throws
        // ActivityNotFoundException.
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    /**
     * Asks only for the permissions still missing, in one prompt. When both are held, the camera
     * opens at once.
     */
    public void openCamera(Context context){
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> accessList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(context , Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                accessList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(context , Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                accessList.add(Manifest.permission.CAMERA);
            }
            String[] permissions = accessList.toArray(new String[accessList.size()]);
            if (permissions.length > 0) {
                requestPermissions(permissions, REQUEST_CAMERA);
            }else{
                startCamera();
            }
        } else {
            startCamera();
        }
    }

    private void startCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "mtel.wacow.provider", new File(cameraImagePath)));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
        }
        // Camera results return with request code 0, and gallery results with 1.
        startActivityForResult(intent, 0);
    }

    public void pickImage() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getContext() , Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                startPickImage();
            }else{
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} , REQUEST_STORAGE);
            }
        } else {
            startPickImage();
        }
    }

    private void startPickImage(){
        Intent pickImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickImageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        startActivityForResult(pickImageIntent, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CALL_PHONE) {
            // The call resumes only if a number is pending and the first result is a grant. An
            // empty grantResults means the prompt was interrupted.
            if (pendingPhone!=null && !pendingPhone.equals("")){
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    makeCall(getActivity(), pendingPhone);
                }
            }
        } else if (requestCode == REQUEST_CAMERA) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                startCamera();
            }
        }else if (requestCode == REQUEST_STORAGE){
            startPickImage();
        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Hook for key events forwarded by the host. Returning false leaves the event unhandled, and
     * subclasses override this to consume keys.
     */
    public boolean handleKey(int keyCode , KeyEvent event) {
        return false;
    }
}
