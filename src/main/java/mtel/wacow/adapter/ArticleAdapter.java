/*
 * Shows an array of articles in a RecyclerView, one row each with title, date and an optional
 * picture that Picasso loads over a placeholder. A divider under each row is hidden for the last
 * row only. Tapping a row puts the article's link and title into a Bundle and asks the
 * ScreenNavigator to open the article web screen. A null array gives an empty list, because
 * getItemCount then reports zero.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mtel.wacow.R;
import mtel.wacow.holder.NewsViewHolder;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.EventParse;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The array is held by reference and never copied, so changing it changes what the list shows.
     */
    private EventParse[] articles = null;
    private Context context;
    private ScreenNavigator listener;
    private LayoutInflater inflater;


    public ArticleAdapter(Context context, EventParse[] articles, ScreenNavigator listener){
        this.context = context;
        this.articles = articles;
        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsViewHolder(inflater.inflate(R.layout.item_store_article_item, parent, false), context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binding is skipped for a null array or a holder of another type, which leaves that row
        // unfilled.
        if(holder instanceof NewsViewHolder && articles !=null) {
            ((NewsViewHolder) holder).title.setText(articles[position].getTitle());
            ((NewsViewHolder) holder).date.setText(articles[position].getDate());

            // Rows whose picture URL is null start no Picasso request, so no placeholder is set
            // for them.
            if (articles[position].getPicture() != null) {
                com.squareup.picasso.Picasso.with(this.context)
                        .load(Uri.parse(articles[position].getPicture()))
                        .placeholder(R.mipmap.default_dish_big).into(((NewsViewHolder) holder).picture);

            }

            // For 5 articles only position 4 hides its bottom line. Both branches set the
            // visibility, so a bound holder never keeps the last row's state.
            if(position == articles.length-1){
                ((NewsViewHolder) holder).bottomLine.setVisibility(View.GONE);
            }else {
                ((NewsViewHolder) holder).bottomLine.setVisibility(View.VISIBLE);
            }

            ((NewsViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bound position is captured as final, so the click reads the article that
                    // was bound to this row.
                    Bundle arguments = new Bundle();
                    arguments.putString("link", articles[position].getLink());
                    arguments.putString("title", articles[position].getTitle());
                    listener.navigateWithArgs(Screen.MAIN_ARTICLE_WEB, arguments);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return articles != null ? articles.length : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView reuses a holder
        // only for that same row.
        return position;
    }
}
