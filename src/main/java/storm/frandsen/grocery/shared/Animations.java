/*
 * Builds slide animations that move a view by whole parent widths or heights, each lasting 500 ms
 * with ease-in-out pacing after a start delay the caller chooses. All offsets are fractions of the
 * parent's size, so 1.0 means one full parent width or height. The two sideways exit animations
 * hide the view when they finish, and can then start an activity from the view's context. The
 * methods only build and return an Animation; the caller must start it on the view.
 */
package storm.frandsen.grocery.shared;

import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class Animations {
	/**
	 * Slides the view from its place to one parent width to the right. time is the start delay in
	 * milliseconds: with time = 200 the slide runs from 200 ms to 700 ms after start.
	 */
	public static Animation getOutToRightAnimation(long time, final View v, final Intent intent) {
		// Arguments are fromX, toX, fromY, toY. X goes from 0 to +1 parent width and Y stays put,
		// so the view ends exactly one parent width to the right.
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(500);
        outtoRight.setInterpolator(new AccelerateDecelerateInterpolator());
        outtoRight.setStartOffset(time);
        // The end callback runs on the finished animation, not at build time, so the hide and the
        // optional activity start happen only after the slide completes.
        outtoRight.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {}
			@Override public void onAnimationRepeat(Animation animation) {}
			// A TranslateAnimation without fillAfter leaves the view's real position unchanged.
			// Hiding the view here keeps it from reappearing in its old place once the slide ends.
			@Override public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.INVISIBLE);
				// With a null intent the callback only hides the view.
				if (intent != null)
					v.getContext().startActivity(intent);
			}
		});
		return outtoRight;
	}
	/**
	 * Same as the right-hand exit but with a target of -1, so the view leaves one parent width to
	 * the left. The time parameter is the start delay in milliseconds.
	 */
	public static Animation getOutToLeftAnimation(long time, final View v,final Intent intent) {
		Animation outToLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outToLeft.setDuration(500);
		outToLeft.setInterpolator(new AccelerateDecelerateInterpolator());
		outToLeft.setStartOffset(time);
        outToLeft.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {}
			@Override public void onAnimationRepeat(Animation animation) {}
			@Override public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.INVISIBLE);
				if (intent != null)
					v.getContext().startActivity(intent);
			}
		});
		return outToLeft;
	}
	public static Animation getInFromRightAnimation(long time, View v) {
		// The view is made visible before the slide is built, so it can be seen as it travels from
		// one parent width to the right (+1) into its own place.
		v.setVisibility(View.VISIBLE);
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateDecelerateInterpolator());
		inFromRight.setStartOffset(time);
		return inFromRight;
	}
	public static Animation getInFromLeftAnimation(long time, View v) {
		// Shown first, like the right-hand entry, then slides in from one parent width to the left
		// (-1).
		v.setVisibility(View.VISIBLE);
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(500);
		inFromLeft.setInterpolator(new AccelerateDecelerateInterpolator());
		inFromLeft.setStartOffset(time);
		return inFromLeft;
	}
	public static Animation getInFromTopAnimation(long time, View v) {
		// Y starts at -1, one parent height above the view's place, and ends at 0, so the view
		// drops down into position.
		Animation inFromTop = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromTop.setDuration(500);
		inFromTop.setInterpolator(new AccelerateDecelerateInterpolator());
		inFromTop.setStartOffset(time);
		return inFromTop;
	}
	public static Animation getInFromBottomAnimation(long time, View v) {
		v.setVisibility(View.VISIBLE);
		// Y starts at +1, one parent height below, and rises to 0.
		Animation inFromBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromBottom.setDuration(500);
		inFromBottom.setInterpolator(new AccelerateDecelerateInterpolator());
		inFromBottom.setStartOffset(time);
		return inFromBottom;
	}

	/**
	 * The view is set invisible at once, before the animation is returned. The translation itself
	 * moves from 0 to +1 parent height downward.
	 */
	public static Animation getOutToBottomAnimation(long time, View v) {
		v.setVisibility(View.INVISIBLE);
		Animation outToBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f);
		outToBottom.setDuration(500);
		outToBottom.setInterpolator(new AccelerateDecelerateInterpolator());
		outToBottom.setStartOffset(time);
		return outToBottom;
	}

}
