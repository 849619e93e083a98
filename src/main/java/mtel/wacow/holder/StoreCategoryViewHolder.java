/*
 * Holds a row that nests a category list and a store list, plus a button for more categories. The
 * nested RecyclerViews still need their own layout managers and adapters from the code that binds
 * this row.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import mtel.wacow.R;

public class StoreCategoryViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public View itemView;
    public RecyclerView categoryList;
    public Button moreCategoryButton;
    public RecyclerView storeList;

    public StoreCategoryViewHolder(View itemView, Context context) {
        super(itemView);

        this.itemView = itemView;
        this.context = context;

        categoryList = (RecyclerView) itemView.findViewById(R.id.category_list);
        moreCategoryButton = (Button) itemView.findViewById(R.id.btn_more_category);
        storeList = (RecyclerView) itemView.findViewById(R.id.store_list);
    }
}
