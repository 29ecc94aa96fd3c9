/*
 * Album picker. afterCreate reads every image path from MediaStore, newest first, and groups them
 * by parent folder in folders, whose insertion order drives the folder list. Tapping a folder
 * fills images and swaps the list for a thumbnail grid. Tapping a thumbnail sends that folder's
 * list and index to ImageGalleryActivity. When the gallery returns RESULT_OK, its Intent is passed
 * back unchanged as this activity's result. Back steps from the grid to the folder list before
 * leaving.
 */
package com.norlarex.mdm.select_picture;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册：按文件夹列出设备上的图片，点一张进入大图（ImageGalleryActivity）选择，返回其路径 "path"
 */
public class AllFolderImagesActivity extends BaseActivity {

	private static final int GALLERY = 1;
	private ListView lv_folders;
	private GridView gv_images;
	/** 文件夹路径 -> 其中的图片（"data" 为路径），最新的在前 */
	private LinkedHashMap<String, ArrayList<HashMap<String, String>>> folders = new LinkedHashMap<>();
	private ArrayList<HashMap<String, String>> images;	//打开的文件夹里的图片

	/**
	 * 应用里只用单选、不裁剪（single=true，cut=false）
	 */
	public static void skipToForResult(Activity activity, boolean single, boolean cut, int requestCode) {
		activity.startActivityForResult(new Intent(activity, AllFolderImagesActivity.class), requestCode);
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_all_folder_images;
	}

	@Override
	public void findView() {
		lv_folders = (ListView) findViewById(R.id.lv_folders);
		gv_images = (GridView) findViewById(R.id.gv_images);
	}

	@Override
	public void initView() {
	}

	@Override
	public void setListener() {
		lv_folders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The rows were built from folders.keySet() in the same order, so position maps to
				// the same folder. The keys are copied on every tap.
				showFolder(new ArrayList<>(folders.keySet()).get(position));
			}
		});
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the whole folder list so the gallery can page through it, starting at the
				// tapped index.
				ImageGalleryActivity.skipToForResult(AllFolderImagesActivity.this, images, position, GALLERY);
			}
		});
	}

	@Override
	public void afterCreate() {
		setTitle("相册");
		// Sorting by DATE_MODIFIED DESC means each folder is first met at its newest image, so the
		// LinkedHashMap orders folders by most recent change.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves folders empty, which gives an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// The key is the full parent path, so two folders with the same name stay apart.
				String folder = new File(cursor.getString(0)).getParent();
				if (!folders.containsKey(folder)) {
					folders.put(folder, new ArrayList<HashMap<String, String>>());
				}
				HashMap<String, String> image = new HashMap<>();
				image.put("data", cursor.getString(0));
				folders.get(folder).add(image);
			}
			cursor.close();
		}
		List<String> names = new ArrayList<>();
		for (String folder : folders.keySet()) {
			// Shows only the last path part and the count; a folder with 12 images appears as its
			// name followed by （12）.
			names.add(new File(folder).getName() + "（" + folders.get(folder).size() + "）");
		}
		lv_folders.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
	}

	private void showFolder(String folder) {
		images = folders.get(folder);
		setTitle(new File(folder).getName());
		// Square cells a third of FFUtils.getDisWidth(): 1080 gives 360.
		final int size = FFUtils.getDisWidth() / 3;
		gv_images.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public Object getItem(int position) {
				return images.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = (ImageView) convertView;
				// Reused views already have their size and scale type set, so only new ones need
				// them.
				if (iv == null) {
					iv = new ImageView(AllFolderImagesActivity.this);
					iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				NativeImageLoader.loadImage(iv, images.get(position).get("data"), size, size);
				return iv;
			}
		});
		lv_folders.setVisibility(View.GONE);
		gv_images.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		if (gv_images.getVisibility() == View.VISIBLE) {	//从图片回到文件夹列表
			gv_images.setVisibility(View.GONE);
			lv_folders.setVisibility(View.VISIBLE);
			setTitle("相册");
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel the album stays open, so another image can be picked.
		if (requestCode == GALLERY && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
