/*
 * Shows a full-screen dialog listing one category's sub-categories under a title in the user's
 * language. The constructor builds the dialog and copies the category's sub-category list. show()
 * must then be called to set the title, put a row for the parent category at the top, attach the
 * adapter and display the dialog. The adapter gets the caller's close callback and select listener
 * along with dismissCallback, which dismisses only this dialog.
 */
package mtel.wacow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.adapter.SubCategoryAdapter;
import mtel.wacow.parse.CategoryParse;
import mtel.wacow.parse.SubCategoryParse;
import mtel.wacow.prefs.UserSettings;
import mtel.wacow.listener.DoneCallback;
import mtel.wacow.listener.FilterListener;
import mtel.wacow.util2.AppHelper;

public class CategoryDialog2 {
    private Context context;
    private Dialog dialog;

    private CategoryParse category;
    private List<SubCategoryParse> subCategories;

    private DoneCallback closeCallback;
    private FilterListener selectListener;

    public CategoryDialog2(Context context, CategoryParse category, DoneCallback closeCallback,
                           FilterListener selectListener) {
        this.context = context;
        this.category = category;
        // Because this is a copy, the parent row that show() adds stays out of the category's own
        // sub-category list.
        this.subCategories = new ArrayList<>(category.getSubCategory());
        this.selectListener = selectListener;
        this.closeCallback = closeCallback;

        dialog = new Dialog(context, R.style.StoreImagePagerDialog);
        dialog.setContentView(R.layout.dialog_category);
        dialog.setCancelable(true);
        // The back key cancels the dialog but outside touches do not. The back image and the
        // adapter's dismissCallback are the other ways to close it.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(category.getCategoryName_zh_TW());
        // Language 2 picks the simplified Chinese name and 3 the US English name. Any other value
        // keeps the traditional Chinese name, which is already set above.
        int lang = UserSettings.getLanguage(context);
        if (lang == 2) {
            title.setText(category.getCategoryName_zh_CN());
        } else if (lang == 3) {
            title.setText(category.getCategoryName_en_US());
        } else {
            title.setText(category.getCategoryName_zh_TW());
        }

        ImageView back = (ImageView) dialog.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // The parent category itself is listed first
        SubCategoryParse sub = new SubCategoryParse();
        sub.setCategoryName_en_US(category.getCategoryName_en_US());
        sub.setCategoryName_zh_CN(category.getCategoryName_zh_CN());
        sub.setCategoryName_zh_TW(category.getCategoryName_zh_TW());
        // Both branches leave the parent row at index 0 of this dialog's own copy of the list.
        if (subCategories.size() == 0) {
            subCategories.add(sub);
        } else {
            subCategories.add(0, sub);
        }
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.category_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SubCategoryAdapter adapter = new SubCategoryAdapter(context, subCategories,
                dismissCallback, closeCallback, selectListener);
        recyclerView.setAdapter(adapter);
        // Full screen is applied after show(), once the dialog's window is showing.
        dialog.show();
        AppHelper.makeFullScreen(dialog);
    }

    /**
     * Dismisses this dialog; handed to the sub-category adapter
     */
    private DoneCallback dismissCallback = new DoneCallback() {
        @Override
        public void onDone() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };
}
