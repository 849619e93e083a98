/*
 * A ViewPager that starts with paging locked, so it does not intercept touches from its children
 * until unlockPaging is called. IllegalArgumentException from the base touch handling is caught
 * rather than propagated.
 */
package mtel.wacow.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class StoreImageViewPager extends ViewPager {
	
	private boolean pagingLocked = true;

	public StoreImageViewPager(Context context) {
		super(context);
	}

	public StoreImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			return pagingLocked ? false : super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException ex) {
			return super.onInterceptTouchEvent(event);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = false;
		try {
			ret = super.onTouchEvent(ev);
		}catch(IllegalArgumentException ex) {
		}
		// If the base handler threw, ret stays false and the event is reported as not handled.
		return ret;
	}

	public void lockPaging() {
		pagingLocked = true;
	}
	
	public void unlockPaging() {
		pagingLocked = false;
	}
	
	
}
