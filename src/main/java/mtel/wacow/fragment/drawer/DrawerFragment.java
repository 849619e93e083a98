package mtel.wacow.fragment.drawer;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.fragment.CommonFragment;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.BadgeParse;
import mtel.wacow.prefs.UserSettings;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.util2.AppHelper;
import mtel.wacow.view.CircleImageView;

/**
 * Navigation drawer showing the user's name, city logo, avatar and message badge. Its buttons
 * route through the ScreenNavigator.
 */
public class DrawerFragment extends CommonFragment {
    private String TAG = DrawerFragment.class.getSimpleName();
    private Context context;
    private ScreenNavigator navigator;

    private LinearLayout titleLayout , bodyLayout;
    private CircleImageView avatarView;
    private ImageView locationLogo;
    private TextView userNameView , badgeView;
    private Button homeButton , messageButton , memberCardButton , shareButton , settingButton;

    /**
     * context and navigator are set only here and not stored in the arguments. They exist only on
     * instances built by this factory.
     */
    public static Fragment newInstance(Context context, ScreenNavigator navigator){
        DrawerFragment fragment = new DrawerFragment();
        fragment.context = context;
        fragment.navigator = navigator;
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_drawerlist, container, false);
        bindViews(root);
        return root;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public void bindViews(View view){
        titleLayout = (LinearLayout)view.findViewById(R.id.drawer_title);
        bodyLayout = (LinearLayout)view.findViewById(R.id.drawer_body);
        userNameView = (TextView)view.findViewById(R.id.user_name);
        avatarView = (CircleImageView)view.findViewById(R.id.img_user);
        locationLogo = (ImageView) view.findViewById(R.id.img_location_logo);
        badgeView = (TextView) view.findViewById(R.id.badge);

        homeButton = (Button) view.findViewById(R.id.btn_home);
        messageButton = (Button) view.findViewById(R.id.btn_message_center);
        memberCardButton = (Button) view.findViewById(R.id.btn_my_member_card);
        shareButton = (Button) view.findViewById(R.id.btn_share_expert);
        settingButton = (Button) view.findViewById(R.id.btn_setting);

        // These views have no case in onClick. Setting the listener makes them clickable, so taps
        // on them do nothing.
        titleLayout.setOnClickListener(clickListener);
        bodyLayout.setOnClickListener(clickListener);
        userNameView.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
        locationLogo.setOnClickListener(clickListener);

        homeButton.setOnClickListener(clickListener);
        messageButton.setOnClickListener(clickListener);
        memberCardButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        settingButton.setOnClickListener(clickListener);

        // Empty tags seed the change checks in the update methods, which call getTag().toString().
        // This must run before refreshDrawer.
        avatarView.setTag("");
        locationLogo.setTag("");
        userNameView.setTag("");

        refreshDrawer();
    }
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every button first calls toggleDrawer on the host, so context must be a
            // MainActivity or the cast throws.
            switch (view.getId()){
                case R.id.btn_home :
                    ((MainActivity)context).toggleDrawer();
                    navigator.navigate(Screen.MAIN);
                    break;
                case R.id.btn_message_center :
                    ((MainActivity)context).toggleDrawer();
                    navigator.navigate(Screen.MAIN_MESSAGE_CENTER);
                    // Opening the message center clears the badge on screen and in the AppHelper
                    // count.
                    showBadge(0);
                    break;
                case R.id.btn_my_member_card :
                    ((MainActivity)context).toggleDrawer();
                    navigator.navigate(Screen.MAIN_MEMBERCARD);
                    break;
                case R.id.btn_share_expert :
                    ((MainActivity)context).toggleDrawer();
                    navigator.navigate(Screen.MAIN_SHARE);
                    break;
                case R.id.btn_setting :
                    ((MainActivity)context).toggleDrawer();
                    navigator.navigate(Screen.MAIN_SETTING);
                    break;
                default :
                    break;
            }
        }
    };

    /**
     * Needs bindViews to have run. It can be called repeatedly, because the tag checks skip an
     * unchanged name, logo or avatar.
     */
    public void refreshDrawer() {

        homeButton.setText(R.string.home);
        messageButton.setText(R.string.message_center);
        memberCardButton.setText(R.string.member_card);
        shareButton.setText(R.string.share_expert);
        settingButton.setText(R.string.setting);

        updateUserName();
        updateLocationLogo();
        updateAvatar();
    }

    private void updateUserName(){
        String name = UserSettings.getString(context, UserSettings.nickNameKey);
        // The tag holds the last value shown, so an unchanged name is not set again.
        if (!userNameView.getTag().toString().equals(name)){
            userNameView.setTag(name);
            userNameView.setText(name);
        }
    }

    private void updateLocationLogo(){
        int cityId = UserSettings.getLocationCityId(context);
        // City ids 1 to 3 select a logo; for example, 2 shows logo_la. Other ids update the tag
        // but keep the previous image.
        if (!locationLogo.getTag().toString().equals(""+cityId)){
            locationLogo.setTag(""+cityId);
            if (cityId == 1) {
                locationLogo.setImageResource(R.mipmap.logo_ny);
            }else if (cityId == 2) {
                locationLogo.setImageResource(R.mipmap.logo_la);
            }else if (cityId == 3) {
                locationLogo.setImageResource(R.mipmap.logo_sf);
            }
        }
    }

    private void updateAvatar(){
        String avatar = UserSettings.getString(context, UserSettings.memberPhotoKey);
        // The avatar reloads only when the stored URI string changes. OutOfMemoryError is caught
        // separately because it is an Error, not an Exception.
        if (!avatarView.getTag().toString().equals(avatar)){
            avatarView.setTag(avatar);
            try {
                if (avatarView!=null && context != null){
                    Picasso.with(context)
                            .load(Uri.parse(avatar))
                            .placeholder(R.mipmap.default_photo_people)
                            .into(avatarView);
                }
            } catch (OutOfMemoryError e) {
                LogUtils.logException(TAG, "getUserImage OOM : ", e);
            } catch (Exception e) {
                LogUtils.logException(TAG, "getUserImage error : ", e);
            }
        }
    }

    /**
     * Shows the cached count at once, then fetches a fresh one. Only a BadgeParse result updates
     * it; empty, error and cancel leave the cached count.
     */
    public void updateBadge() {
        showBadge(AppHelper.badgeCount);
        ApiClient.getInstance(context).fetchUnreadBadge(badgeListener);
    }

    private ResultCallback badgeListener = new ResultCallback() {
        @Override
        public void onResult(Object obj) {
            if (obj instanceof BadgeParse){
                BadgeParse parse = (BadgeParse)obj;
                showBadge(parse.getBadge());
            }
        }
        @Override
        public void onResults(Object[] objs) {
        }
        @Override
        public void onEmpty() {
        }
        @Override
        public void onError(Object obj) {
        }
        @Override
        public void onCancel() {
        }
    };

    private void showBadge(int badgeCount){
        // The count is saved before display, so the stored value always matches the badge.
        AppHelper.setBadgeCount(context , badgeCount);
        // Zero hides the badge. Counts above 99 are capped, so 150 shows "99+".
        if (badgeCount == 0){
            badgeView.setVisibility(View.INVISIBLE);
            badgeView.setText("0");
        }else{
            badgeView.setVisibility(View.VISIBLE);
            if (badgeCount>99){
                badgeView.setText("99+");
            }else {
                badgeView.setText(""+badgeCount);
            }
        }
    }
}
