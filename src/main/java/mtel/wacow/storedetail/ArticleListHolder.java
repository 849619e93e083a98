/*
 * Inflates a store-article layout once, in the constructor, and on buildView fills its
 * RecyclerView with an ArticleAdapter over the given articles as a vertical list. buildView looks
 * the list up inside that already-inflated root and returns the same root.
 */
package mtel.wacow.storedetail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import mtel.wacow.R;
import mtel.wacow.adapter.ArticleAdapter;
import mtel.wacow.parse.EventParse;
import mtel.wacow.listener.ScreenNavigator;

/**
 * 店家的文章列表
 */
public class ArticleListHolder {

    private RecyclerView articleList;
    private LayoutInflater inflater;
    private Context context;
    private EventParse[] articles= null;
    private LinearLayout root;
    private ScreenNavigator navigator;

    public ArticleListHolder(Context context, EventParse[] articles, ScreenNavigator navigator){
        this.context= context;
        this.inflater= LayoutInflater.from(context);
        this.articles= articles;
        this.navigator= navigator;

        // Inflated with no parent, so the caller must attach the returned root itself.
        root = (LinearLayout) inflater.inflate(R.layout.item_store_article, null);
    }

    public View buildView(){
        articleList = (RecyclerView) root.findViewById(R.id.article_list);
        articleList.setLayoutManager(new LinearLayoutManager(context));
        // This holder only hands the navigator to the adapter and handles no clicks itself.
        articleList.setAdapter(new ArticleAdapter(context, articles, navigator));
        return root;
    }
}
