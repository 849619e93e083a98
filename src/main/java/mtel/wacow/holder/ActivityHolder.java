/*
 * Binds one activity row in a RecyclerView. Tapping the row opens the activity detail screen, and
 * the like check box turns the activity's favorite flag on or off on the server. The held
 * ActivityParse is state shared by the check box listener, the detail click and the API callback.
 * The listener updates it before sending the request, and the callback then sets it and the box
 * from the server reply, or flips it back on error. Users who are not logged in are sent to the
 * login/sign-up screen, and a tick is undone.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import mtel.wacow.R;
import mtel.wacow.dialog.LikeActivityDialog;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.ActivityParse;
import mtel.wacow.parse.FavoriteParse;
import mtel.wacow.util2.AppHelper;

public class ActivityHolder extends RecyclerView.ViewHolder {

    public View view;
    public Context context;

    public ImageView picture;
    public TextView title;
    public TextView date;
    public TextView time;
    public CheckBox likeCheck;

    /**
     * The constructor replaces this default with the row's activity. The listeners read the field
     * when an event fires, so they see any change the favorite callback made.
     */
    private ActivityParse activity = new ActivityParse();

    private ScreenNavigator navigator;

    public ActivityHolder(View itemView, Context context, ActivityParse activity, ScreenNavigator navigator) {
        super(itemView);

        view = itemView;
        this.context = context;
        this.activity = activity;

        this.navigator = navigator;

        picture = (ImageView) itemView.findViewById(R.id.picture);
        title = (TextView) itemView.findViewById(R.id.title);
        date = (TextView) itemView.findViewById(R.id.date);
        time = (TextView) itemView.findViewById(R.id.time);
        likeCheck = (CheckBox) itemView.findViewById(R.id.checkbox_like);

        view.setOnClickListener(detailClickListener);

        // Set before the listener is attached, so the starting state sends no request.
        likeCheck.setChecked(this.activity.isFavorites());
        likeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (AppHelper.isUserLoggedIn(context)) {
                    // This guard stops echo requests. When the callback calls setChecked with the
                    // value the activity already holds, this listener fires again, but isChecked
                    // equals isFavorites, so no second request is sent.
                    if (isChecked != ActivityHolder.this.activity.isFavorites()) {
                        // The model is updated before the request so that the guard above already
                        // matches when the callback later sets the box to the same value.
                        ActivityHolder.this.activity.setFavorites(isChecked);
                        int activityId = ActivityHolder.this.activity.getActivity_id();
                        ApiClient.getInstance(context).activityAddFavorites(activityId, isChecked, favoriteCallback);

                        // The like dialog is shown only when the box becomes checked. Unticking
                        // sends the request without a dialog.
                        if(isChecked)
                            LikeActivityDialog.showLikeActivity(context, 3000L);
                    }
                } else {
                    // When logged out, only a tick is acted on. setChecked(false) fires this
                    // listener again with false, which falls through here and does nothing.
                    if (isChecked) {
                        buttonView.setChecked(false);
                        navigator.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
                    }
                }
            }
        });
    }

    /**
     * Opens the detail screen with the id, title and current favorite flag read at click time. The
     * detail screen therefore gets any change the like box made to the activity.
     */
    View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int activityID = activity.getActivity_id();

            Bundle bundle = new Bundle();
            bundle.putInt("activityID", activityID);
            bundle.putString("title", activity.getTitle());
            bundle.putBoolean("isFavorites", activity.isFavorites());
            navigator.navigateWithArgs(Screen.MAIN_ACTIVITY_DETAIL, bundle);
        }
    };

    /**
     * Handles the server reply to activityAddFavorites. Only onResult and onError change any
     * state; the other callbacks are left empty.
     */
    private ResultCallback favoriteCallback = new ResultCallback() {
        @Override
        public void onResult(Object o) {
            if (o instanceof FavoriteParse) {
                FavoriteParse favorite = (FavoriteParse)o;
                // 跟伺服器取得監聽狀況
                activity.setFavorites(favorite.isFavorite());

                // Setting the box fires the check listener, but the activity already holds the
                // same value, so its guard sends no new request.
                likeCheck.setChecked(activity.isFavorites());
            }
        }

        @Override
        public void onResults(Object[] objs) {

        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onError(Object o) {
            //如果 API 錯誤回復值與 CheckBox 值，並且顯示回復原因
            activity.setFavorites(!activity.isFavorites());
            // The negation assumes the activity still holds the value set just before the request,
            // so it restores the state from before the tap. For example, true after a like becomes
            // false again. The listener then sees matching values and stays quiet.
            likeCheck.setChecked(activity.isFavorites());
            Toast.makeText(context, R.string.http_response_msg_unknown, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {

        }
    };
}
