/*
 * A LinearLayout holding one content view that slides in from the top or out to the top when
 * toggled, optionally showing and hiding a parent view along with it. Expanding makes the parent
 * VISIBLE before the slide-in starts. Collapsing hides this view and the parent only when the
 * slide-out ends. Each slide gets a 250 ms duration, and the expanded flag flips at the start of
 * toggle.
 */
package mtel.wacow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import mtel.wacow.R;

public class DropDownView extends LinearLayout {

    /**
     * Starts false, so the first toggle expands.
     */
    private boolean expanded;
    private Animation hideAnimation;
    private Animation showAnimation;
    /**
     * Optional; when it is null, only this view's visibility changes.
     */
    private View parentView;

    public DropDownView(Context context) {
        this(context, null);
    }

    public DropDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAnimations();
    }

    private void initAnimations(){
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_top_in);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the slide-in the view is marked VISIBLE.
                DropDownView.this.setVisibility(VISIBLE);
            }
        });

        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_top_out);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                DropDownView.this.setVisibility(INVISIBLE);
                // The parent is hidden only after the slide-out finishes, so it stays on screen
                // while this view animates away.
                if(parentView != null) {
                    parentView.setVisibility(INVISIBLE);
                }
            }
        });
    }

    /**
     * Removes any existing children first, so after this call the view holds exactly one content
     * view.
     */
    public void setContentView(View view){
        this.removeAllViews();
        this.addView(view);
    }

    public void setParent(View view){
        this.parentView = view;
    }

    public void toggle(){
        if(expanded){
            expanded = false;
            // Clears any running slide before starting the opposite one.
            this.clearAnimation();
            hideAnimation.setDuration(250);
            this.startAnimation(hideAnimation);
        } else {
            expanded = true;
            // The parent is shown first, so the slide-in happens inside a visible container.
            if(parentView != null){
                parentView.setVisibility(VISIBLE);
            }
            this.clearAnimation();
            showAnimation.setDuration(250);
            this.startAnimation(showAnimation);
        }
    }
}
