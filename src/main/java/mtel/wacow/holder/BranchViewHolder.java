/*
 * Binds a branch store row showing name, address, phone, distance, and price and score rating
 * bars. A tap opens store detail for the branch passed to the constructor, sending its store id
 * and name. The holder keeps that one branch, so every tap acts on it whatever the row later
 * displays.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import mtel.wacow.R;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.BranchesParse;

public class BranchViewHolder extends RecyclerView.ViewHolder {


    public View itemView;

    private Context context;
    public TextView name;
    public TextView address;
    public TextView phone;
    public TextView howFar;
    public RatingBar priceRating;
    public RatingBar scoreRating;
    private ScreenNavigator navigator;

    /**
     * The empty default is replaced by the constructor argument, and the click listener reads
     * whatever this field holds at tap time.
     */
    private BranchesParse branch = new BranchesParse();

    public BranchViewHolder(View itemView,final Context context, final ScreenNavigator navigator,BranchesParse branch) {
        super(itemView);
        this.context = context;

        name = (TextView) itemView.findViewById(R.id.store_name);
        address = (TextView) itemView.findViewById(R.id.store_address);
        phone = (TextView) itemView.findViewById(R.id.phone_number);
        howFar = (TextView) itemView.findViewById(R.id.how_far);
        priceRating = (RatingBar) itemView.findViewById(R.id.rating_price);
        scoreRating = (RatingBar) itemView.findViewById(R.id.rating_score);
        this.itemView = itemView;
        // The clickListener field is already set here, because field initializers run right after
        // super returns and before the rest of the constructor body, even though the field is
        // declared further down.
        this.itemView.setOnClickListener(clickListener);
        this.navigator = navigator;
        this.branch = branch;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle args = new Bundle();
            // These are the same two keys the other store rows send to the detail screen.
            args.putInt("storeID", branch.getStoreID());
            args.putString("storeName", branch.getStoreName());

            navigator.navigateWithArgs(Screen.MAIN_STOREDETAIL, args);


        }
    };

}
