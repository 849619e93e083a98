/*
 * A card-like layout with two full-size faces: a positive face holding a centred number text, and
 * a negative face. A click either flips between the faces or reports the click. The constructor
 * sets defaults, then initViews builds the children, applies the styled attributes and attaches
 * the click listener. In NONE mode a click runs a two-stage FlipAnimation: the first stage's end
 * listener swaps which face is visible and starts a second stage on the container. In MEMORY mode
 * a click instead reports the view, its value and its Integer tag to the registered callback.
 */
package mtel.wacow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mtel.wacow.R;
import mtel.wacow.animation.FlipAnimation;

public class BrandView extends RelativeLayout {

    /**
     * brandType stores one of these ordinals as an int, so a brandType attribute value of 0
     * selects NONE and 1 selects MEMORY.
     */
    private enum BrandMode {NONE,MEMORY}
    /**
     * Called only in MEMORY mode; position is this view's tag cast to Integer.
     */
    public interface MemoryCallBack {
        void onBrandClicked(BrandView clickedView, int value, int position);
    }

    /**
     * Always this view; both faces are added to it, and the second flip stage runs on it.
     */
    private RelativeLayout container;
    /**
     * One params instance is shared by all three children, so each fills its parent.
     */
    private RelativeLayout.LayoutParams fullSizeParams;
    private RelativeLayout positiveLayout;
    private RelativeLayout negativeLayout;
    private TextView valueText;
    private FlipAnimation frontAnimation;
    private FlipAnimation backAnimation;

    private boolean positive;
    private boolean showValue;
    private int brandValue;
    private int brandType;
    private MemoryCallBack memoryCallBack;

    /**
     * Flip pivot, recomputed from the clicked view's size on each click; the first-stage
     * animations keep the values from the click that created them.
     */
    private int centerX;
    private int centerY;
    /**
     * Passed to every FlipAnimation; duration is in milliseconds, as Animation.setDuration takes
     * it.
     */
    private int depth;
    private int duration;

    public BrandView(Context context) {
        this(context, null);
    }

    public BrandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        container = this;
        positive = false;
        showValue = false;
        brandValue = 0;
        brandType = BrandMode.NONE.ordinal();
        memoryCallBack = null;
        depth = 400;
        duration = 600;

        // Built before initViews because that method assigns it to each child.
        fullSizeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        initViews(context, attrs, defStyle);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        positiveLayout = new RelativeLayout(context);
        positiveLayout.setLayoutParams(fullSizeParams);

        negativeLayout = new RelativeLayout(context);
        negativeLayout.setLayoutParams(fullSizeParams);

        valueText = new TextView(context);
        valueText.setLayoutParams(fullSizeParams);
        valueText.setGravity(Gravity.CENTER);

        // getIndexCount and getIndex list only the attributes actually set, so absent attributes
        // keep the constructor defaults.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BrandView, defStyle, 0);
        for (int i = 0; i < ta.getIndexCount(); i++) {
            int index = ta.getIndex(i);
            switch (index) {
                case R.styleable.BrandView_positiveBackground:
                    positiveLayout.setBackground(ta.getDrawable(index));
                    break;
                case R.styleable.BrandView_negativeBackground:
                    negativeLayout.setBackground(ta.getDrawable(index));
                    break;
                case R.styleable.BrandView_positive:
                    positive = ta.getBoolean(index, positive);
                    break;
                case R.styleable.BrandView_showValue:
                    showValue = ta.getBoolean(index, showValue);
                    break;
                case R.styleable.BrandView_brandValue:
                    brandValue = ta.getInt(index, brandValue);
                    break;
                case R.styleable.BrandView_brandType:
                    brandType = ta.getInt(index, brandType);
                    break;
                default:
                    break;
            }
        }

        // Running the setters after the loop makes face and text visibility match the parsed
        // values, whatever order the attributes came in.
        setPositive(positive);
        setShowValue(showValue);
        setBrandValue(brandValue);

        // The value text sits only on the positive face, so it is hidden whenever the negative
        // face shows.
        positiveLayout.addView(valueText);
        container.addView(positiveLayout);
        container.addView(negativeLayout);
        container.setOnClickListener(clickListener);
    }

    /**
     * Switches faces at once with no animation; one layout is VISIBLE and the other GONE.
     */
    public void setPositive(boolean positive) {
        this.positive = positive;
        if (this.positive) {
            positiveLayout.setVisibility(VISIBLE);
            negativeLayout.setVisibility(GONE);
        } else {
            positiveLayout.setVisibility(GONE);
            negativeLayout.setVisibility(VISIBLE);
        }
    }

    public void setShowValue(boolean showValue) {
        this.showValue = showValue;
        if (this.showValue) {
            valueText.setVisibility(VISIBLE);
        } else {
            valueText.setVisibility(GONE);
        }
    }

    public int getBrandType() {
        return brandType;
    }

    public void setBrandType(int brandType) {
        this.brandType = brandType;
    }

    public int getBrandValue() {
        return brandValue;
    }

    /**
     * Shows the number as text, e.g. 7 becomes "7"; it is visible only while showValue is true.
     */
    public void setBrandValue(int brandValue) {
        this.brandValue = brandValue;
        valueText.setText("" + brandValue);

    }

    public void setMemoryCallBack(MemoryCallBack memoryCallBack) {
        this.memoryCallBack = memoryCallBack;
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {

            // Halving the clicked view's size gives the pivot, e.g. a 200 by 300 view pivots at
            // (100, 150).
            centerX = v.getWidth() / 2;
            centerY = v.getHeight() / 2;
            // Built lazily on the first click, when the view has been laid out and its size is
            // known.
            if (frontAnimation == null || backAnimation == null) {
                createFrontAnimation();
                createBackAnimation();
            }

            // Ignores clicks while a first-stage animation is running, so a flip is not restarted
            // midway; only the first-stage animations are checked here.
            if ((frontAnimation.hasStarted() && !frontAnimation.hasEnded())
                    || (backAnimation.hasStarted() && !backAnimation.hasEnded())) {
                return;
            }

            // positive is toggled right away, while the visible face changes only when the first
            // stage ends.
            if (brandType == BrandMode.NONE.ordinal()) {
                if (positive) {
                    v.startAnimation(backAnimation);
                } else {
                    v.startAnimation(frontAnimation);
                }
                positive = !positive;
            } else if (brandType == BrandMode.MEMORY.ordinal() && memoryCallBack != null) {
                memoryCallBack.onBrandClicked(BrandView.this, brandValue, (Integer) getTag());
            }
        }
    };

    /**
     * First stage of the flip to the positive face, with angles 0 to 90 and acceleration;
     * fill-after holds its end state until the second stage starts.
     */
    private void createFrontAnimation() {
        frontAnimation = new FlipAnimation(0, 90, centerX, centerY, depth, true);
        frontAnimation.setDuration(duration);
        frontAnimation.setFillAfter(true);
        frontAnimation.setInterpolator(new AccelerateInterpolator());
        frontAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Faces are swapped between the two stages.
                negativeLayout.setVisibility(GONE);
                positiveLayout.setVisibility(VISIBLE);

                // A new second stage is built on every flip, with angles 270 to 360 and
                // deceleration, and it runs on the container.
                FlipAnimation secondAnimation = new FlipAnimation(270, 360, centerX, centerY, depth, false);
                secondAnimation.setDuration(duration);
                secondAnimation.setFillAfter(true);
                secondAnimation.setInterpolator(new DecelerateInterpolator());
                container.startAnimation(secondAnimation);
            }
        });
    }

    private void createBackAnimation() {
        // Mirror of the front flip: angles 360 to 270, then the end listener shows the negative
        // face and runs angles 90 to 0.
        backAnimation = new FlipAnimation(360, 270, centerX, centerY, depth, true);
        backAnimation.setDuration(duration);
        backAnimation.setFillAfter(true);
        backAnimation.setInterpolator(new AccelerateInterpolator());
        backAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                negativeLayout.setVisibility(VISIBLE);
                positiveLayout.setVisibility(GONE);

                FlipAnimation secondAnimation = new FlipAnimation(90, 0, centerX, centerY, depth, false);
                secondAnimation.setDuration(duration);
                secondAnimation.setFillAfter(true);
                secondAnimation.setInterpolator(new DecelerateInterpolator());
                container.startAnimation(secondAnimation);
            }
        });
    }
}
