/*
 * A ViewAnimator that holds one child per adapter item and moves between them on horizontal
 * flings. The host passes touch events to onGalleryTouchEvent. The GestureDetector turns a fling
 * longer than SWIPE_MIN_DISTANCE into slide, which sets the in and out animations before changing
 * the shown child and wraps at both ends.
 */
package com.example.tzsmk;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.ViewAnimator;

// 一次显示适配器中的一页，左右滑动切换到后一页/前一页，首尾相接
public class FlingGallery extends ViewAnimator {
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int ANIMATION_DURATION = 250;

	private int mPaddingWidth = 0;
	private GestureDetector mGestureDetector;

	public FlingGallery(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null) {
					return false;
				}
				// Positive when the finger moved left: 400 to 100 gives 300 and the next page,
				// while 400 to 360 gives 40 and no change.
				float distance = e1.getX() - e2.getX();
				if (distance > SWIPE_MIN_DISTANCE) {
					slide(1); // 向左滑动，显示后一页
				} else if (distance < -SWIPE_MIN_DISTANCE) {
					slide(-1); // 向右滑动，显示前一页
				} else {
					return false;
				}
				return true;
			}
		});
	}

	// 相邻两页滑动时的间隔
	public void setPaddingWidth(int paddingWidth) {
		mPaddingWidth = paddingWidth;
	}

	public void setAdapter(Adapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		setDisplayedChild(0);
	}

	public boolean onGalleryTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	private void slide(int direction) {
		// With width 480 and padding 20, direction 1 brings the new page in from 500 to 0 and
		// moves the old one from 0 to -500.
		int width = getWidth() + mPaddingWidth;
		setInAnimation(translate(direction * width, 0));
		setOutAnimation(translate(0, -direction * width));
		int count = getChildCount();
		// Adding count keeps the sum non-negative, so going back from child 0 of 6 gives (0 - 1 +
		// 6) % 6 = 5.
		setDisplayedChild((getDisplayedChild() + direction + count) % count); // 首尾相接
	}

	private Animation translate(int fromX, int toX) {
		Animation animation = new TranslateAnimation(fromX, toX, 0, 0);
		animation.setDuration(ANIMATION_DURATION);
		return animation;
	}
}
