/*
 * Shows one full-screen popup that displays an image loaded from a URL, built lazily on the first
 * showPop and reused on later calls. The first call inflates the layout, sizes the image view,
 * wires the close button and starts the load, while initPop already shows the window. Later calls
 * only reload the image into the same ImageView and show the window again. The popup closes
 * through the close button or a touch on its root view. The Activity passed in is cast to
 * FFActivity for image loading, so it must be one.
 */
package com.norlarex.mdm.agents;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.fan.framework.base.FFActivity;
import com.fan.framework.imageloader.FFImageLoader;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.R;

public class PaymentSelectSceneBigImagePop implements View.OnClickListener{
	/**
	 * Created on the first non-null showPop and kept for reuse; null until then.
	 */
	private PopupWindow mBigImagePop;
	private Activity context;
	private ImageView bigSceneImage;
	private ImageButton bigSceneCloseImage;
	public PaymentSelectSceneBigImagePop(Activity context) {
		this.context = context;
	}
	public void showPop(String imageUrl){
		initDishPop(imageUrl);
	}
	
	private void initDishPop(String imageUrl) {
		// A null URL does nothing at all: no window is created or shown.
		if (imageUrl != null) {
			if (mBigImagePop != null) {
				// Reuse path: reloads into the cached ImageView, using the small no-dish drawable
				// as placeholder, then shows the existing window centred again.
				FFImageLoader.load_base((FFActivity)context, imageUrl, bigSceneImage, true,
						-1, -1, R.drawable.no_dish_image_small, false, null);
				mBigImagePop.showAtLocation(context.getWindow().getDecorView(),
						Gravity.CENTER, 0, 0);
			} else {
				mBigImagePop = initPop(
						R.layout.payment_select_scene_big_image_pop);
				bigSceneImage = (ImageView) mBigImagePop.getContentView().findViewById(R.id.iv_payment_big_image);
				bigSceneCloseImage = (ImageButton) mBigImagePop.getContentView().findViewById(R.id.payment_big_image_close);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bigSceneImage.getLayoutParams();
				params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				// Image height is the display height minus FFUtils.getPx(130), leaving that strip
				// of the screen free for the rest of the layout.
				params.height = FFUtils.getDisHight()-FFUtils.getPx(130);
				bigSceneImage.setLayoutParams(params);
				
				bigSceneCloseImage.setOnClickListener(this);
				
				// No showAtLocation here, because initPop already displayed the new window. This
				// first load uses the payment_loading drawable as placeholder.
				FFImageLoader.load_base((FFActivity)context, imageUrl, bigSceneImage, true,
						-1, -1, R.drawable.payment_loading, false, null);
			}
		}
	}
	private PopupWindow initPop(int layoutId) {
		View vPopupWindow = context.getLayoutInflater().inflate(layoutId, null,
				false);
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		// 创建一个PopupWindow
		// 参数1:是我们自定义的布局，参数2,3:指定宽度和高度
		final PopupWindow popUp = new PopupWindow(vPopupWindow,
				screenWidth, screenHeight, true);
		popUp.setAnimationStyle(R.style.pop_menu_animation);// 设置动画
		popUp.setContentView(vPopupWindow);
		popUp.setFocusable(true);
		popUp.setOutsideTouchable(true);
		popUp.setBackgroundDrawable(new ColorDrawable());
		popUp.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// 设置PopupWindow的View点击事件
		vPopupWindow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popUp.dismiss();
				return false;
			}
		});
		popUp.showAtLocation(context.getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
		return popUp;
	}
	@Override
	public void onClick(View v) {
		// The close button only dismisses the window. mBigImagePop stays set, so the next showPop
		// takes the reuse path.
		switch (v.getId()) {
		 case R.id.payment_big_image_close:
			 mBigImagePop.dismiss();
			 break;

		default:
			break;
		}
	}
}
