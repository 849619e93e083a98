/*
 * A background service that ranges nearby beacons for as long as it exists and posts a store
 * notification when a ranged beacon matches a locally stored record. onCreate starts ranging
 * through BeaconManager only when a Bluetooth adapter exists, and onDestroy stops it. Each ranging
 * callback looks up the first beacon of the batch in BeaconDao. It hands that record's text and
 * store sequence to showBeaconNotification, which opens MainActivity with the store and records
 * the store in lastStoreSeq.
 */
package mtel.wacow.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.estimote.sdk.a_2;
import com.estimote.sdk.h;

import java.util.List;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.beacon.BeaconListener;
import mtel.wacow.beacon.BeaconManager;
import mtel.wacow.localdb.BeaconDao;
import mtel.wacow.parse.BeaconParse;
import mtel.wacow.util2.AppHelper;

public class BeaconService extends Service{
    private BeaconManager beaconManager;
    /**
     * Cycles from 101 through 201: after posting with 201, the check resets it to 101.
     */
    private static int notificationId = 101;
    /**
     * Store sequence of the last alert; stays null until the first alert is shown.
     */
    private Integer lastStoreSeq = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service runs only when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Without a default Bluetooth adapter nothing is ranged and beaconManager stays null,
        // which is why onDestroy checks it.
        if(AppHelper.isBluetoothAvailable()){
            startBeaconScan();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(beaconManager != null){
            beaconManager.stopRanging();
        }
    }

    private void startBeaconScan(){
        try {
            beaconManager = BeaconManager.getInstance(getApplicationContext());

            String uuid = "95024881-21B8-4E30-9F21-1022296C11CE";
            // Ranging is started with the fixed UUID, and beaconListener receives each batch.
            beaconManager.startRanging(uuid, beaconListener);

        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException is only logged, and the service keeps running without
            // ranging.
            Log.e("BeaconService", "startBLEService error : ", e);
        }
    }

    private BeaconListener beaconListener = new BeaconListener() {
        @Override
        public void onBeaconsRanged(h region, List<a_2> beacons) {
            // Null or empty batches are ignored; otherwise only the first beacon in the list is
            // considered.
            if (beacons != null && beacons.size() > 0) {
                BeaconDao.getDatabase(getApplicationContext());
                if (beacons.size() > 0) {
                    a_2 rangedBeacon = beacons.get(0);

                    int major = rangedBeacon.c();
                    int minor = rangedBeacon.d();
                    // getDatabase is called with the application context before this static
                    // lookup; a beacon with no stored record produces no alert.
                    BeaconParse beacon = BeaconDao.getBeacon(major, minor);
                    if (beacon != null) {
                        // Before any alert, the first matched beacon notifies straight away; later
                        // beacons notify only when the != check against lastStoreSeq passes.
                        if(lastStoreSeq != null){
                            if(lastStoreSeq != beacon.getStore_seq()){
                                showBeaconNotification(getApplicationContext(), beacon.getText(), beacon.getStore_seq());
                            }
                        }else{
                            showBeaconNotification(getApplicationContext(), beacon.getText(), beacon.getStore_seq());
                        }
                    }
                }
            }
        }
    };

    private void showBeaconNotification(Context context, String message, Integer storeSeq){
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, MainActivity.class);
        Bundle extras = new Bundle();

        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);

        //notificationType: 將通知類別透過Bundle傳至MainActivity
        extras.putInt("notificationType", 1);
        // The store sequence travels as the id extra, and the notification type is fixed at 1.
        extras.putInt("id", storeSeq);

        intent.putExtras(extras);

        // Each alert's id is its request code, so an earlier pending alert keeps its own store.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_wacow);

        // Only sound is applied as a default here, whereas the push notifications use all
        // defaults.
        Notification.Builder mBuilder =
                new Notification.Builder(context)
                        .setLargeIcon(bitmap)
                        .setSmallIcon(R.mipmap.ic_notification_wacow)
                        .setContentTitle( context.getResources().getString( R.string.app_name ) )
                        .setContentText( message )
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
        Notification notification = mBuilder.build();
        mNotificationManager.notify(notificationId, notification);

        if(notificationId > 200){
            notificationId = 101;
        }else{
            notificationId++;
        }

        // Recorded after posting, so the next ranging batch is compared against this store.
        lastStoreSeq = storeSeq;
    }
}
