/*
 * Turns GCM push messages into system notifications for logged-in members and then refreshes the
 * launcher badge. onReceive reads the message's string extras, converting type, id and store_tips
 * to integers. It passes them to showNotification only for regular GCM messages and only when a
 * member is logged in. showNotification packs the non-null values into an intent for MainActivity,
 * posts the notification under a rotating id, and calls updateBadge, whose ApiClient request
 * answers through badgeListener. The context field set in onReceive is shared along that chain, so
 * it must be assigned before updateBadge runs.
 */
package mtel.wacow.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.BadgeParse;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.util2.AppHelper;

/**
 * GCM BroadcastReceiver
 * @see  android.support.v4.content.WakefulBroadcastReceiver
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    /**
     * Static, so it is shared across receiver instances; it cycles from 1 through 101, because
     * after posting with 101 the check in showNotification resets it to 1.
     */
    private static int notificationId = 1;
    /**
     * Set on every onReceive and read later by updateBadge and by badgeListener's asynchronous
     * result, so both rely on onReceive having run first.
     */
    private Context context;

    /**
     * 接收GCM
     * @see  mtel.wacow.listener.ResultCallback
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            // Only regular messages are handled; every other GCM message type falls through
            // without a notification.
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Defaults used when the payload omits a key: type 0 and the fixed default text.
                Integer type = 0;
                String text =  "推播通知(Default)";

                // Extras arrive as strings, so numeric fields are parsed with Integer.valueOf;
                // optional keys that are absent stay null.
                if(extras.containsKey("type")){
                    type = Integer.valueOf( extras.getString("type"));
                }

                if(extras.containsKey("text")){
                    text = extras.getString("text");
                }

                Integer contentID = null;
                Integer storeTips = null;
                String pushImg = null;
                String pageLink = null;
                String title = null;

                if(extras.containsKey("id")){
                    contentID = Integer.valueOf( extras.getString("id"));
                }

                if(extras.containsKey("store_tips")){
                    storeTips = Integer.valueOf( extras.getString("store_tips"));
                }
                if(extras.containsKey("img")){
                    pushImg = extras.getString("img");
                }
                if(extras.containsKey("link")){
                    pageLink = extras.getString("link");
                }
                if(extras.containsKey("title")){
                    title = extras.getString("title");
                }
                // A push that arrives for a logged-out user is dropped, with no notification and
                // no badge update.
                if(AppHelper.isUserLoggedIn(context)){
                    showNotification(context, type, text, contentID, storeTips, pushImg, pageLink, title);
                }
            }
        }
    }

    /**
     * 顯示通知訊息
     * @param type 通知類別
     * @param text 內文
     * @see  mtel.wacow.parse.BadgeParse
     * @see  mtel.wacow.util2.AppHelper
     */
    private void showNotification(Context context, Integer type, String text, Integer contentID, Integer storeTips, String img, String link, String title){

        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, MainActivity.class);
        Bundle extras = new Bundle();

        // With SINGLE_TOP, a MainActivity already at the top receives these extras instead of a
        // new instance being stacked on it.
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);

        //notificationType: 將通知類別透過Bundle傳至MainActivity
        extras.putInt("notificationType", type);

        //注意:若是各項id為null時, 則沒有值不需要放入Bundle
        if (contentID != null) {
            //id: 將文章id透過Bundle傳出至MainActivity
            extras.putInt("id", contentID);
        }

        if (storeTips != null) {
            //storeTips: 將商店id透過Bundle傳出至MainActivity
            extras.putInt("storeTips", storeTips);
        }

        if (img != null) {
            //img: 將卡片標題連結透過Bundle傳至MainActivity
            extras.putString("img", img);
        }

        if (link != null) {
            //link: 將卡片連結透過Bundle傳至MainActivity
            extras.putString("link", link);
        }

        if (title != null) {
            //title: 將卡片內文透過Bundle傳至MainActivity
            extras.putString("title", title);
        }

        intent.putExtras(extras);

        // Each notification's id is its request code, so an older notification keeps its own
        // payload. FLAG_ONE_SHOT lets each one fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_wacow);

        Notification.Builder mBuilder =
                new Notification.Builder(context)
                        .setLargeIcon(bitmap)
                        .setSmallIcon(R.mipmap.ic_notification_wacow)
                        .setContentTitle( context.getResources().getString( R.string.app_name ) )
                        .setContentText( text )
                        .setDefaults( Notification.DEFAULT_ALL )
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
        // BigTextStyle needs API 16; on older devices only the single-line content text is shown.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){
            Notification.BigTextStyle bigStyle = new Notification.BigTextStyle();
            bigStyle.setBigContentTitle( context.getResources().getString( R.string.app_name ) );
            bigStyle.bigText( text );
            mBuilder.setStyle( bigStyle );
        }
        // A notification still showing under the same id is replaced once the counter wraps around
        // to it.
        mNotificationManager.notify(notificationId, mBuilder.build());
        updateBadge();
        // Marks the broadcast result as OK, after the notification has been posted.
        this.setResultCode(Activity.RESULT_OK);
        // Example: posting with 100 moves the counter to 101, and posting with 101 resets it to 1.
        if(notificationId > 100){
            notificationId = 1;
        }else{
            notificationId++;
        }
    }

    /**
     * Badge
     * @see  mtel.wacow.listener.ResultCallback
     */
    private ResultCallback badgeListener = new ResultCallback() {
        @Override
        public void onResult(Object result) {
            // Only a BadgeParse result updates the badge; any other result, and every other
            // callback, is ignored.
            if (result instanceof BadgeParse) {
                BadgeParse b = (BadgeParse)result;
                AppHelper.setBadgeCount(context, b.getBadge());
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

    /**
     * Requests the unread count from the server; the reply sets the app badge through
     * badgeListener.
     */
    private void updateBadge(){
        ApiClient apiClient = ApiClient.getInstance(context);
        apiClient.fetchUnreadBadge(badgeListener);
    }
}
