package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner (the ad SDK is not served): it inflates from layouts and,
 * once an ad is asked for, shows a plain grey box of banner height where the ad would be.
 */
public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// No ad is requested, unlike the SDK's loadAd.
		setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
		setBackgroundColor(Color.LTGRAY);
	}

	/** Banner height, whatever the layout asks. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getSuggestedMinimumHeight());
	}
}
