/*
 * Builds the store's points card: the user's balance, notices and up to four exchange rewards,
 * each coloured by whether the balance covers it. The constructor keeps the point data and takes
 * its exchange list. createView sets currentPoint and builds the rows, and exchangeClickListener
 * later compares against that same currentPoint, so createView must run before any row is tapped.
 * An affordable reward opens a confirm dialog; an unaffordable one shows the shortfall when logged
 * in and opens the login screen otherwise. The all-points button passes the whole point data to
 * the points screen.
 */
package mtel.wacow.storedetail;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.dialog.ExchangeConfirmDialog;
import mtel.wacow.dialog.ExchangeErrorDialog;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.parse.ExchangeParse;
import mtel.wacow.parse.PointParse;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.util2.AppHelper;

public class PointSection {

    private LayoutInflater inflater;
    private ScreenNavigator navigator;
    private Fragment fragment;

    private Context context;
    private List<ExchangeParse> exchanges;
    private PointParse pointInfo;
    private LinearLayout rootLayout;
    private int maxShownExchanges = 4;
    private int shownCount;
    private int currentPoint;
    private int storeId;
    private String storeName;

    public PointSection(Context context, PointParse pointInfo, int storeID, ScreenNavigator navigator, Fragment fragment, String storeName) {
        // exchanges starts as an empty list so it is never null and is replaced only when
        // getExchange returns a list; pointInfo itself must be non-null, because getExchange is
        // called on it.
        exchanges = new ArrayList<>();
        this.pointInfo = new PointParse();

        this.context = context;
        this.pointInfo = pointInfo;
        this.navigator = navigator;
        this.storeId = storeID;
        inflater = LayoutInflater.from(context);
        if (pointInfo.getExchange() != null) {
            exchanges = pointInfo.getExchange();
        }
        rootLayout = (LinearLayout) inflater.inflate(R.layout.item_store_detail_my_point_list, null);
        this.fragment = fragment;
        this.storeName = storeName;
    }

    public View createView() {
        TextView notice = (TextView) rootLayout.findViewById(R.id.notices);
        TextView currentPointText = (TextView) rootLayout.findViewById(R.id.current_point);

        // Notices are shown either way; logged-out users see "-" and currentPoint becomes 0, which
        // every later comparison in this class uses.
        if (AppHelper.isUserLoggedIn(context)) {
            notice.setText(pointInfo.getNotices());
            currentPoint = pointInfo.getCurrentPoint();
            currentPointText.setText(currentPoint + "");
        } else {
            notice.setText(pointInfo.getNotices());
            currentPointText.setText("-");
            currentPoint = 0;
        }

        // shownCount is the smaller of exchanges.size() and maxShownExchanges, so 6 exchanges show
        // 4 rows and 2 show 2.
        shownCount = exchanges.size();
        if (shownCount > maxShownExchanges) {
            shownCount = maxShownExchanges;
        }

        LinearLayout container = (LinearLayout) rootLayout.findViewById(R.id.point_list);
        View childView;
        TextView point, reward;
        ExchangeParse exchange;
        for (int i = 0; i < shownCount; i++) {
            exchange = exchanges.get(i);
            childView = inflater.inflate(R.layout.item_store_detail_my_point, null);
            point = (TextView) childView.findViewById(R.id.point);
            reward = (TextView) childView.findViewById(R.id.reward);
            int exchangePoint = exchange.getPoint();
            point.setText(exchangePoint + "");
            reward.setText(exchange.getReward());

            // Affordable rewards are yellow and the rest white; with currentPoint 30, a 20-point
            // reward is yellow and a 50-point one is white.
            if (exchangePoint <= currentPoint) {
                point.setBackgroundResource(R.drawable.my_circle_yellow);
                point.setTextColor(context.getResources().getColor(R.color.item_topsearch_yellow));
                reward.setTextColor(context.getResources().getColor(R.color.item_topsearch_yellow));
            } else {
                point.setBackgroundResource(R.drawable.my_circle_white);
                point.setTextColor(context.getResources().getColor(R.color.main_white));
                reward.setTextColor(context.getResources().getColor(R.color.main_white));
            }

            // The row's tag carries the ExchangeParse object itself, so the click listener reads
            // the point and reward from it without an index.
            childView.setTag(exchange);
            childView.setOnClickListener(exchangeClickListener);
            container.addView(childView);
        }

        // The button area is hidden only when there are no exchanges at all; with one to four
        // exchanges it still shows.
        if (exchanges.size() == 0) {
            rootLayout.findViewById(R.id.btn_layout).setVisibility(View.GONE);
        } else {
            Button allPoint = (Button) rootLayout.findViewById(R.id.btn_all_point);
            allPoint.setOnClickListener(allPointClickListener);
        }
        return rootLayout;
    }

    View.OnClickListener allPointClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle input = new Bundle();
            input.putSerializable("point", pointInfo);
            input.putInt("storeID", storeId);
            navigator.navigateWithArgs(Screen.MAIN_POINT, input);
            // The analytics event, labelled with the store name, is sent after navigation has been
            // requested.
            AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_point, AnalyticsTracker.clickActionText, storeName);
        }
    };

    View.OnClickListener exchangeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ExchangeParse info = (ExchangeParse) view.getTag();
            int exchangePoint = info.getPoint();
            String reward = info.getReward();

            if (exchangePoint <= currentPoint) { //點數足夠
                ExchangeConfirmDialog confirmDialog = new ExchangeConfirmDialog(context, info, storeId, reward, fragment);
                confirmDialog.showConfirmDialog();
            } else {
                if (AppHelper.isUserLoggedIn(context)) { //點數不足且登入
                    // lack is the shortfall, so needing 50 points while holding 30 gives 20; the
                    // message puts this number first and the reward on its own line.
                    int lack = exchangePoint - currentPoint;
                    String msg = "您差" + lack + "點即可兌換\n" + reward;
                    ExchangeErrorDialog errorDialog = new ExchangeErrorDialog(context, msg);
                    errorDialog.showErrorDialog();
                } else { //點數不足且未登入
                    navigator.navigate(Screen.LOGIN_LOGIN_SIGN_UP);
                }
            }
        }
    };
}
