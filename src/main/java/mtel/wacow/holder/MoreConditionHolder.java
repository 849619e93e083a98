package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import mtel.wacow.R;

/**
 * Holder for the condition list with a "More" button.
 */
public class MoreConditionHolder extends RecyclerView.ViewHolder{

    public View view;
    public Context context;

    public RecyclerView conditionList;
    public Button moreButton;

    public MoreConditionHolder(View itemView, Context context){
        super(itemView);
        view = itemView;
        this.context = context;
        // Both views are looked up once per holder. The fields are public so the code that binds
        // this row can fill the nested list and hook up the button.
        conditionList = (RecyclerView)itemView.findViewById(R.id.condition_list);
        moreButton = (Button) itemView.findViewById(R.id.btn_more_condition);
    }
}
