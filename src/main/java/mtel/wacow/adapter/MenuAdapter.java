/*
 * Shows a store's products as rows with name, price, a picture loaded by Picasso and a favourite
 * check box. Holders are created per position with their product and the navigator, and binding
 * fills the visible fields. When a row is attached inside a staggered grid, the first and last
 * rows are made to span the full width.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.holder.MenuHolder;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.MenuParse;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private List<MenuParse.ProductEntity> products = new ArrayList<>();
    private Context context;
    private ScreenNavigator listener;
    private int storeID;

    public MenuAdapter(List<MenuParse.ProductEntity> products, Context context, ScreenNavigator listener, int storeID) {
        // A null list keeps the empty ArrayList from the field initializer, so getItemCount
        // returns 0.
        if(products != null){
            this.products = products;
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.storeID = storeID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view type is the item position, see getItemViewType
        return new MenuHolder(inflater.inflate(R.layout.item_menu, viewGroup, false), context, products.get(viewType), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(position%2 == 0){
            ((MenuHolder) viewHolder).rootView.setBackgroundResource(R.drawable.bg_onclick_item_even);
        } else {
            ((MenuHolder) viewHolder).rootView.setBackgroundResource(R.drawable.bg_onclick_item_odd);
        }
        ((MenuHolder) viewHolder).nameView.setText(products.get(position).getName());
        ((MenuHolder) viewHolder).priceView.setText("\uff04"+ products.get(position).getPrice());
        // default_dish is shown while Picasso loads the picture URL into the row's image view.
        com.squareup.picasso.Picasso.with(context).load(Uri.parse(products.get(position).getPicture())).placeholder(R.mipmap.default_dish).into(((MenuHolder) viewHolder).imageView);
        // Setting the check box in both branches stops a rebound holder from showing an earlier
        // row's value.
        if(products.get(position).isFavorites()){
            ((MenuHolder) viewHolder).favoriteCheckBox.setChecked(true);
        } else {
            ((MenuHolder) viewHolder).favoriteCheckBox.setChecked(false);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Calls super before adjusting the layout params.
        super.onViewAttachedToWindow(holder);

        // First and last items span the full width in a staggered grid
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Acts only under a StaggeredGridLayoutManager; other managers give other LayoutParams and
        // nothing changes. With 10 products, positions 0 and 9 take the full width, and with one
        // product that single row does.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams && (holder.getLayoutPosition() == 0 || holder.getLayoutPosition() == getItemCount()-1)) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position lets onCreateViewHolder use viewType as the index into products.
        return position;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
