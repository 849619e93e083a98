/*
 * Shows a report-error block for one store. createView wires its button so each tap builds a
 * ReportStoreDialog from the context, store ID and store name given to the constructor and shows
 * it, then returns the layout inflated at construction.
 */
package mtel.wacow.storedetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import mtel.wacow.R;
import mtel.wacow.dialog.ReportStoreDialog;

public class ErrorSection {

    private LayoutInflater inflater;
    private Context context;
    private int storeId;
    private String storeName;

    private LinearLayout rootLayout;

    public ErrorSection(Context context, int storeId, String storeName){
        this.context = context;
        this.storeId = storeId;
        this.storeName = storeName;
        inflater = LayoutInflater.from(this.context);
        rootLayout = (LinearLayout) inflater.inflate(R.layout.item_store_detail_error, null);
    }

    public View createView(){
        Button reportButton = (Button) rootLayout.findViewById(R.id.report_error);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog object is created on every tap rather than being kept in a field.
                ReportStoreDialog dialog = new ReportStoreDialog(context, storeId, storeName);
                dialog.showReportDialog();
            }
        });
        return rootLayout;
    }
}
