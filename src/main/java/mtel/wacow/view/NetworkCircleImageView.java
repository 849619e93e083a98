package mtel.wacow.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A circular ImageView that list rows load from the network (through Picasso).
 */
public class NetworkCircleImageView extends CircleImageView {

    public NetworkCircleImageView(Context context) {
        super(context);
    }

    public NetworkCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
