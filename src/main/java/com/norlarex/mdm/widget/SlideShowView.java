/*
 * A FrameLayout carousel: a ViewPager fills the view, with a row of dots centered at the bottom.
 * setImageUris builds one ImageView and one dot per entry, installs an adapter over those views
 * and starts the next runnable. That runnable moves one page every 4 seconds, wrapping from the
 * last page to the first, and onDetachedFromWindow stops it. The page-change listener keeps the
 * dots in step by disabling only the current page's dot.
 */
package com.norlarex.mdm.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fan.framework.base.FFActivity;
import com.fan.framework.imageloader.FFImageLoader;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.HomePageImageRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播: 每4秒翻一页, 下方圆点指示当前页
 */
public class SlideShowView extends FrameLayout {

	public interface OnItemImageClickListener {
		void onItemClick(int position);
	}

	private static final int INTERVAL = 4000;
	private final ViewPager pager;
	private final LinearLayout dots;
	private final List<ImageView> images = new ArrayList<ImageView>();
	private OnItemImageClickListener listener;

	/**
	 * The runnable reposts itself unconditionally, so the cycle runs until removeCallbacks. With
	 * three images the pages go 0, 1, 2, 0; with zero or one image it only waits.
	 */
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (images.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
			}
			postDelayed(this, INTERVAL);
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = FFUtils.getPx(8);
		addView(dots, lp);
		// Fires for user swipes and timer moves alike, so the guide_dot background shows the
		// current page through its disabled look.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.getChildCount(); i++) {
					dots.getChildAt(i).setEnabled(i != position);
				}
			}
		});
	}

	public void setonItemImageClickListener(OnItemImageClickListener listener) {
		this.listener = listener;
	}

	public void setImageUris(List<HomePageImageRes.ImageScrollData> data, Context context) {
		images.clear();
		dots.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			// Copied to a final local so each click listener reports its own index. listener is
			// read at click time, so it may be set after the images are.
			final int position = i;
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(position);
					}
				}
			});
			// context must be an FFActivity, or this cast throws ClassCastException.
			FFImageLoader.load_base((FFActivity) context, data.get(i).getImage(), iv, true, -1, -1,
					0, false, null);
			images.add(iv);
			View dot = new View(context);
			dot.setBackgroundResource(R.drawable.guide_dot);
			// Only the first dot starts disabled, matching the first page a new adapter shows.
			dot.setEnabled(i != 0);
			LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(FFUtils.getPx(8), FFUtils.getPx(8));
			dlp.leftMargin = dlp.rightMargin = FFUtils.getPx(4);
			dots.addView(dot, dlp);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key is its ImageView itself, so an identity comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The views are built once in setImageUris and are only attached and detached
				// here.
				container.addView(images.get(position));
				return images.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Removing the runnable first keeps repeated setImageUris calls from stacking timers that
		// would turn pages faster.
		removeCallbacks(next);
		postDelayed(next, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
