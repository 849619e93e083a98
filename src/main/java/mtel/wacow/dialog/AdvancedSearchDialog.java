/*
 * Shows a full-screen list of search conditions and reports the chosen filter to a FilterListener.
 * The dialog and its layout are built once in the constructor. Each show rebinds the buttons and
 * installs a new AdvancedSearchAdapter, which pushes every row change through filterListener into
 * the working filter field. Search hands that field to the listener and closes, close just
 * dismisses, and reset swaps in empty filters for both the field and the adapter.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;

import java.util.ArrayList;

import mtel.wacow.R;
import mtel.wacow.adapter.AdvancedSearchAdapter;
import mtel.wacow.listener.FilterListener;
import mtel.wacow.listener.ValueListener;
import mtel.wacow.parse.AdvancedFilter;
import mtel.wacow.parse.Condition;
import mtel.wacow.util2.AppHelper;

/*
進階搜尋
 */

public class AdvancedSearchDialog {
    private Context context;
    private Dialog dialog;
    private FilterListener searchListener;
    private RecyclerView recyclerView;
    /**
     * Kept as passed in; each show copies it into filter, so changes reported through
     * filterListener land on the copy and not here.
     */
    private AdvancedFilter initialFilter;
    /**
     * Working copy that search reports. It is null until show runs, so filterListener and the
     * search button depend on show having been called first.
     */
    private AdvancedFilter filter;
    private Condition[] conditions;


    /**
     * filter seeds the adapter's display. The value reported on search is a separate copy of it
     * made in show.
     */
    public AdvancedSearchDialog(Context context, Condition[] conditions, FilterListener listener, AdvancedFilter filter) {
        this.context = context;
        searchListener = listener;
        this.initialFilter = filter;
        this.conditions = conditions;

        dialog = new Dialog(context, R.style.StoreImagePagerDialog);
        dialog.setContentView(R.layout.dialog_advanced_search);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void show() {
        // Each show starts from a copy of initialFilter, so search reports what the rows show, also
        // for rows never scrolled into view; changes through filterListener update the copy.
        filter = new Gson().fromJson(new Gson().toJson(initialFilter), AdvancedFilter.class);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btn_close);
        Button btnReset = (Button) dialog.findViewById(R.id.btn_reset);
        Button btnSearch = (Button) dialog.findViewById(R.id.btn_search);

        btnClose.setOnClickListener(clickListener);
        btnReset.setOnClickListener(clickListener);
        btnSearch.setOnClickListener(clickListener);

        recyclerView = (RecyclerView) dialog.findViewById(R.id.advanced_filter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(new AdvancedSearchAdapter(context, conditions, filterListener, initialFilter));
        dialog.show();

        AppHelper.makeFullScreen(dialog);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case R.id.btn_reset:
                    // Reset gives the field and the new adapter two separate empty filters. Later
                    // row changes reach the field only through filterListener.
                    filter = new AdvancedFilter();
                    recyclerView.setAdapter(new AdvancedSearchAdapter(context, conditions, filterListener, new AdvancedFilter()));
                    break;
                case R.id.btn_search:
                    // The filter is reported before dismissal. The dialog object is kept, so a
                    // later show reuses it.
                    searchListener.onFilterChanged(filter);
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Copies each change into the filter field of the same name.
     */
    private ValueListener filterListener = new ValueListener() {
        @Override
        public void onConditionsChanged(ArrayList<Integer> conditions) {
            filter.setConditions(conditions);
        }

        @Override
        public void onPricesChanged(ArrayList<Integer> prices) {
            filter.setPrices(prices);
        }

        @Override
        public void onOpenChanged(Boolean open, String openTime) {
            // An open change always carries its time, so both fields are overwritten together.
            filter.setOpen(open);
            filter.setOpenTime(openTime);
        }

        @Override
        public void onSortTypeChanged(int sort) {
            filter.setSortType(sort);
        }

        @Override
        public void onDistanceChanged(Float distance) {
            filter.setDistance(distance);
        }

    };

}
