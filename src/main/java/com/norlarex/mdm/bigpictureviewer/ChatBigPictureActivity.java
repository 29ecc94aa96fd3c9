/*
 * Shows a swipeable full-screen viewer for a list of images, starting at a chosen index. skipTo
 * puts the image maps and start index into the launch bundle, and afterCreate reads them back,
 * builds an ImageGalleryAdapter and selects the start item. The adapter stores each item's
 * download progress in that item's map and reports it to this activity through onLoadImagePercent,
 * which redraws the progress bar and failure icon only for the selected item. When the selection
 * changes, the listener redraws the same views from the values stored in the map, so items loaded
 * while off-screen still show their state.
 */
package com.norlarex.mdm.bigpictureviewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatBigPictureActivity extends FullscreenActivity implements ImageGalleryAdapter.LoadImagePercentListener {

	private ImageGallery gallery;
	private ImageGalleryAdapter adapter;
	private TextView tv_number;
	private View pb_bg, pb_fg;
	private TextView pb_tv;
	/**
	 * Full length of the progress bar in pixels, set in afterCreate; the foreground bar's width is
	 * this value scaled by the progress ratio.
	 */
	private int width;
	/**
	 * Number of images, shown as the denominator of the counter; it stays 0 when the intent
	 * carries no list.
	 */
	int sum = 0;

	private static final String INTENT_IMAGE = "images";
	private static final String INTENT_CUTTENT = "current";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 开启照片浏览
	 * 
	 * @param activity
	 * @param images
	 *            图片Map集合list,路径在"data"键中
	 * @param tag
	 *            当前位置:0开始
	 */
	public static void skipTo(Activity activity, ArrayList<HashMap<String, Object>> images, int tag) {
		// putSerializable needs the list and every value in its maps to be serializable.
		Bundle bundle = new Bundle();
		bundle.putSerializable(INTENT_IMAGE, images);
		bundle.putInt(INTENT_CUTTENT, tag);
		// Delegates to the three-argument skipTo with this class and the bundle.
		skipTo(activity, ChatBigPictureActivity.class, bundle);
	}

	private View iv_fail;

	@Override
	public void onLoadImagePercent(int nowPercent, int total, int position, boolean fail) {
		// Progress for items that are not selected is ignored here; the adapter has already saved
		// it in the item's map, and onItemSelected draws it later.
		if (position == gallery.getSelectedItemPosition()) {
			if (fail) {
				pb_bg.setVisibility(View.GONE);
				pb_fg.setVisibility(View.GONE);
				pb_tv.setVisibility(View.GONE);
				iv_fail.setVisibility(View.VISIBLE);
			}
			else {
				iv_fail.setVisibility(View.GONE);
				if (nowPercent < total) {
					pb_bg.setVisibility(View.VISIBLE);
					pb_fg.setVisibility(View.VISIBLE);
					pb_tv.setVisibility(View.VISIBLE);
					// Example: nowPercent 30 and total 120 give "25%" and a foreground width of
					// width * 30 / 120, a quarter of the bar.
					pb_tv.setText(nowPercent * 100 / total + "%");
					pb_fg.getLayoutParams().width = width * nowPercent / total;
				}
				else {
					pb_bg.setVisibility(View.GONE);
					pb_fg.setVisibility(View.GONE);
					pb_tv.setVisibility(View.GONE);
				}
			}
		}
	}

	HashMap<Integer, String> pathsByIndex;

	@Override
	public int getContentViewId() {
		return R.layout.activity_select_pic_gallery;
	}

	@Override
	public void findView() {
		tv_number = (TextView) findViewById(R.id.tv_number);
		pb_bg = findViewById(R.id.v_percent_background);
		pb_bg = findViewById(R.id.v_percent_background);
		pb_fg = findViewById(R.id.v_percent_foreground);
		iv_fail = findViewById(R.id.iv_fail);
		pb_tv = (TextView) findViewById(R.id.tv_percent);
		gallery = (ImageGallery) findViewById(R.id.gallery);
	}

	@Override
	public void initView() {
	}

	@Override
	public void setListener() {

	}

	@SuppressLint("NewApi")
	@Override
	public void afterCreate() {
		// View.setAlpha is not available on older API levels, so the translucent action bar is
		// applied only above level 13.
		if (Build.VERSION.SDK_INT > 13)
			getActionBarView().setAlpha(0.75f);
		width = FFUtils.getDisWidth() - FFUtils.getPx(160f);
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> images = (ArrayList<HashMap<String, Object>>) getIntent()
				.getSerializableExtra(INTENT_IMAGE);
		if (images != null)
			sum = images.size();
		// Without the extra, the viewer opens at the first image.
		final int currentIndex = getIntent().getIntExtra(INTENT_CUTTENT, 0);

		tv_number.setText((currentIndex + 1) + "/" + sum);

		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);

		adapter = new ImageGalleryAdapter(this, images != null ? images : new ArrayList<HashMap<String, Object>>());
		gallery.setAdapter(adapter);
		gallery.setSelection(currentIndex);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				tv_number.setText((position + 1) + "/" + sum);
				HashMap<String, Object> item = adapter.getItem(position);
				// A "q" value of true marks the item's load as failed.
				if (item.containsKey("q") && ((Boolean) item.get("q"))) {
					iv_fail.setVisibility(View.VISIBLE);
				}
				else {
					iv_fail.setVisibility(View.GONE);
					// No "t" key means no progress has been reported for this item yet, so the bar
					// stays hidden.
					if (!item.containsKey("t")) {
						pb_bg.setVisibility(View.GONE);
						pb_fg.setVisibility(View.GONE);
						pb_tv.setVisibility(View.GONE);
					}
					else {
						int nowPercent = (Integer) item.get("p");
						int total = (Integer) item.get("t");
						// Equal values mean the load is finished; the adapter stores 100/100 on
						// completion.
						if (total == nowPercent) {
							pb_bg.setVisibility(View.GONE);
							pb_fg.setVisibility(View.GONE);
							pb_tv.setVisibility(View.GONE);
						}
						else {
							pb_bg.setVisibility(View.VISIBLE);
							pb_fg.setVisibility(View.VISIBLE);
							pb_tv.setVisibility(View.VISIBLE);
							pb_tv.setText(nowPercent * 100 / total + "%");
							pb_fg.getLayoutParams().width = width * nowPercent / total;
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}
}
