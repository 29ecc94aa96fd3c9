/*
 * Lets the user pick a dining day, a half-hour time slot and a party size on three wheels, then
 * reports the choice as display strings plus a millisecond timestamp. Slots are seconds since
 * midnight, running from opening time to half an hour before closing, and slots already past today
 * are dropped. initTimes must be called first: it stores the restaurant's discount periods in a
 * static list that discount() reads for each slot label. Changing the day wheel rebuilds the slots
 * and resets the time wheel to its first entry.
 */
package com.norlarex.mdm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norlarex.mdm.bean.FastFoodDiscountResult;
import com.norlarex.mdm.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 选择就餐日期、时间（每半小时一档，显示该时段的折扣）和人数
 */
public class MySelectEatTimeDialog extends Dialog implements View.OnClickListener {

	public interface OnNumberSelectedListener {
		/** discount 为 "无折扣" 或 "8.5折"；numPeople 如 "2人"；timestamp 毫秒 */
		void onNumberSelected(String date, String time, String discount, String numPeople, long timestamp);
	}

	private static final int DAYS = 3;
	private static final String[] DAY_NAMES = { "今天", "明天", "后天" };
	private static final int STEP = 30 * 60; // 半小时一档
	/**
	 * This list is static, so the list last passed to initTimes is shared by every dialog until
	 * the next call replaces it.
	 */
	private static List<FastFoodDiscountResult.FastFoodDiscount> discounts = new ArrayList<FastFoodDiscountResult.FastFoodDiscount>();

	private String ensure, cancel;
	private OnNumberSelectedListener listener;
	private View.OnClickListener cancelListener;
	private int open, close;
	private long today; // 今天0点的毫秒数
	private List<Integer> days = new ArrayList<Integer>(); // 可选的日期：0 今天、1 明天、2 后天
	private List<Integer> slots = new ArrayList<Integer>(); // 当前所选日期可选的时刻（当天的秒数）
	private WheelView dayWheel, timeWheel, peopleWheel;

	/** 记下餐厅的时段折扣，返回可选的天数 */
	public static int initTimes(ArrayList<FastFoodDiscountResult.FastFoodDiscount> list) {
		// The list is stored by reference, not copied. The returned day count is DAYS whatever the
		// list holds.
		discounts = list;
		return DAYS;
	}

	public MySelectEatTimeDialog(Context context, String ensure, String cancel, OnNumberSelectedListener listener,
			View.OnClickListener cancelListener, int dayNum, String openTime, String closeTime) {
		super(context);
		this.ensure = ensure;
		this.cancel = cancel;
		this.listener = listener;
		this.cancelListener = cancelListener;
		open = seconds(openTime);
		close = seconds(closeTime);
		Calendar c = Calendar.getInstance();
		int now = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60;
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		today = c.getTimeInMillis();
		for (int i = 0; i < Math.min(dayNum, DAY_NAMES.length); i++) {
			// Today is kept only while the current time is before the last slot. With closing at
			// 21:00 (75600 s), the last slot starts at 20:30 (73800 s), so from 20:30 on the wheel
			// starts at tomorrow.
			if (i > 0 || now < close - STEP) { // 今天已过最后一档就从明天开始
				days.add(i);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_eat_time);
		dayWheel = (WheelView) findViewById(R.id.wv_eat_day);
		timeWheel = (WheelView) findViewById(R.id.wv_eat_time);
		peopleWheel = (WheelView) findViewById(R.id.wv_eat_people);
		// Wheel index i is mapped through days.get(i), because today may have been left out.
		String[] dayNames = new String[days.size()];
		for (int i = 0; i < dayNames.length; i++) {
			dayNames[i] = dayName(i);
		}
		dayWheel.setAdapter(new WheelView.StrericWheelAdapter(dayNames));
		dayWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				showSlots();
			}
		});
		showSlots();
		String[] people = new String[15];
		for (int i = 0; i < people.length; i++) {
			people[i] = (i + 1) + "人";
		}
		peopleWheel.setAdapter(new WheelView.StrericWheelAdapter(people));
		peopleWheel.setCurrentItem(1);
		TextView ok = (TextView) findViewById(R.id.btn_eat_time_ensure);
		TextView no = (TextView) findViewById(R.id.btn_eat_time_cancel);
		ok.setText(ensure);
		no.setText(cancel);
		ok.setOnClickListener(this);
		no.setOnClickListener(this);
	}

	/** 所选日期从开门到打烊前半小时的时刻，今天只列以后的 */
	private void showSlots() {
		slots.clear();
		Calendar c = Calendar.getInstance();
		int now = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60;
		// Example: opening 10:00 (36000 s) and closing 12:00 (43200 s) give slots 10:00, 10:30,
		// 11:00 and 11:30. For today only slots strictly later than now are kept, so at exactly
		// 10:30 the 10:30 slot is dropped.
		for (int t = open; t <= close - STEP; t += STEP) {
			if (days.get(dayWheel.getCurrentItem()) > 0 || t > now) {
				slots.add(t);
			}
		}
		String[] names = new String[slots.size()];
		for (int i = 0; i < names.length; i++) {
			String d = discount(slots.get(i));
			// A discounted slot gets the discount after two spaces, as in "11:00  8.5折". A slot
			// without a discount shows the time alone.
			names[i] = clock(slots.get(i)) + (d.equals("无折扣") ? "" : "  " + d);
		}
		timeWheel.setAdapter(new WheelView.StrericWheelAdapter(names));
		timeWheel.setCurrentItem(0);
	}

	private String dayName(int i) {
		return DAY_NAMES[days.get(i)];
	}

	/** 该时刻所在时段的最低折扣 */
	static String discount(int t) {
		// Among the periods that cover t (begin inclusive, end exclusive), picks the smallest
		// discount below 10, since 10 is full price. If periods of 9 and 8.5 both cover t, the
		// result is "8.5折". The method returns the server's string, not the parsed float.
		String best = null;
		for (FastFoodDiscountResult.FastFoodDiscount d : discounts) {
			if (d.getBegin_time() <= t && t < d.getEnd_time() && Float.parseFloat(d.getDiscount()) < 10
					&& (best == null || Float.parseFloat(d.getDiscount()) < Float.parseFloat(best))) {
				best = d.getDiscount();
			}
		}
		return best == null ? "无折扣" : best + "折";
	}

	private static int seconds(String hhmm) {
		String[] p = hhmm.split(":");
		// Turns "HH:mm" into seconds since midnight: "09:30" gives 34200. Any fields after the
		// minutes are ignored.
		return Integer.parseInt(p[0].trim()) * 3600 + Integer.parseInt(p[1].trim()) * 60;
	}

	private static String clock(int t) {
		return String.format(Locale.CHINA, "%02d:%02d", t / 3600, t % 3600 / 60);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.btn_eat_time_ensure) {
			// If no slot is available, confirming only closes the dialog and the listener is not
			// called.
			if (slots.isEmpty()) {
				return;
			}
			int t = slots.get(timeWheel.getCurrentItem());
			// The timestamp is today's midnight plus the day offset times 86400000 ms plus the
			// slot seconds times 1000. For example, tomorrow at 11:00 is midnight + 86400000 +
			// 39600000. The party size is the wheel index plus one.
			listener.onNumberSelected(dayName(dayWheel.getCurrentItem()), clock(t), discount(t),
					(peopleWheel.getCurrentItem() + 1) + "人", today + days.get(dayWheel.getCurrentItem()) * 86400000L + t * 1000L);
		} else if (cancelListener != null) {
			cancelListener.onClick(v);
		}
	}
}
