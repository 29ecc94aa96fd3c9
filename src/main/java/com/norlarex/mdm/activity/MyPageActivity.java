/*
 * Shows the user's profile (nickname, phone, avatar) and lets the user change the avatar and
 * nickname. The profile comes from the launching intent's extras or, when no name is passed, from
 * a POST carrying the user's otoken. A new avatar is taken with the camera into a cache file and
 * then cropped, or picked from the album; either way the file is uploaded and the avatar is
 * reloaded from the URL the server returns. The nickname is edited in AlterNameActivity and
 * re-read from CurrentUserManager when that screen returns OK. The field path links starting the
 * camera to handling its result, so it is kept in the saved instance state.
 */
package com.norlarex.mdm.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.imageloader.FFImageLoader;
import com.fan.framework.utils.FileUitl;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.MmData;
import com.norlarex.mdm.bean.UploadData;
import com.norlarex.mdm.select_picture.AllFolderImagesActivity;
import com.norlarex.mdm.select_picture.CutImageActivity;
import com.norlarex.mdm.util.String_U;

import java.io.File;

/**
 * 个人信息页面
 */
public class MyPageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for startActivityForResult; they must stay distinct from each other and from
	 * the literal 9 used for the nickname screen.
	 */
	private static final int ALBUM = 0;
	private static final int CAMERA = 1;
	private static final int CUT     = 2;
	private TextView mNick; // 姓名
	private ImageView mTouxiang; // 头像
	private RelativeLayout mHead, mName; // 头像行，姓名行
	private RelativeLayout mPaizhao; // 拍照对话框
	private TextView Mpaizhao, Mxiangche, mQquxiao;// 拍照，相册，取消
	private TextView mPhone;

	@Override
	public int getContentViewId() {
		return R.layout.activity_mypage;
	}
	
	@Override
	public void findView() {
		mHead = (RelativeLayout) findViewById(R.id.ll_avatar);
		mName = (RelativeLayout) findViewById(R.id.ll_nick);
		mPaizhao = (RelativeLayout) findViewById(R.id.rl_paizhao);
		mTouxiang = (ImageView) findViewById(R.id.iv_avatar);
		Mpaizhao = (TextView) findViewById(R.id.tv_paizhao);
		Mxiangche = (TextView) findViewById(R.id.tv_xiangche);
		mQquxiao = (TextView) findViewById(R.id.tv_quxiao);
		mNick = (TextView) findViewById(R.id.tv_nick);
		mPhone = (TextView) findViewById(R.id.tv_phone);
	}
	@Override
	public void initView() { }
	
	@Override
	public void setListener() {
		mHead.setOnClickListener(this);
		mName.setOnClickListener(this);
		Mpaizhao.setOnClickListener(this);
		Mxiangche.setOnClickListener(this);
		mQquxiao.setOnClickListener(this);
	}
	
	@Override
	public void afterCreate() {
		setTitle("个人信息");	
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		String  phone = intent.getStringExtra("phone");
		String  imvurl = intent.getStringExtra("url");
		// Extras are shown directly unless String_U.equal reports the name equal to "", in which
		// case the profile is fetched from the server instead.
		if(!String_U.equal("", name)){
			mPhone.setText(phone);
			mNick.setText(name);
			FFImageLoader.load_base(this, imvurl, mTouxiang, true,400, 400, R.drawable.morentouxiang, true,null);
		}else{
			getPostdData();
		}
	}

	// 获取个人信息
	public void getPostdData() {
		final String url = "https://api.foodapp.example/309/index.php/m/m";
		post(url, "", MmData.class, new FFNetWorkCallBack<MmData>() {

			@Override
			public boolean onSuccess(MmData response) {
				// Fills the same three views as the extras path, but with a different placeholder
				// image for the avatar.
				mPhone.setText(response.getData().getMobile());
				mNick.setText(response.getData().getUsername());
				FFImageLoader.load_base(MyPageActivity.this, response
						.getData().getPhoto(), mTouxiang, true,400, 400, R.drawable.loading_bg1, false,null);
				return false;
			}

			@Override
			public boolean onFail(MmData response) {
				return false;
			}

		}, "otoken", CurrentUserManager.getOtoken());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_avatar:// 更换头像
			mPaizhao.setVisibility(View.VISIBLE);// 拍照对话框显示
			break;

		case R.id.ll_nick://昵称
			Intent intent = new Intent(this, AlterNameActivity.class);
			startActivityForResult(intent, 9);
			break;
			
		case R.id.tv_quxiao:// 取消
			mPaizhao.setVisibility(View.GONE);
			break;

		case R.id.tv_paizhao:// 拍照
			// The camera writes to the file named by getImageUri, which also sets path; the result
			// intent carries no path, so the CAMERA branch of onActivityResult relies on that
			// field.
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
			startActivityForResult(cameraIntent, CAMERA);// 摄像头
			mPaizhao.setVisibility(View.GONE);
			break;
		case R.id.tv_xiangche:// 相册
			// The album picker returns the chosen image's path in the "path" extra under request
			// code ALBUM.
			AllFolderImagesActivity.skipToForResult(this, true, false,ALBUM);
			mPaizhao.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}
	
	private Uri getImageUri() {
		// The cache file is named after the current time in milliseconds, so each capture gets a
		// new name.
		path = FileUitl.getCacheFileWithCheck(String.valueOf(System.currentTimeMillis()));
		return Uri.fromFile(new File(path));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);// 拍照期间本页可能被回收重建，保留照片缓存路径
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restored before a pending camera result reaches onActivityResult, which needs the path
		// to find the photo.
		path = savedInstanceState.getString("path");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled camera or picker, are ignored.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case ALBUM:
				String cachepath = data.getStringExtra("path");
				onRecivePicture(cachepath);
				break;
			case CAMERA:
				// A camera result with no file at path means no photo was written, so the crop
				// step is skipped.
				if(new File(path).exists()){
					CutImageActivity.skipToForResult(this,path,CUT);
				}else{
					showToast("保存图片失败！", null);
				}
				break;
			case CUT:
				String cutpath = data.getStringExtra("path");
				onRecivePicture(cutpath);
				break;
			// 9 is the nickname request; AlterNameActivity's result is not read, the stored name
			// is.
			case 9:
				mNick.setText(CurrentUserManager.getMyName());
				break;
			}
		}
	}
	
	private String path;//照片缓存路径
	private void onRecivePicture(String _path){
		path = _path;
		uploadPictures(new File(_path));
	}

	// 上传图片
	public void uploadPictures(File file) {
		// Both the album and crop results go through here, so a path that no longer points to a
		// file stops before any upload.
		if(!file.exists()){
			showToast("图片保存失败", null);
			return;
		}
		String url = "https://api.foodapp.example/309/index.php/m/photo";
		upload(url, "", UploadData.class, new FFNetWorkCallBack<UploadData>() {

			@Override
			public boolean onSuccess(UploadData response) {
				// A status of "2" is treated as failure; any other status makes getData() the new
				// avatar URL, which is loaded into the avatar view.
				if (!response.getStatus().equals("2")) {
					FFImageLoader.load_base(MyPageActivity.this, response.getData(),
							mTouxiang, true, 400, 400, R.drawable.morentouxiang,
							true,null);
				} else {
					showToast("上传失败！", null);
				}

				return false;
			}

			@Override
			public boolean onFail(UploadData response) {
				return false;
			}
		}, new File[]{file}, "otoken", CurrentUserManager.getOtoken());
	}
}
