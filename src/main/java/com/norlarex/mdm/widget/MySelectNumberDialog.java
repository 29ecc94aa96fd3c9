/*
 * Shows a dialog with a wheel of the numbers 1 to 15 and two buttons whose labels the caller
 * passes in. The wheel starts at the number given as text. The confirm button reports the wheel
 * position to the listener, and both buttons close the dialog.
 */
package com.norlarex.mdm.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.norlarex.mdm.R;

public class MySelectNumberDialog extends Dialog {
	
	/**
	 * Wheel labels "1" to "15", so index i shows i + 1.
	 */
	static String[] num = new String[15];
	private WheelView yearWheel1;
	static {
		for (int i = 0; i < num.length; i++) {
			num[i] = String.valueOf(i + 1);
		}
	}
	

	public MySelectNumberDialog(Context context, String title, String ensure_button, String cancel_button,
			final OnNumberSelectedListener listener_ensure,
			final View.OnClickListener listener_cancel, CharSequence selected_number) {
		super(context, R.style.my_dialog);
		try {
			// Turns the number shown as text into a wheel index: "5" gives 4. Text that is not a
			// number leaves selected at its initializer value 1, which shows "2".
			selected = Integer.parseInt(selected_number.toString().trim());
			selected -= 1;
		} catch (NumberFormatException e) {
		}
		LayoutInflater inflater = LayoutInflater.from(context);

		this.setContentView(onCreateView(inflater));

		// The context must be an Activity, because its window manager supplies the screen width.
		WindowManager m = ((Activity)context).getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

		WindowManager.LayoutParams p = this.getWindow().getAttributes();  //获取对话框当前的参数值
		// A screen 1080 pixels wide gives a dialog 810 pixels wide.
		p.width = (int) (d.getWidth() * 0.75);    //宽度设置为屏幕的0.75
		this.getWindow().setAttributes(p);  
		
		
		Button button_ensure = (Button) findViewById(R.id.rl_ensure1);
		button_ensure.setText(ensure_button);
		button_ensure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener_ensure != null) {
					// Passes the zero-based index, so choosing "3" reports 2.
					listener_ensure.onNumberSelected(yearWheel1.getCurrentItem());
				}
				dismiss();
			}
		});


		Button button_cancel = (Button) findViewById(R.id.btn_cancel1);
		button_cancel.setText(cancel_button);
		button_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener_cancel != null) {
					listener_cancel.onClick(v);
				}
				dismiss();
			}
		});
	}

	public interface OnNumberSelectedListener {
		void onNumberSelected(int number);

	}
	
	
	/**
	 * Field initializers run before the constructor body, so the parse in the constructor can
	 * overwrite this value.
	 */
	private int selected = 1;

	public View onCreateView(LayoutInflater inflater) {

		View view = inflater.inflate(R.layout.dialog_time_picker1, null);
		init(view);
		return view;
	}

	private void init(View view) {
		yearWheel1 = (WheelView) view.findViewById(R.id.yearwheel1);
		yearWheel1.setAdapter(new WheelView.StrericWheelAdapter(num));
		yearWheel1.setCurrentItem(selected);
	}
}
