/*
 * Holds a single condition check box in a RecyclerView row, so an adapter can bind it through the
 * public view, context and box fields.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import mtel.wacow.R;

/**
 * Holder for a single condition check box.
 */
public class ConditionHolder extends RecyclerView.ViewHolder{

    public View view;
    public Context context;

    public CheckBox conditionCheck;

    public ConditionHolder(View itemView, Context context){
        super(itemView);
        view = itemView;
        this.context = context;
        conditionCheck = (CheckBox) itemView.findViewById(R.id.condition);

        // Recycling is turned off, so this holder and its check box state are not reused for
        // another position.
        setIsRecyclable(false);
    }
}
