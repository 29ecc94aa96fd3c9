/*
 * Loads the picture named by the "path" extra, cuts the largest centered square out of it and
 * shows that square. The title-bar "确定" button saves the square as a JPEG in the cache and returns
 * the new file's path under the same "path" key with RESULT_OK. afterCreate sets square before it
 * adds the button, so save() never runs without a picture. When loading fails, the screen shows a
 * toast and finishes without setting a result.
 */
package com.norlarex.mdm.select_picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fan.framework.utils.FFImageUtil;
import com.fan.framework.utils.FileUitl;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：把传入的图片居中裁成正方形，“确定”后存成新文件，返回其路径 "path"
 */
public class CutImageActivity extends BaseActivity {

	private static final int SIZE = 640;	//读图时的边长上限
	private ImageView iv_cut;
	/**
	 * Set once in afterCreate and then read by save(); it is what the user sees and what gets
	 * written.
	 */
	private Bitmap square;	//裁好的正方形

	/**
	 * The caller gets the cropped file's path back in onActivityResult, under the same "path"
	 * extra it passed in.
	 */
	public static void skipToForResult(Activity activity, String path, int requestCode) {
		activity.startActivityForResult(new Intent(activity, CutImageActivity.class).putExtra("path", path), requestCode);
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_cut_image;
	}

	@Override
	public void findView() {
		iv_cut = (ImageView) findViewById(R.id.iv_cut);
	}

	@Override
	public void initView() {
	}

	@Override
	public void setListener() {
	}

	@Override
	public void afterCreate() {
		setTitle("裁剪图片");
		String path = getIntent().getStringExtra("path");
		// A null bitmap means the file could not be read; the check below ends the screen at that
		// point.
		Bitmap bitmap = FFImageUtil.loadBitmap(path, FFImageUtil.bitmapFromPath(path, SIZE, SIZE));
		if (bitmap == null) {
			showToast("图片读取失败", null);
			finish();
			return;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The offsets center the square on the longer side. A 300×200 picture gives side 200, x
		// offset (300-200)/2 = 50 and y offset 0.
		square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		iv_cut.setImageBitmap(square);
		addMenu("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		// The millisecond timestamp gives each save its own file name.
		String path = FileUitl.getCacheFileWithCheck("cut_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(path)) {
			// Quality 90 of 100. On an IOException the screen stays open with a toast and no
			// result is set.
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			showToast("保存图片失败！", null);
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("path", path));
		finish();
	}
}
