/*
 * Binds a food name row. On tap it hands the food's product id and name to the
 * IndexedStringListener given at construction, and what happens next is up to that listener. The
 * food is fixed at construction, so the holder always reports that one item.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mtel.wacow.R;
import mtel.wacow.listener.IndexedStringListener;
import mtel.wacow.parse.FoodPhotoAndTagParse;

public class FoodViewHolder extends RecyclerView.ViewHolder{
    public TextView foodName;
    public View itemView;

    private Context context;
    private FoodPhotoAndTagParse food;
    private IndexedStringListener listener;

    public FoodViewHolder(View itemView,final Context context, FoodPhotoAndTagParse food, IndexedStringListener listener) {
        super(itemView);
        this.context = context;

        foodName = (TextView) itemView.findViewById(R.id.food_name);
        this.itemView = itemView;
        this.itemView.setOnClickListener(clickListener);
        this.food = food;
        this.listener = listener;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            listener.onIndexedResult(food.getProductID(), food.getName());

        }
    };
}
