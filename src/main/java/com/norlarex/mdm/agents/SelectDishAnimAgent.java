/*
 * Plays a short animation that carries a price label from a tapped view to the cart view.
 * getInstance keeps one shared agent and builds a new one when a different Activity asks. setAnim
 * adds a temporary TextView to the window's decor view at the start view's position, animates it
 * toward the cart, and removes it once the animation ends.
 */
package com.norlarex.mdm.agents;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlarex.mdm.R;

/**
 * 点菜时价格沿抛物线飞入购物车的动画
 */
public class SelectDishAnimAgent {
	/**
	 * Shared agent; getInstance rebuilds it whenever the caller's Activity differs, so the agent
	 * it returns wraps the caller's Activity.
	 */
	private static SelectDishAnimAgent instance;
	private final Activity act;

	private SelectDishAnimAgent(Activity act) {
		this.act = act;
	}

	public static SelectDishAnimAgent getInstance(Activity act) {
		if (instance == null || instance.act != act) {
			instance = new SelectDishAnimAgent(act);
		}
		return instance;
	}

	/** 从 from 飞到 cart：横向匀速，纵向加速 */
	public void setAnim(View from, View cart, String price) {
		final ViewGroup root = (ViewGroup) act.getWindow().getDecorView();
		int[] start = new int[2];
		int[] end = new int[2];
		from.getLocationInWindow(start);
		cart.getLocationInWindow(end);
		final TextView ball = new TextView(act);
		ball.setText("¥" + price);
		ball.setTextColor(act.getResources().getColor(R.color.white));
		ball.setBackgroundResource(R.drawable.new_dish);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins use the same window coordinates that getLocationInWindow filled in, so the label
		// starts exactly over the tapped view.
		lp.leftMargin = start[0];
		lp.topMargin = start[1];
		root.addView(ball, lp);
		// Passing false to AnimationSet lets each move keep its own interpolator; e.g. from
		// (100,800) to (600,1500), at 250 ms x has moved 250 of 500 while y has moved only 175 of
		// 700.
		TranslateAnimation x = new TranslateAnimation(0, end[0] - start[0], 0, 0);
		x.setInterpolator(new LinearInterpolator());
		TranslateAnimation y = new TranslateAnimation(0, 0, 0, end[1] - start[1]);
		y.setInterpolator(new AccelerateInterpolator());
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(x);
		set.addAnimation(y);
		set.setDuration(500);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal is posted to run after this callback instead of inside it, since the
				// callback fires while the parent is drawing.
				root.post(new Runnable() {
					@Override
					public void run() {
						root.removeView(ball);
					}
				});
			}
		});
		ball.startAnimation(set);
	}
}
