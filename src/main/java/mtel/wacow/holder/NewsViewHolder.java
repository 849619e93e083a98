/*
 * Looks up a news row's picture, title, date and bottom line views once and keeps them, with the
 * root view and context, in public fields. All binding is left to the holder's user, and the row
 * sets no click handling.
 */
package mtel.wacow.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mtel.wacow.R;

public class NewsViewHolder extends RecyclerView.ViewHolder {
    public View itemView;
    public Context context;
    public ImageView picture;
    public TextView title ;
    public TextView date ;
    public TextView bottomLine;




    public NewsViewHolder(View itemView, Context context) {
        super(itemView);

        this.itemView = itemView;
        this.context = context;
        picture = (ImageView) itemView.findViewById(R.id.picture);
        title = (TextView) itemView.findViewById(R.id.title);
        date = (TextView) itemView.findViewById(R.id.date);

        bottomLine = (TextView) itemView.findViewById(R.id.bottom_line);

    }
}
