/*
 * Gallery of a shop's photos, shown as a ListView whose rows each hold two square images. skipTo
 * packs each photo under key "data" in a map and passes the list as the "data" extra. initView
 * reads it back, derives the row count and installs an adapter that sizes, spaces and loads both
 * images of a row. Each image is tagged with its flat index, and a tap opens
 * ChatBigPictureActivity at that index with the whole list.
 */
package com.norlarex.mdm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fan.framework.imageloader.FFImageLoader;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.RestInfoResult;
import com.norlarex.mdm.bigpictureviewer.ChatBigPictureActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AllPictureOfShopActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView listView;
	private ArrayList<HashMap<String, Object>> data;

	/**
	 * Two images share the display width minus getPx(24); with getDisWidth 1080 and getPx(24) 72,
	 * each is (1080 - 72) / 2 = 504 wide, and the height matches.
	 */
	private final int imageWidth = (FFUtils.getDisWidth() - FFUtils.getPx(24)) / 2;
	private final int imageHight = imageWidth;

	private final int margin = FFUtils.getPx(8);
	/**
	 * Rows meet with half margins, so two adjacent rows leave one full margin between them, while
	 * the list's outer edges get a full margin.
	 */
	private final int marginHalf = margin / 2;

	@Override
	public int getContentViewId() {
		return R.layout.activity_all_picture_of_shop;
	}

	@Override
	public void findView() {
		listView = (ListView) findViewById(R.id.listView1);
	}

	private int count;

	@Override
	public void initView() {
		data = (ArrayList<HashMap<String, Object>>) getIntent()
				.getSerializableExtra("data");
		// Ceiling of size / 2: 5 photos give 2 + 1 = 3 rows, the last holding one image; an empty
		// list gives 0 rows.
		count = data.size() / 2 + data.size() % 2;
		listView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView[] ivs = null;
				if (convertView == null) {
					ivs = new ImageView[2];
					convertView = getLayoutInflater().inflate(
							R.layout.item_big_picture, parent, false);
					ivs[0] = (ImageView) convertView.findViewById(R.id.iv1);
					ivs[1] = (ImageView) convertView.findViewById(R.id.iv2);
					ivs[0].getLayoutParams().height = imageHight;
					ivs[0].getLayoutParams().width = imageWidth;
					ivs[1].getLayoutParams().height = imageHight;
					ivs[1].getLayoutParams().width = imageWidth;
					ivs[0].setOnClickListener(AllPictureOfShopActivity.this);
					ivs[1].setOnClickListener(AllPictureOfShopActivity.this);
					convertView.setTag(ivs);
				} else {
					ivs = (ImageView[]) convertView.getTag();
				}
				// Margins are reassigned on every bind because a recycled row keeps the margins it
				// had for its previous position.
				if (position == 0) {
					((LinearLayout.LayoutParams) ivs[0].getLayoutParams()).topMargin = margin;
					((LinearLayout.LayoutParams) ivs[0].getLayoutParams()).bottomMargin = marginHalf;
					((LinearLayout.LayoutParams) ivs[1].getLayoutParams()).topMargin = margin;
					((LinearLayout.LayoutParams) ivs[1].getLayoutParams()).bottomMargin = marginHalf;
				} else if (position == count - 1) {
					((LinearLayout.LayoutParams) ivs[0].getLayoutParams()).topMargin = marginHalf;
					((LinearLayout.LayoutParams) ivs[0].getLayoutParams()).bottomMargin = margin;
					((LinearLayout.LayoutParams) ivs[1].getLayoutParams()).topMargin = marginHalf;
					((LinearLayout.LayoutParams) ivs[1].getLayoutParams()).bottomMargin = margin;
				} else {
					((LinearLayout.LayoutParams) ivs[0].getLayoutParams()).topMargin = marginHalf;
					((LinearLayout.LayoutParams) ivs[0].getLayoutParams()).bottomMargin = marginHalf;
					((LinearLayout.LayoutParams) ivs[1].getLayoutParams()).topMargin = marginHalf;
					((LinearLayout.LayoutParams) ivs[1].getLayoutParams()).bottomMargin = marginHalf;
				}

				FFImageLoader.load_base(AllPictureOfShopActivity.this,
						getItem(position, 0).get("data").toString(), ivs[0],
						true, -1, -1, 0, false, null);
				// Flat index read back by onClick; row 2, for example, covers indexes 4 and 5.
				ivs[0].setTag(position * 2);
				if (position * 2 + 1 < data.size()) {
					ivs[1].setTag(position * 2 + 1);
					ivs[1].setVisibility(View.VISIBLE);
					FFImageLoader.load_base(AllPictureOfShopActivity.this,
							getItem(position, 1).get("data").toString(),
							ivs[1], true, -1, -1, 0, false, null);
				} else {
					// Hidden rather than left alone, so a recycled row that showed a full pair
					// doesn't show a stale picture in the odd last slot.
					ivs[1].setVisibility(View.GONE);
				}
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			// Maps row and column to the flat index position * 2 + index.
			public HashMap<String, Object> getItem(int position, int index) {
				return data.get(position * 2 + index);
			}

			@Override
			public int getCount() {
				return count;
			}
		});
	}

	@Override
	public void setListener() {
	}

	@Override
	public void afterCreate() {

	}

	public static void skipTo(Activity activity, ArrayList<RestInfoResult.ShopPhoto> data) {
		Bundle bundle = new Bundle();
		ArrayList<HashMap<String, Object>> images = new ArrayList<HashMap<String, Object>>();
		for (RestInfoResult.ShopPhoto photo : data) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("data", photo.getPhoto());
			images.add(map);
		}
		bundle.putSerializable("data", images);
		skipTo(activity, AllPictureOfShopActivity.class, bundle);
	}

	@Override
	public void onClick(View v) {
		ChatBigPictureActivity.skipTo(this, data, (Integer) v.getTag());
	}

}
