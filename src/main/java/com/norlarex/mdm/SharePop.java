/*
 * Popup sheet offering four share targets for one ShareResult. The constructor inflates the sheet,
 * wires each target and the cancel button to onClick, makes the window full-screen and focusable
 * over a translucent backdrop, and starts loading the share picture into a field. onClick
 * dismisses first, then hands the payload's url, text, title, oid or picture to WeixinOpen,
 * TencentOpen or ShareTools, depending on which view was tapped.
 */
package com.norlarex.mdm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fan.framework.base.FFActivity;
import com.fan.framework.imageloader.FFImageCallBack;
import com.fan.framework.imageloader.FFImageLoader;
import com.norlarex.mdm.bean.ShareResult;
import com.norlarex.mdm.util.ShareTools;
import com.norlarex.mdm.util.TencentOpen;
import com.norlarex.mdm.util.WeixinOpen;

public class SharePop extends PopupWindow implements View.OnClickListener {
	private Button btn_cancel;
	private View mShareView;
	/**
	 * ARGB colour with alpha 0x22 over black, drawn behind the sheet as a dim, mostly see-through
	 * backdrop.
	 */
	private static final int alpha = 0x22000000;

	private Activity context;
	ShareResult sr;

	public SharePop(Activity context, ShareResult sr) {
		super(context);
		this.context = context;
		this.sr = sr;

		LayoutInflater inflater = LayoutInflater.from(context);
		mShareView = inflater.inflate(R.layout.pop_share, null);

		btn_cancel = (Button) mShareView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);

		View btn_py = mShareView.findViewById(R.id.iv_py);
		View btn_pyq = mShareView.findViewById(R.id.iv_pyq);
		View btn_qq = mShareView.findViewById(R.id.iv_qq);
		View btn_dx = mShareView.findViewById(R.id.iv_dx);
		btn_py.setOnClickListener(this);
		btn_pyq.setOnClickListener(this);
		btn_qq.setOnClickListener(this);
		btn_dx.setOnClickListener(this);

		this.setContentView(mShareView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.pop_menu_animation);
		ColorDrawable dw = new ColorDrawable(alpha);
		this.setBackgroundDrawable(dw);

		mShareView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches below the top of share_content return false, so the sheet's own views
				// handle them. A release above that edge dismisses the popup, and other touches
				// above it are consumed.
				int height = mShareView.findViewById(R.id.share_content)
						.getTop();
				int y = (int) event.getY();
				if (y > height) {
					return false;
				} else {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							dismiss();
						}
					}
				}
				return true;
			}
		});

		data = sr.getData();

		// The context must be an FFActivity for this cast. The ImageView is never shown; only the
		// 150 by 150 bitmap delivered to imageLoaded is kept.
		FFImageLoader.load_base((FFActivity) context, data.getPicurl(),
				new ImageView(context), true, 150, 150, 0, false,
				new FFImageCallBack() {
					@Override
					public void onDownLoadProgress(int downloaded,
							int contentLength) {
					}

					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						bitmaps = bitmap;
					}
				});
	}

	ShareResult.Share data;
	/**
	 * Stays null until imageLoaded runs, so a share tapped earlier passes null.
	 */
	Bitmap bitmaps;

	@Override
	public void onClick(View v) {
		// Dismissing up front means cancel, which has no case below, just closes the popup.
		dismiss();
		switch (v.getId()) {
		case R.id.iv_py:
			WeixinOpen.getInstance().share2weixin(data.getUrl(),
					data.getContent(), data.getTitle(), data.getOid(), bitmaps,
					0);
			break;
		case R.id.iv_pyq:
			WeixinOpen.getInstance().share2weixin_pyq(data.getUrl(),
					data.getContent(), data.getTitle(), data.getOid(), bitmaps,
					0);
			break;
		case R.id.iv_qq:
			TencentOpen.getInstance().tencentShare2Friend(context,
					data.getPicurl(), data.getTitle(), data.getContent(), "",
					data.getUrl());
			break;
		case R.id.iv_dx:
			ShareTools.shareToSms(context, sr);
			break;
		}
	}
}
