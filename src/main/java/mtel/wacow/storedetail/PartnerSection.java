/*
 * Shows a become-a-partner block. createView wires its call button so every tap creates a
 * BecomePartnerDialog for the constructor's store ID and calls its show2 method, then returns the
 * layout inflated in the constructor.
 */
package mtel.wacow.storedetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import mtel.wacow.R;
import mtel.wacow.dialog.BecomePartnerDialog;

public class PartnerSection {

    private LayoutInflater inflater;

    private Context context;
    private LinearLayout rootLayout;
    private int storeId;

    public PartnerSection(Context context, int storeID){
        this.context = context;
        this.storeId = storeID;
        inflater = LayoutInflater.from(this.context);
        rootLayout = (LinearLayout) inflater.inflate(R.layout.item_store_detail_partner, null);
    }

    public View createView(){
        Button callButton = (Button) rootLayout.findViewById(R.id.call_us);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the context and store ID reach the dialog; this section keeps no store
                // name.
                BecomePartnerDialog dialog = new BecomePartnerDialog(context,storeId);
                dialog.show2();
            }
        });
        return rootLayout;
    }
}
