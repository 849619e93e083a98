/*
 * Shows a point balance, a notice and a list of exchange items, all taken from a PointParse passed
 * in the arguments under "point"; no network request is made. A store id read from the arguments
 * under "storeID" goes to the ExchangeAdapter together with the exchanges and the current point.
 * When the stored member id is empty, the point layout is hidden and the adapter is given 0
 * points.
 */
package mtel.wacow.fragment.main;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.adapter.ExchangeAdapter;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.ExchangeParse;
import mtel.wacow.parse.PointParse;
import mtel.wacow.prefs.UserSettings;

public class PointFragment extends PageReportingFragment {
    private Context context;
    private ScreenNavigator navigator;
    private String tag = PointFragment.class.getSimpleName();

    private LinearLayout layout;
    private TextView noticesText;
    private TextView pointText;
    private RecyclerView pointList;
    private ExchangeAdapter exchangeAdapter;
    private ImageView backButton;

    /**
     * Starts as an empty list so the adapter gets a list even when no exchanges were passed.
     */
    private List<ExchangeParse> exchanges = new ArrayList<>();
    /**
     * A default PointParse stands in when the arguments hold no PointParse under "point".
     */
    private PointParse pointParse = new PointParse();
    /**
     * Balance handed to ExchangeAdapter; 0 when no member id is stored, otherwise the value from
     * pointParse.
     */
    private int currentPoint;


    /**
     * Context and navigator are kept in plain fields, so only an instance built here has them; the
     * point data itself comes from the arguments Bundle.
     */
    public static Fragment newInstance(Context context, ScreenNavigator navigator) {
        PointFragment fragment = new PointFragment();
        fragment.context = context;
        fragment.navigator = navigator;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_point, container, false);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).setTitleBarVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initViews(View rootView) {
        layout = (LinearLayout) rootView.findViewById(R.id.my_point_layout);
        noticesText = (TextView) rootView.findViewById(R.id.notices);
        pointText = (TextView) rootView.findViewById(R.id.current_point);
        pointList = (RecyclerView) rootView.findViewById(R.id.my_point_list);
        backButton = (ImageView) rootView.findViewById(R.id.back_page);

        backButton.setOnClickListener(backClickListener);

        // 接收參數
        if (getBundleSerializable("point") instanceof PointParse)
            pointParse = (PointParse) getBundleSerializable("point");

        // A null exchange list keeps the empty default, so the adapter never gets null from here.
        if (pointParse.getExchange() != null)
            exchanges = pointParse.getExchange();

        new UserSettings();
        // 用戶沒登入
        if (UserSettings.getString(context, UserSettings.memberIdKey).equals("")) {

            // With no member id the whole point layout is hidden and the notice and balance text
            // are not set.
            layout.setVisibility(View.GONE);
            currentPoint = 0;
        } else {
            // The notice and balance are shown only for a stored member id, and the balance is
            // also kept for the adapter.
            noticesText.setText(pointParse.getNotices());
            currentPoint = pointParse.getCurrentPoint();
            pointText.setText(currentPoint + "");
        }

        pointList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives the exchanges, the balance worked out above and the store id from
        // the arguments.
        exchangeAdapter = new ExchangeAdapter(exchanges, context, currentPoint, getBundleInt("storeID"));
        pointList.setAdapter(exchangeAdapter);
    }

    /**
     * Attached only to back_page; it pops the MainActivity back stack, and other ids do nothing.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_page:
                    ((MainActivity) context).popBackStack();
                    break;
                default:
                    break;
            }
        }
    };
}
