/*
 * Shows categories as a list of buttons, each labelled with the category name in the language read
 * from user settings when the adapter is built. Tapping a button opens a CategoryDialog2 for that
 * category. The dialog is handed the close callback and the select listener this adapter was
 * given, so it reports the choice instead of the adapter.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.dialog.CategoryDialog2;
import mtel.wacow.listener.DoneCallback;
import mtel.wacow.listener.FilterListener;
import mtel.wacow.parse.CategoryParse;
import mtel.wacow.prefs.UserSettings;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<CategoryParse> categories = new ArrayList<>();
    private Context context;
    private FilterListener selectListener;
    private DoneCallback closeCallback;
    /**
     * Read once in the constructor, so a language change in settings shows only in adapters built
     * afterwards.
     */
    private int language;

    public CategoryAdapter(Context context, List<CategoryParse> categories, DoneCallback closeCallback, FilterListener selectListener){
        this.context = context;
        // The caller's list reference is kept as is, so later changes to it appear only after the
        // caller notifies the adapter.
        this.categories = categories;
        this.closeCallback = closeCallback;
        this.selectListener = selectListener;

        inflater = LayoutInflater.from(this.context);
        language = UserSettings.getLanguage(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.item_main_category, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // 2: simplified Chinese, 3: English, otherwise traditional Chinese
        if(language == 2){
            ((CategoryViewHolder) viewHolder).button.setText(categories.get(position).getCategoryName_zh_CN());
        } else if (language == 3){
            ((CategoryViewHolder) viewHolder).button.setText(categories.get(position).getCategoryName_en_US());
        } else {
            ((CategoryViewHolder) viewHolder).button.setText(categories.get(position).getCategoryName_zh_TW());
        }

        ((CategoryViewHolder) viewHolder).button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound, so the dialog gets the
                // category at that index at the time of the click.
                new CategoryDialog2(context, categories.get(position), closeCallback, selectListener).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private Button button;

        private CategoryViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            button = (Button) itemView.findViewById(R.id.btn_category);
        }
    }
}
