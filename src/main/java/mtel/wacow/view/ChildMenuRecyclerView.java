/*
 * A RecyclerView that slides in from the left or out to the left when toggled. toggle alternates
 * between two preloaded animations, giving each a 250 ms duration, and their end listeners set the
 * final visibility. The expanded flag flips when the toggle starts, so isExpanded reports the
 * target state even while a slide is still running.
 */
package mtel.wacow.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import mtel.wacow.R;

public class ChildMenuRecyclerView extends RecyclerView {

    /**
     * Starts false, so the first toggle runs the show animation.
     */
    private boolean expanded;
    private Animation hideAnimation;
    private Animation showAnimation;

    public ChildMenuRecyclerView(Context context) {
        this(context, null);
    }

    public ChildMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAnimations();
    }

    private void initAnimations(){
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_left_in);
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
                ChildMenuRecyclerView.this.setVisibility(VISIBLE);
            }
        });

        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_left_out);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE, so the list keeps its layout space after sliding
                // out.
                ChildMenuRecyclerView.this.setVisibility(INVISIBLE);
            }
        });
    }

    public void toggle(){
        if(expanded){
            expanded = false;
            // Clears any animation still attached, so a quick second toggle starts the opposite
            // slide straight away.
            this.clearAnimation();
            hideAnimation.setDuration(250);
            this.startAnimation(hideAnimation);
        } else {
            expanded = true;
            this.clearAnimation();
            showAnimation.setDuration(250);
            this.startAnimation(showAnimation);
        }
    }

    /**
     * Returns the state requested by the last toggle, not whether a slide has finished.
     */
    public boolean isExpanded(){
        return expanded;
    }
}
