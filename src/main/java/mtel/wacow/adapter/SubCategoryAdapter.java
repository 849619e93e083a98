/*
 * Shows subcategories as buttons in a RecyclerView; tapping one reports that category's name to a
 * filter listener and then fires two completion callbacks. Names follow the language read from
 * UserSettings once at construction. The first row's text is replaced by the shared all-categories
 * label, while its tag keeps the localized name. The button tag, not its text, carries the value
 * reported on click.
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
import mtel.wacow.listener.DoneCallback;
import mtel.wacow.listener.FilterListener;
import mtel.wacow.parse.SubCategoryParse;
import mtel.wacow.prefs.UserSettings;

public class SubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SubCategoryParse> subCategories = new ArrayList<SubCategoryParse>();
    private Context context;

    private DoneCallback dismissCallback;
    private DoneCallback closeCallback;
    private FilterListener selectListener;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor: 2 selects the zh_CN name, 3 the en_US name, and any other
     * value zh_TW; a language change made afterwards does not reach this adapter.
     */
    private int languageType;

    public SubCategoryAdapter(Context context, List<SubCategoryParse> subCategories, DoneCallback dismissCallback, DoneCallback closeCallback, FilterListener selectListener) {
        this.context = context;
        this.subCategories = subCategories;
        this.dismissCallback = dismissCallback;
        this.closeCallback = closeCallback;
        this.selectListener = selectListener;
        this.inflater = LayoutInflater.from(this.context);
        this.languageType = UserSettings.getLanguage(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.item_search_result_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The tag is set for every row, position 0 included, so tapping the first button reports
        // its own localized name rather than the label it displays.
        if (languageType == 2) {
            ((CategoryViewHolder) holder).button.setTag(subCategories.get(position).getCategoryName_zh_CN());
        } else if (languageType == 3) {
            ((CategoryViewHolder) holder).button.setTag(subCategories.get(position).getCategoryName_en_US());
        } else {
            ((CategoryViewHolder) holder).button.setTag(subCategories.get(position).getCategoryName_zh_TW());
        }

        // Row 0 shows the top_tab_all string whatever the language setting.
        if (position == 0) {
            ((CategoryViewHolder) holder).button.setText(R.string.top_tab_all);
        } else {
            // 顯示不同語系名稱
            if (languageType == 2) {
                ((CategoryViewHolder) holder).button.setText(subCategories.get(position).getCategoryName_zh_CN());
            } else if (languageType == 3) {
                ((CategoryViewHolder) holder).button.setText(subCategories.get(position).getCategoryName_en_US());
            } else {
                ((CategoryViewHolder) holder).button.setText(subCategories.get(position).getCategoryName_zh_TW());
            }
        }

        ((CategoryViewHolder) holder).button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter value is delivered before either callback runs, then dismissCallback
                // fires before closeCallback; the false flag is passed through as is.
                selectListener.onTextToggled(view.getTag().toString(), false);
                dismissCallback.onDone();
                closeCallback.onDone();
            }
        });
    }

    @Override
    public int getItemCount() {
        return subCategories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so holders are never reused across rows.
        return position;
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private Button button;

        private CategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            button = (Button) itemView.findViewById(R.id.btn_category);
        }
    }

}
