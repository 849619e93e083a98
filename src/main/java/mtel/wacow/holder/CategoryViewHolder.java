/*
 * Holds a category row's button, looked up once; the itemView field shadows the inherited one but
 * refers to the same view passed to super.
 */
package mtel.wacow.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import mtel.wacow.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {
    public Button categoryButton;
    public View itemView;

    public CategoryViewHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;
        categoryButton = (Button) itemView.findViewById(R.id.btn_category);
    }

}
