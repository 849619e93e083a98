/*
 * Static helpers shared across the app for location, connectivity, Bluetooth, login state, dialog
 * sizing and the launcher badge. The location helpers chain together: getDistanceText and
 * getNearestRegion call getLastKnownLocation. That method picks a provider through
 * getBestLocationProvider and returns null without fine-location permission. setBadgeCount keeps
 * the count in the static badgeCount as well as pushing it to the launcher icon.
 */
package mtel.wacow.util2;

import android.app.Dialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import mtel.wacow.geo.GeoUtils;
import mtel.wacow.parse.LocationParse;
import mtel.wacow.prefs.UserSettings;

public class AppHelper {
    /**
     * Holds the last value passed to setBadgeCount, and is updated even when the launcher badge
     * call fails.
     */
    public static int badgeCount = 0;

    public static boolean isLocationEnabled(Context context){
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
        boolean network_enabled = locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );

        // Location counts as enabled if either provider is enabled.
        return gps_enabled || network_enabled;
    }

    public static void openLocationSettings(Context context){
        Intent intent = new Intent();

        // Fires a broadcast at the system settings widget provider rather than opening a settings
        // screen; a cancelled PendingIntent is only printed.
        intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        intent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, intent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    public static String getBestLocationProvider(LocationManager locationManager){
        String locationProvider = "";
        if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
            locationProvider = LocationManager.NETWORK_PROVIDER;
        }
        // Checked after the network provider, so GPS wins when both are enabled; with both on, the
        // result is gps.
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            locationProvider = LocationManager.GPS_PROVIDER;
        }
        // With neither provider enabled, it falls back to getBestProvider over enabled providers
        // with empty criteria, and otherwise returns the empty string.
        if(locationProvider.equals("")){
            Criteria criteria = new Criteria();
            if(locationManager.getBestProvider(criteria, true) != null &&
                    !locationManager.getBestProvider(criteria, true).equals("")){
                locationProvider = locationManager.getBestProvider(criteria, true);
            }
        }

        return locationProvider;
    }

    public static Location getLastKnownLocation(Context context){
        LocationManager locationManager = (LocationManager)
                context.getSystemService( Context.LOCATION_SERVICE );
        // The provider is chosen before the permission check; without ACCESS_FINE_LOCATION the
        // method returns null.
        String provider = getBestLocationProvider(locationManager);

        if (android.support.v4.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return locationManager.getLastKnownLocation( provider );
    }

    public static int getNearestRegion(Context context){
        // Region 2 is returned when no location is known.
        int region = 2;
        Location loc = AppHelper.getLastKnownLocation(context);
        if(loc != null){
            LocationParse newYork = new LocationParse();  newYork.setLat( 40.7058254 ); newYork.setLng( -74.118086  );//new york
            LocationParse sanFrancisco = new LocationParse();  sanFrancisco.setLat( 37.7577627 ); sanFrancisco.setLng( -122.4726194 );//san francisco
            LocationParse losAngeles = new LocationParse();  losAngeles.setLat( 34.0073807 ); losAngeles.setLng( -118.3276088 );//los angeles
            LocationParse here = new LocationParse();  here.setLat( loc.getLatitude() ); here.setLng( loc.getLongitude() );//here

            double newYorkDistance = GeoUtils.distance(newYork, here);
            double sanFranciscoDistance = GeoUtils.distance(sanFrancisco, here);
            double losAngelesDistance = GeoUtils.distance(losAngeles, here);
            // The closest of the three reference points wins: 1 for newYork, 3 for sanFrancisco
            // and 2 otherwise. On a tie the earlier check wins, so newYork beats sanFrancisco, and
            // both beat losAngeles.
            double min = Math.min(Math.min(newYorkDistance, sanFranciscoDistance), losAngelesDistance);

            if(min == newYorkDistance){ region = 1; }
            else if(min == sanFranciscoDistance){ region = 3; }
            else{
                region = 2;
            }
        }
        return region;
    }

    public static boolean isUserLoggedIn(Context context){
        // A member counts as logged in when the stored member id is not the empty string.
        return !UserSettings.getString(context, UserSettings.memberIdKey).equals("");
    }

    public static boolean isBluetoothAvailable(){
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean isNetworkConnected(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network or when it is not yet connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getDistanceText(LocationParse location, Context context){
        String distance = "";
        // If location is off, the settings broadcast is sent and the state is read again at once;
        // if it is still off, the result is an empty string.
        if(!isLocationEnabled(context)){
            openLocationSettings(context);
        }

        if(isLocationEnabled(context)){
            Location loc = AppHelper.getLastKnownLocation(context);

            if(loc == null){
                return "";
            }else{
                LocationParse userloc = new LocationParse();
                userloc.setLat(loc.getLatitude());
                userloc.setLng(loc.getLongitude());

                // Dividing by 0.3048 turns meters into feet. Example: 2000 gives about 6561.7 ft,
                // which is above 5280, so (int)(6561.7/5280) yields "1mi", while 1000 gives
                // "3280ft". Values truncate, and exactly 5280 ft stays in feet.
                double d = GeoUtils.distance(location, userloc) / 0.3048;
                if(d > 5280){
                    distance = (int)(d/5280) + "mi";
                }else{
                    distance = (int)d + "ft";
                }
            }
        }
        return distance;
    }

    public static void makeFullScreen(Dialog dialog) {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width becomes the display's pixel width and the height matches the parent; with
            // the decor padding removed, the dialog spans the screen.
            lp.width = metrics.widthPixels;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setSoftInputMode(255);
        } catch (Exception ex) {
            // Any failure is only logged, and the dialog keeps whatever attributes were already
            // applied.
            Log.e("setFullScreenDialog", "" + ex);
        }
    }

    public static void setBadgeCount(Context context, int count) {
        // Stored before the launcher call, so badgeCount holds the new value even if
        // ShortcutBadger throws; such errors are only logged.
        AppHelper.badgeCount = count;
        try {
            me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, count);
        } catch (Exception e) {
            Log.e("setBadgeCount", e.toString());
        }
    }
}
