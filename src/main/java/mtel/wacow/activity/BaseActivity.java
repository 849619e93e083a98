/*
 * Base activity that other screens extend, giving them fragment-swapping helpers, activity
 * launching, a QR scanner entry point guarded by the camera permission, and back-key delegation to
 * the current fragment. onCreate builds a local broadcast receiver and applies the city theme, and
 * onResume and onPause register and unregister that receiver as a pair. Only when the instance is
 * a MainActivity does resume start RegisteredIntentService and request network and GPS location
 * updates, which pause removes again. Permission requests made here come back through
 * onRequestPermissionsResult, which either restarts location updates or launches the scanner.
 */
package mtel.wacow.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import mtel.wacow.R;
import mtel.wacow.fragment.CommonFragment;
import mtel.wacow.prefs.UserSettings;
import mtel.wacow.service.RegisteredIntentService;

public class BaseActivity extends Activity {
    /**
     * Initialized when the instance is constructed, before onCreate runs.
     */
    FragmentManager fragmentManager = getFragmentManager();
    private FragmentTransaction transaction;
    private Activity activity = null;
    /**
     * The last fragment passed to one of the four add/replace helpers, which are the only places
     * that assign it; onKeyDown offers it the back key first.
     */
    private Fragment currentFragment = null;

    private LocalReceiver localReceiver;
    private IntentFilter receiverFilter;


    // === Location Manager setting ===
    private LocationManager locationManager;
    /**
     * 60 * 1000 = 60000 ms, so a provider reports at most about once a minute, and only after a
     * move of at least 10 metres (minDistance).
     */
    private long minTime = 60 * 1000;
    private float minDistance = 10;

    /**
     * These request codes let onRequestPermissionsResult tell a location grant (400) from a camera
     * grant (401); any other code goes to super.
     */
    private static int REQUEST_LOCATION = 400;
    private static int REQUEST_CAMERA = 401;

    /**
     * Request code for launching ScanningActivity with startActivityForResult; it is
     * package-visible, so other classes in this package can read it.
     */
    static int REQUEST_SCAN = 0;
    // ==== location update listener ===
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the instanceof MainActivity checks and the permission callback can use this
        // activity as a Context.
        activity = this;

        localReceiver = new LocalReceiver();
        receiverFilter = new IntentFilter();
        // The receiver only matches broadcasts whose action equals the local_receiver_id string
        // resource.
        receiverFilter.addAction(getString(R.string.local_receiver_id));

        UserSettings.applyCityTheme(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause limits delivery to the time the activity
        // is in the foreground.
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(localReceiver, receiverFilter);

        // when the main activity resumes, start the registration service
        if(activity instanceof MainActivity) {
            // This runs on every resume of MainActivity, not only the first.
            startService(new Intent(getApplicationContext(), RegisteredIntentService.class));
            // update Location
            requestLocationUpdates(getLocationManager());
        } // end if check activity is main activity
    }

    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(localReceiver);
        if(activity instanceof MainActivity) {
            // Removing the updates on pause stops the providers from reporting while the main
            // screen is in the background.
            stopLocationUpdates(getLocationManager());
        }
    }

    /**
     * onReceive has no body, so matching broadcasts are received while the activity is resumed but
     * change nothing here.
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }


    }

    /**
     * commit() schedules the transaction rather than applying it at once, and it must be called
     * before the activity saves its state. currentFragment is updated right away.
     */
    void addFragment(int containerViewId, Fragment fragment) {

        this.currentFragment = fragment;
        transaction = fragmentManager.beginTransaction();
        transaction.add(containerViewId, fragment);
        transaction.commit();
    }

    /**
     * Without a back stack entry, the back key cannot bring back the fragment this one replaces.
     */
    void replaceFragment(int containerViewId, Fragment fragment) {

        this.currentFragment = fragment;
        transaction = fragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment);
        transaction.commit();
    }

    /**
     * addToBackStack(null) lets the back key pop to the previous fragment, but currentFragment
     * still points at this one after the pop.
     */
    void replaceFragmentWithBackStack(int containerViewId, Fragment fragment) {
        this.currentFragment = fragment;
        transaction = fragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The arguments are attached before the commit, so the fragment can read them when it is
     * created. Like the previous helper, this adds a back stack entry.
     */
    void replaceFragmentWithArgs(int containerViewId,
                                 Fragment fragment, Bundle bundle) {

        this.currentFragment = fragment;
        fragment.setArguments(bundle);
        transaction = fragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    void openActivity(Class<?> tClass) {

        Intent intent = new Intent(activity, tClass);
        startActivity(intent);
    }

    void openActivityWithExtras(Class<?> tClass, Bundle bundle) {

        Intent intent = new Intent(activity, tClass);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Returns null when there are no extras or the key is absent, so callers can tell "missing"
     * from 0. For example, extras {"id": 5} with key "id" give 5. Bundle.getInt gives 0 if the key
     * holds a non-int value. Any exception is logged and null is returned.
     */
    public Integer getBundleInt(String key) {

        Integer data = null;
        try {
            Bundle arguments = getIntent().getExtras();
            if (arguments != null) {
                if (arguments.containsKey(key)) {
                    data = arguments.getInt(key);
                }
            }
        } catch (Exception e) {
            Log.e("CommonFragment", "getBundleData is fail , ", e);
        }
        return data;
    }

    /**
     * On API 23+ the camera needs a runtime grant. If the grant is missing, the request goes out
     * with code 401, and onRequestPermissionsResult later launches the scanner using this activity
     * rather than the context passed in. Below API 23 the permission is granted at install, so the
     * scanner launches directly.
     */
    public void startScanner(final Context context) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Build.VERSION_CODES.M
            if(checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                launchScanner(context);
            } else {
                if(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {

                }

                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        } else {
            launchScanner(context);
        }
    }

    /**
     * A null or empty URL only shows a short toast. Otherwise any string is parsed and handed to
     * ACTION_VIEW, and startActivity throws ActivityNotFoundException if no app can handle it.
     */
    public void openUrl(Context context, String url) {
        if (url != null && !url.equals("")) {
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            Toast.makeText(context, "網址錯誤", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The scan result comes back to onActivityResult under REQUEST_SCAN, as RESULT_OK with a
     * "ScanResult" bundle holding an int "storeID".
     */
    private void launchScanner(final Context context) {
        if(hasCamera(context)) {
            startActivityForResult(new Intent(context, ScanningActivity.class), REQUEST_SCAN);
        } else {
            Toast.makeText(context, R.string.not_get_camera , Toast.LENGTH_SHORT).show();
        }
    }


    private boolean hasCamera(Context context){

        // FEATURE_CAMERA checks for a back-facing camera.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a CommonFragment's handleKey returns true, super.onKeyDown is skipped, so the
        // activity's default back handling does not start for that press; in every other case the
        // key goes to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK ) && currentFragment != null) {
            if (currentFragment instanceof CommonFragment) {
                if (((CommonFragment) currentFragment).handleKey(keyCode, event)) {
                    return false;
                }
            }
        }
        return  super.onKeyDown(keyCode, event);
    }


    /**
     * Fetched once and cached. onRequestPermissionsResult reads the field directly, so it relies
     * on onResume having called this first.
     */
    private LocationManager getLocationManager() {
        if(locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }

        return locationManager;
    }

    /**
     * On API 23+ with fine location granted, each enabled provider is registered; network and GPS
     * can both be active on the same listener. Without the grant, permission is requested only
     * when no rationale is due. If a rationale is due (the user denied it before), nothing is
     * requested and no updates start.
     */
    private void requestLocationUpdates(LocationManager locationManager) {
        if(locationManager != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ((checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)) {
                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, locationListener);
                    }

                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, locationListener);
                    }
                } else if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                }
            } else {
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, locationListener);
                }

                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, locationListener);
                }

            }


        }
    }

    /**
     * On API 23+ removal is attempted only while fine location is still granted; below API 23 it
     * always runs.
     */
    private void stopLocationUpdates(LocationManager locationManager) {
        if(locationManager != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Build.VERSION_CODES.M
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    locationManager.removeUpdates(locationListener);
                }
            } else {
                locationManager.removeUpdates(locationListener);
            }
        }
    }


    /**
     * Each branch re-checks the permission with checkSelfPermission instead of reading
     * grantResults, so a denial simply does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        if (requestCode == REQUEST_LOCATION){
            // Build.VERSION_CODES.M
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(checkSelfPermission (Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    requestLocationUpdates(locationManager);
                }
            }
        } else if(requestCode == REQUEST_CAMERA) {
            // Build.VERSION_CODES.M
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(checkSelfPermission(Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    launchScanner(activity);
                }
            }
        }
        else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
