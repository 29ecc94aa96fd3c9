/*
 * Share popup with two targets plus cancel, which can also signal a payment flow. With isShare
 * false, both buttons become icon-only and the second one sends by SMS instead of calling
 * share2weixin_pyq. When isQuickOrPayment is 1, cancel broadcasts "CANCELPAYMENT" and each
 * WeixinOpen share broadcasts "POPPAYMENT" first, and the flag is also passed to WeixinOpen. The
 * constructor loads the share picture into a field that onClick reads later.
 */
package com.norlarex.mdm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.norlarex.mdm.util.WeixinOpen;

public class Tuijian_pop extends PopupWindow implements View.OnClickListener {
	private boolean isShare;
	private Button btn_cancel;
	private View mShareView;
	private static final int alpha = 0x22000000;

	private Activity context;
	ShareResult sr;
	/**
	 * Mode value from the constructor; only 1 is tested here, and any value is forwarded unchanged
	 * to the share calls.
	 */
	private int isQuickOrPayment;

	public Tuijian_pop(Activity context, boolean isShare, ShareResult sr,
			int iqop) {
		super(context);
		this.isShare = isShare;
		this.context = context;
		this.sr = sr;
		this.isQuickOrPayment = iqop;

		LayoutInflater inflater = LayoutInflater.from(context);
		mShareView = inflater.inflate(R.layout.pop_invite, null);

		btn_cancel = (Button) mShareView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);

		Button btn_py = (Button) mShareView.findViewById(R.id.iv_py);
		Button btn_pyq = (Button) mShareView.findViewById(R.id.iv_pyq);
		btn_py.setOnClickListener(this);
		btn_pyq.setOnClickListener(this);

		if (!isShare) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.asd_26);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			btn_py.setCompoundDrawables(null, drawable, null, null);
			// Clearing the label leaves only the top drawable visible on the button.
			btn_py.setText("");
			Drawable drawable2 = context.getResources().getDrawable(R.drawable.asd_29);
			// 这一步必须要做,否则不会显示.
			drawable2.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			btn_pyq.setCompoundDrawables(null, drawable2, null, null);
			btn_pyq.setText("");
		}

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
				// Touches below the top of share_content return false so the sheet's views get
				// them; a release above that edge dismisses.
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

		// The context must be an FFActivity. The ImageView is only a loader target, and the 150 by
		// 150 bitmap arrives through imageLoaded, staying null until then.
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

	private Bitmap bitmaps;
	private ShareResult.Share data;

	@Override
	public void onClick(View v) {
		// Every branch, cancel included, closes the popup before any broadcast or share starts.
		dismiss();
		switch (v.getId()) {
		case R.id.btn_cancel:
			if (isQuickOrPayment == 1) {
				// Receivers of this action only hear about a cancel in mode 1.
				context.sendBroadcast(new Intent("CANCELPAYMENT"));
			}
			break;
		case R.id.iv_py:
			if (isQuickOrPayment == 1) {
				context.sendBroadcast(new Intent("POPPAYMENT"));
			}
			WeixinOpen.getInstance().share2weixin(sr.getData().getUrl(),
					sr.getData().getContent(), sr.getData().getTitle(),
					sr.getData().getOid(), bitmaps, isQuickOrPayment);
			break;
		case R.id.iv_pyq:
			// In icon-only mode this button shares by SMS, and no POPPAYMENT broadcast is sent for
			// it.
			if (isShare) {
				if (isQuickOrPayment == 1) {
					context.sendBroadcast(new Intent("POPPAYMENT"));
				}
				WeixinOpen.getInstance().share2weixin_pyq(sr.getData().getUrl(),
						sr.getData().getContent(), sr.getData().getTitle(),
						sr.getData().getOid(), bitmaps, isQuickOrPayment);
			} else {
				ShareTools.shareToSms(context, sr);
			}
		}
	}

}
