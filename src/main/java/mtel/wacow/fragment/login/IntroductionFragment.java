/*
 * Shows the swipeable introduction pages of the login flow and asks for any runtime permissions
 * that are still missing. newInstance stores the Context and ScreenListener before the framework
 * creates the view. onCreate needs that context for the permission checks, and onResume casts it
 * to LoginActivity to hide the logo. onCreateView inflates the layout, and bindViews wires an
 * IntroPagerAdapter, a dot indicator and the skip text, whose click goes to Screen.MAIN. Page
 * changes recolour the dots through pageListener.
 */
package mtel.wacow.fragment.login;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.adapter.IntroPagerAdapter;
import mtel.wacow.activity.LoginActivity;
import mtel.wacow.fragment.CommonFragment;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenListener;
import mtel.wacow.storedetail.DotIndicator2;

public class IntroductionFragment extends CommonFragment {
    private String tag = IntroductionFragment.class.getSimpleName();

    private Context context;
    private ScreenListener navigator;

    private ViewPager pager;
    private LinearLayout pointLayout;
    private TextView skipText;

    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult only forwards to
     * super, so neither a grant nor a denial changes this screen's flow.
     */
    private int permissionRequestCode = 200;
    /**
     * Number of dots the indicator builds and that onPageSelected walks, so it must not exceed the
     * number of dot views in pointLayout.
     */
    private int pageCount = 3;

    /**
     * The fields are set directly rather than through arguments, so the fragment must be built
     * here. Otherwise context and navigator stay null, and onCreate, onResume and the click
     * handlers would use null.
     */
    public static Fragment newInstance(Context context, ScreenListener navigator) {
        IntroductionFragment fragment = new IntroductionFragment();

        fragment.context = context;
        fragment.navigator = navigator;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_introduction, container, false);
        bindViews(v);


        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request the runtime permissions that are not granted yet
        if (Build.VERSION.SDK_INT >= 23) {
            // Only permissions not yet granted are collected. Below API 23 permissions are granted
            // at install, so the whole block is skipped.
            List<String> permissions = new ArrayList<>();
            if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CALL_PHONE);
            }
            if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            String[] array = new String[permissions.size()];
            permissions.toArray(array);
            // A request goes out only when something is missing. For example, if CAMERA and
            // CALL_PHONE are missing, the array holds CALL_PHONE then CAMERA, in the order they
            // were checked.
            if (array.length > 0) {
                requestPermissions(array, permissionRequestCode);
            }
        }
    }

    @Override
    public void onResume() {
        // Hides the logo on this screen. The cast requires the host passed to newInstance to be
        // LoginActivity, or it throws ClassCastException.
        super.onResume();

        ((LoginActivity) context).setLogoVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs once per inflated view from onCreateView. The adapter gets the same context and
     * navigator, and the indicator builds its dots into pointLayout before any page change can
     * recolour them.
     */
    public void bindViews(View v) {
        skipText = v.findViewById(R.id.to_experience);

        pager = v.findViewById(R.id.intro_view_pager);
        pointLayout = v.findViewById(R.id.point_layout);

        IntroPagerAdapter itemPagerAdapter = new IntroPagerAdapter(context, navigator);
        pager.setAdapter(itemPagerAdapter);
        pager.addOnPageChangeListener(pageListener);

        DotIndicator2 indicator = new DotIndicator2(context, pointLayout, pageCount);
        indicator.buildDots();

        skipText.setOnClickListener(clickListener);
    }


    /**
     * Only to_experience is registered with this listener, so the switch has a single case, which
     * jumps straight to Screen.MAIN.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.to_experience:
                    navigator.onNavigate(Screen.MAIN);
                    break;
            }
        }
    };

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Highlights the dot of the selected page
        public void onPageSelected(int position) {
            // Exactly one dot ends up yellow. For position 1 with pageCount 3, child 1 turns
            // yellow and children 0 and 2 gray. Each child is cast to ImageView, so pointLayout
            // must hold ImageViews at these indexes.
            for (int i = 0; i < pageCount; i++) {
                ImageView point = (ImageView) pointLayout.getChildAt(i);
                if (i == position)
                    point.setImageResource(R.drawable.ad_point_yellow);
                else
                    point.setImageResource(R.drawable.ad_point_gray);
            }
        }

        public void onPageScrollStateChanged(int state) {
        }
    };

}
