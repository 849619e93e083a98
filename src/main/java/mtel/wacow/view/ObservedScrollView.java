/*
 * A ScrollView that passes each scroll-position change to one optional listener, after the
 * superclass has handled it. The listener receives the new and the previous scroll offsets in
 * pixels.
 */
package mtel.wacow.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservedScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrolled(int x, int y, int oldx, int oldy);
    }

    /**
     * Holds a single listener; setting another replaces it, and null stops notifications.
     */
    private ScrollListener scrollListener = null;

    public ObservedScrollView(Context context) {
        super(context);
    }

    public ObservedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument ScrollView constructor exists only from API 21.
     */
    @TargetApi(21)
    public ObservedScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Called after super, so the listener sees the view already at its new position.
        if (scrollListener != null) {
            scrollListener.onScrolled(x, y, oldx, oldy);
        }
    }
}
