/*
 * A RelativeLayout that inflates a wheel layout and spins its pointer button with a rotation
 * animation each time the button is tapped. The click handler divides 360 by the four-slot sectors
 * array to get a 90-degree sector, and spin picks a random end angle from it. The animation
 * listener notifies the registered SpinCallback when the rotation ends. currentAngle carries the
 * pointer's resting angle from one spin into the next.
 */
package mtel.wacow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mtel.wacow.R;

public class WheelOfFortune extends RelativeLayout {
	
	private String tag = WheelOfFortune.class.getSimpleName();
	private ImageView backgroundView;
	private ImageButton pointerButton;
	
	private int currentAngle = 0;
	private String[] sectors = new String[4];
	private SpinCallback callback;
	/**
	 * Whole sectors added to each spin before the random part of up to one sector.
	 */
	private int spinFactor = 2;

	public WheelOfFortune(Context context) {
		super(context);
		initViews();
	}
	
	public WheelOfFortune(Context context, AttributeSet attrs){
		super(context, attrs);
		initViews();
	}
	
	public WheelOfFortune(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	private void initViews() {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		// Inflated without a parent, so root layout params from the layout file are not applied;
		// addView then attaches it.
		View mContainer = mInflater.inflate(R.layout.layout_wheeloffortune, null);
		
		backgroundView = (ImageView)mContainer.findViewById(R.id.background);
	    pointerButton = (ImageButton)mContainer.findViewById(R.id.pointer);
	        
	    pointerButton.setOnClickListener(clickListener);
	    addView(mContainer);
	}
	
	private void spin(int sectorAngle) {
		// turns is 5 to 14. With turns 7, a 90-degree sector and a random part of 30, destination
		// is 2520 + 180 + 30 = 2730. The duration is 2730 / 360 = 7 by integer division, times
		// 500, giving 3500 ms.
		int turns = 5 + (int)(Math.random() * 10);
		int destination = (int) (turns * 360  +  spinFactor * sectorAngle + Math.random() * sectorAngle);
		long durationOfAnimation = destination / 360 * 500L;
		
		// Rotates the pointer about its own center from currentAngle, the end angle of the last spin;
		// fillAfter keeps it at the end angle.
		RotateAnimation theAnimation = new RotateAnimation(currentAngle, destination, 
				Animation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// Set after the animation has taken the old start angle. Storing it mod 360 (2730 becomes
		// 210) starts the next spin from the same visible angle.
		currentAngle = destination % 360;
		theAnimation.setDuration(durationOfAnimation);
		theAnimation.setFillAfter(true);
		theAnimation.setInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator);
		theAnimation.setAnimationListener(animationListener);
		
		pointerButton.startAnimation(theAnimation);
	}
	
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override public void onAnimationStart(Animation theAnimation) {}
		@Override public void onAnimationRepeat(Animation theAnimation) {}
		@Override
		public void onAnimationEnd(Animation animation) {
			// Without a callback the end of the spin is ignored.
			if(callback != null)
				callback.onSpinEnd();
		}
	 };
	 
	 private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int sectorAngle = 360 / sectors.length;
			spin(sectorAngle);
		}
	};
	
	public void setCallback(SpinCallback callback) {
		this.callback = callback;
	}
	
	public interface SpinCallback{
		void onSpinEnd();
	}
}
