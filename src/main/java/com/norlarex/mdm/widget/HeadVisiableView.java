/*
 * Slides the layout's first child out of view and back by animating the layout's top padding,
 * driven by vertical swipes that the layout intercepts from its children. A swipe up starting
 * below the first child hides it, and a swipe down starting within the second child's height shows
 * it again. Each animation runs on a Timer thread that posts the new padding through a Handler,
 * and isActing blocks further gestures until the animation ends.
 */
package com.norlarex.mdm.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class HeadVisiableView extends LinearLayout {
	public HeadVisiableView(Context context) {
		super(context);
	}

	public HeadVisiableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	float t_x = 0;
	float t_y = 0;
	int child1_height;
	int child2_height;
	/**
	 * Minimum drag distance in pixels before a swipe counts.
	 */
	private float val = 30;
	/**
	 * Gestures need these measured heights, and both stay 0 until this is called.
	 */
	public void setChildHeight(int child1_height,int child2_height){
		this.child1_height = child1_height;
		this.child2_height = child2_height;
	}
	boolean isActing = false;
	boolean isShowing = true;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// touches are swallowed while an animation runs or when a swipe starts one
		boolean bln = true;
		if (!isActing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				t_x = ev.getX();
				t_y = ev.getY();
				bln = false;
				break;
			case MotionEvent.ACTION_UP:
				bln = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moved up: a press at 200 that is now at 150 gives 50,
				// which passes the threshold of 30.
				float move_y = t_y - ev.getY();
				bln = false;
				if (isShowing) {
					if (t_y > (child1_height + child2_height)) {
						if (move_y > val) {
							in();
							isShowing = false;
							bln = true;
						}
					} else if (t_y > child1_height) {
						if (move_y > val) {
							in();
							isShowing = false;
							bln = true;
						}
					}
				} else {
					// While the first child is hidden, only a swipe that starts within the second
					// child's height can bring it back.
					if (t_y < child2_height) {
						if (-move_y > val) {
							out();
							isShowing = true;
							bln = true;
						}
					}
				}
				break;
			default:
				bln = false;
				break;
			}
		}
		return bln;
	}

	/**
	 * Built on the thread that creates the view, so setPadding runs there and not on the timer
	 * thread; the padding value travels in msg.what.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setPadding(0, msg.what, 0, 0);
		}
	};

	private void out() {
		isActing = true;
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			int padding = -child1_height;
			public void run() {
				// Step per tick is density cut to an int, at least 1 px: density 3.0 moves 3 px per tick.
				int j = Math.max(1, (int) getResources().getDisplayMetrics().density);
				padding = padding + j;
				handler.sendEmptyMessage(padding);
				if (padding >= 0) {
					timer.cancel();
					isActing = false;
				}
			};
		};
		timer.schedule(task, 1, 1);
	}

	private void in() {
		isActing = true;
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			int padding = 0;
			public void run() {
				int j = Math.max(1, (int) getResources().getDisplayMetrics().density);
				padding = padding - j;
				handler.sendEmptyMessage(padding);
				// Stops at or past the target: with child1_height 100 and a step of 3, the last
				// padding sent is -102.
				if (padding <= -child1_height) {
					timer.cancel();
					isActing = false;
				}
			};
		};
		timer.schedule(task, 1, 1);
	}
	
	/**
	 * Shows the first child from code when it is hidden, and does nothing if it is already
	 * showing.
	 */
	public void show(){
		if (!isShowing) {
			out();
			isShowing = true;
		}
	}

}
