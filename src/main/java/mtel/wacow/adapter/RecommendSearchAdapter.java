/*
 * Shows recommended search results in one list that mixes three row kinds, chosen per item by its
 * type: article entries, stores with an optional distance, and plain menu entries. getItemViewType
 * reads each item's type and onCreateViewHolder maps it to a holder class. onBindViewHolder then
 * chooses its binding by that holder class, so the type numbers and holder classes must stay
 * matched. Clicks on articles and stores go to the screen navigator with a Bundle of arguments,
 * while clicks on menu entries go back to the filter listener as a text toggle.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mtel.wacow.R;
import mtel.wacow.holder.DistanceHolder2;
import mtel.wacow.holder.TitleDetailHolder;
import mtel.wacow.holder.TitleHolder;
import mtel.wacow.listener.FilterListener;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.LocationParse;
import mtel.wacow.parse.RecommendSearchParse;
import mtel.wacow.util2.AppHelper;

public class RecommendSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Items in display order; row positions index straight into this array, so it must be non-null
     * once the adapter is in use.
     */
    private RecommendSearchParse searchItems []=null;
    private LayoutInflater inflater;
    private FilterListener searchListener;
    private ScreenNavigator navigator;
    /**
     * The inflater is built once from the given context and reused for every row.
     */
    public RecommendSearchAdapter(Context context,RecommendSearchParse[]  searchItems, FilterListener searchListener, ScreenNavigator navigator) {
        this.context = context;
        this.searchItems = searchItems;
        this.searchListener = searchListener;
        this.navigator = navigator;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 3: article info, 2: store, anything else: menu entry
        if(viewType == 3){
            final View view = inflater.inflate(R.layout.item_recommend_search_info,parent,false);
            return new TitleDetailHolder(view,context);
        }else if(viewType == 2){
            final View view = inflater.inflate(R.layout.item_recommend_search_store,parent,false);
            return new DistanceHolder2(view,context);
        }else{
            final View view = inflater.inflate(R.layout.item_recommend_search_menu,parent,false);
            return new TitleHolder(view,context);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder class, not the item type, picks the branch; with the mapping in
        // onCreateViewHolder, type 3 lands here, 2 in the store branch and any other value in the
        // menu branch.
        if(holder instanceof TitleDetailHolder){
            ((TitleDetailHolder)holder).titleView.setText(searchItems[position].getTitle());
            ((TitleDetailHolder)holder).detailView.setText(searchItems[position].getDetail());
            ((TitleDetailHolder)holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    // The article web screen receives the item's link and title under the keys
                    // link and title.
                    args.putString("link",searchItems[position].getLink());
                    args.putString("title",searchItems[position].getTitle());
                    navigator.navigateWithArgs(Screen.MAIN_ARTICLE_WEB, args);
                }
            });
        }else if(holder instanceof DistanceHolder2){
            ((DistanceHolder2)holder).titleView.setText(searchItems[position].getTitle());
            ((DistanceHolder2)holder).detailView.setText(searchItems[position].getDetail());
            ((DistanceHolder2)holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                /* click view */
                    Bundle args = new Bundle();
                    // Store detail is opened by store id, with the item's title passed along as
                    // the store name.
                    args.putInt("storeID", searchItems[position].getStoreID());
                    args.putString("storeName", searchItems[position].getTitle());
                    navigator.navigateWithArgs(Screen.MAIN_STOREDETAIL, args);
                }
            });
            // Distance is shown only when both coordinates are present; every path sets the
            // visibility explicitly because a recycled holder may still carry the state of an
            // earlier row.
            if(null!=searchItems[position].getLatitude() && null!= searchItems[position].getLongitude()) {
                LocationParse location = new LocationParse();
                location.setLat(searchItems[position].getLatitude());
                location.setLng(searchItems[position].getLongitude());
                String distanceText = AppHelper.getDistanceText(location, context);
                // An empty string from the distance helper means there is no distance to show, so
                // the view is hidden rather than left blank.
                if (!distanceText.equals("")) {
                    ((DistanceHolder2)holder).distanceView.setVisibility(View.VISIBLE);
                    ((DistanceHolder2)holder).distanceView.setText(distanceText);
                } else {
                    ((DistanceHolder2)holder).distanceView.setVisibility(View.GONE);
                }
            }else{
               ((DistanceHolder2)holder).distanceView.setVisibility(View.GONE);
            }
        }else if(holder instanceof TitleHolder){
            ((TitleHolder)holder).titleView.setText(searchItems[position].getTitle());
            ((TitleHolder)holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Menu entries do not navigate; their title is handed to the filter listener
                    // with the flag true.
                    searchListener.onTextToggled(searchItems[position].getTitle(),  true);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A missing type falls back to 1, which onCreateViewHolder treats as a menu entry; for
        // example, types 3, 2, null and 7 give info, store, menu and menu rows.
        return searchItems[position].getType()!=null?searchItems[position].getType():1;
    }

    @Override
    public int getItemCount () {
        return searchItems.length;
    }
}
