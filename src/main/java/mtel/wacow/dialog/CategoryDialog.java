/*
 * Shows a full-screen dialog listing categories from the local category store in a vertical
 * RecyclerView. The constructor builds the dialog and sets its layout, so showCategoryDialog must
 * run after it. That method wires the back arrow, loads the categories and gives the adapter both
 * the caller's FilterListener and dismissListener, so the adapter can close the dialog. The back
 * key closes the dialog, but a touch outside it does not.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mtel.wacow.R;
import mtel.wacow.adapter.CategoryAdapter;
import mtel.wacow.listener.DoneCallback;
import mtel.wacow.listener.FilterListener;
import mtel.wacow.localdb.CategoryDao;
import mtel.wacow.parse.CategoryParse;
import mtel.wacow.util2.AppHelper;

public class CategoryDialog {

    private Context context;
    private FilterListener listener;
    private Dialog dialog;

    public CategoryDialog(Context context, FilterListener listener) {
        this.context = context;
        this.listener = listener;
        this.dialog = new Dialog(this.context, R.style.StoreImagePagerDialog);

        dialog.setContentView(R.layout.dialog_category);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void showCategoryDialog() {

        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(R.string.more_category);

        ImageView back = (ImageView) dialog.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // getDatabase runs before loadCategories, and its return value is ignored, so it is called
        // only for its effect on CategoryDao.
        CategoryDao.getDatabase(context);
        List<CategoryParse> categories = CategoryDao.loadCategories("");
        RecyclerView categoryList = (RecyclerView) dialog.findViewById(R.id.category_list);
        categoryList.setLayoutManager(new LinearLayoutManager(context));
        // Passing dismissListener as the adapter's DoneCallback lets code in the adapter close
        // this dialog through onDone.
        categoryList.setAdapter(new CategoryAdapter(context, categories, dismissListener, listener));

        dialog.show();
        // Full-screen mode is applied only after show().
        AppHelper.makeFullScreen(dialog);
    }


    /**
     * Kept as a field so the adapter built in showCategoryDialog can call back into this dialog;
     * the null check guards the dismiss.
     */
    private DoneCallback dismissListener = new DoneCallback() {
        @Override
        public void onDone() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

}
