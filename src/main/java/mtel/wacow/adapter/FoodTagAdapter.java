/*
 * Shows a list of food items as name rows in a RecyclerView, each row built by FoodViewHolder.
 * Because every position is its own view type, onCreateViewHolder can hand the holder the item at
 * that position along with the shared listener. onBindViewHolder then only sets the name text.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.holder.FoodViewHolder;
import mtel.wacow.listener.IndexedStringListener;
import mtel.wacow.parse.FoodPhotoAndTagParse;

public class FoodTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FoodPhotoAndTagParse> foodPhotos = new ArrayList<FoodPhotoAndTagParse>();
    private Context context;

    private IndexedStringListener listener;
    private final LayoutInflater inflater;

    public FoodTagAdapter(ArrayList<FoodPhotoAndTagParse> foodPhotos, Context context, IndexedStringListener listener) {
        // The caller's list is kept by reference in place of the empty initial list, so later
        // changes to it show up here once the adapter is notified.
        this.foodPhotos = foodPhotos;
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // the view type is the item position (see getItemViewType)
        return new FoodViewHolder(inflater.inflate(R.layout.item_tag_food_name, parent, false), context, foodPhotos.get(viewType), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are skipped silently.
        if (holder instanceof FoodViewHolder) {
            ((FoodViewHolder) holder).foodName.setText(foodPhotos.get(position).getName());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return foodPhotos.size();
    }
}
