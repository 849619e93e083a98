/*
 * A RelativeLayout title bar that keeps the activity window's status and navigation bar colors in
 * step with its own background. Layout attributes choose at construction between a city-based
 * theme, a supplied background drawable, or plain bar colors. Each background setter here then
 * pushes the stored statusBarColor and navigationBarColor to the window. setScrollOutColor and
 * blendColor derive darker bar shades by scaling each RGB channel by 0.9, and blendColor also
 * fades from black toward that shade.
 */
package mtel.wacow.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import mtel.wacow.R;
import mtel.wacow.prefs.UserSettings;

/**
 * 可利用於 API 21 以上系統, 以更換系統列顏色 
 *
 */
public class TitleBarLayout extends RelativeLayout {
	
	/**
	 * Fallback for both bar colors when the attributes omit them, and the color that blendColor
	 * fades from.
	 */
	private int defaultColor = Color.BLACK;
	private int statusBarColor;
	private int navigationBarColor;
	/**
	 * Multiplies each RGB channel to darken it; a channel of 200 becomes 180.
	 */
	private final float scrollFactor = 0.9f;
	
	private final boolean ready = true;
	

	public TitleBarLayout(Context context) {
		this(context, null);
	}
	
	public TitleBarLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TitleBarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs, defStyle);
	}
	
	@Override
	public void setOnSystemUiVisibilityChangeListener(View.OnSystemUiVisibilityChangeListener l) {
		super.setOnSystemUiVisibilityChangeListener(l);
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarLayout, defStyle, 0);
		
		Drawable d = a.getDrawable(R.styleable.TitleBarLayout_barBackground); 
		statusBarColor = a.getColor(R.styleable.TitleBarLayout_barStatusColor, defaultColor);
		navigationBarColor = a.getColor(R.styleable.TitleBarLayout_barNavigationColor, defaultColor);
		boolean useCityTheme = a.getBoolean(R.styleable.TitleBarLayout_barUseCityTheme, true);
		
		// Three cases. With no drawable and the city theme on (the default when that attribute is
		// absent), the city colors are used. A given drawable becomes the background, and the
		// setBackground override then pushes the attribute bar colors. With no drawable and the
		// theme off, only the window bars are colored. For a city id other than 1, 2 or 3,
		// applyCityTheme changes nothing.
		boolean noBackground = d == null;

		if(noBackground && useCityTheme) {
			applyCityTheme();
		}else if(d != null){
			setBackground(d);
		}else {
			this.applyWindowColors(statusBarColor, navigationBarColor);
		}
		
		// Recycled only after every attribute has been read.
		a.recycle();
	}
	
	/**
	 * Each branch stores the deep shade in both fields before setBackgroundResource, because that
	 * override reads the fields to color the window; reversing the order would push the previous
	 * colors.
	 */
	public void applyCityTheme() {
		int city = UserSettings.getLocationCityId(getContext());
		
		if(city==1) { // 紐約
			statusBarColor = getResources().getColor(R.color.bg_actionbar_deep_ny);
			navigationBarColor = getResources().getColor(R.color.bg_actionbar_deep_ny); 
			setBackgroundResource(R.color.bg_actionbar_ny);
		}else if(city==2) { // 洛杉磯
			statusBarColor = getResources().getColor(R.color.bg_actionbar_deep_la);
			navigationBarColor = getResources().getColor(R.color.bg_actionbar_deep_la); 
			setBackgroundResource(R.color.bg_actionbar_la);
		}else if( city==3) { // 舊金山
			statusBarColor = getResources().getColor(R.color.bg_actionbar_deep_sf);
			navigationBarColor = getResources().getColor(R.color.bg_actionbar_deep_sf); 
			setBackgroundResource(R.color.bg_actionbar_sf);
		}
	}
	
	@Override
	public void setBackground(Drawable background) {
		super.setBackground(background);
		
		// Uses the stored fields, not the new background, so callers must update the bar colors
		// before setting a background.
		this.applyWindowColors(statusBarColor, navigationBarColor);
	}
	
	/**
	 * 於此時會更新此 View 與 window 顏色
	 */
	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		
		this.applyWindowColors(statusBarColor, navigationBarColor);
	}
	
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		this.applyWindowColors(statusBarColor, navigationBarColor);
	}
	
	/**
	 * setBackgroundColor first pushes the stored colors, then this call overwrites both bars with
	 * windowBarColor. The stored fields are unchanged, so a later background setter brings the
	 * stored colors back.
	 */
	public void setBackgroundAndWindowColors(int bgColor, int windowBarColor) {
		setBackgroundColor(bgColor);
		this.applyWindowColors(windowBarColor, windowBarColor);
	}
	
	public void setScrollOutColor(int bgColor) {
		setBackgroundColor(bgColor);
		// Keeps bgColor's alpha and scales RGB by 0.9. For example, channels 100, 50, 200 become
		// 90, 45, 180 for both bars.
		int c = Color.alpha(bgColor);
		int r = Math.round(Color.red(bgColor) * scrollFactor);
		int g = Math.round(Color.green(bgColor) * scrollFactor);
		int b = Math.round(Color.blue(bgColor) * scrollFactor);
		c = Color.argb(c, r, g, b);
		this.applyWindowColors(c, c);
	}
	
	private void applyWindowColors(int statusBarColor, int navigationBarColor) {
		Context c = getContext();
		// Does nothing below API 21 or when the context is not an Activity. The flag is needed for
		// the window to draw the bar backgrounds set next.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && c instanceof Activity) {
			Window w = ((Activity) c).getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(statusBarColor);
			w.setNavigationBarColor(navigationBarColor);
		}
	}
	
	/**
	 * Returns the city's lighter action bar color, not the deep bar shade, and falls back to city
	 * 2's color for any other id.
	 */
	public int getCityWindowBarColor() {
		int city = UserSettings.getLocationCityId(getContext());
		
		if(city==1) { // 紐約
			return getResources().getColor(R.color.bg_actionbar_ny);
		}else if(city==2) { // 洛杉磯
			return getResources().getColor(R.color.bg_actionbar_la);
		}else if( city==3) { // 舊金山
			return getResources().getColor(R.color.bg_actionbar_sf);
		}else {
			return getResources().getColor(R.color.bg_actionbar_la);
		}
	}
	
	/**
	 * Darkens color by scrollFactor, then blends from black toward it by blendFactor/MAX. The
	 * result is opaque, because blendColors builds it with Color.rgb and drops alpha.
	 */
	public int blendColor(int blendFactor, int MAX, int color) {
		int r = Math.round(Color.red(color) * scrollFactor);
		int g = Math.round(Color.green(color) * scrollFactor);
		int b = Math.round(Color.blue(color) * scrollFactor);
		int alpha = Color.alpha(color);
		int targetColor = Color.argb(alpha, r, g, b);
		
		return blendColors(blendFactor, MAX, defaultColor, targetColor);
	}

	private int blendColors(int blendFactor, int MAX, int color1, int color2) {
		// Float division. A ratio above 1 (blendFactor beyond MAX) is capped, so the result stays
		// at color2, and a ratio of 0 returns color1.
		float ratio = 1f * blendFactor / MAX;
		if (ratio > 1) {
			ratio = 1f;
		}
		int blendR = blendChannel(ratio, Color.red(color1), Color.red(color2));
		int blendG = blendChannel(ratio, Color.green(color1), Color.green(color2));
		int blendB = blendChannel(ratio, Color.blue(color1), Color.blue(color2));
		return Color.rgb(blendR, blendG, blendB);
	}

	private int blendChannel(float ratio, int value1, int value2) {
		// Linear step from value1 toward value2. With value1 0 (black), value2 180 and ratio 0.5,
		// out is 0 - round(0.5 * -180) = 90.
		float out = 1f * value1 - Math.round(ratio * (value1 - value2));
		return Math.abs((int) out);
	}
	
}
