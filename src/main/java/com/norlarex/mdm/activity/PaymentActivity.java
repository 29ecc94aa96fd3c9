/*
 * Screen where the user asks someone else to pay for an order. On start it reads the order id and
 * quick-eat flag, registers one receiver for three broadcast actions, and requests the list of
 * payment scenes. When that list arrives it fills a one-row grid and preselects the first scene.
 * The four scene tabs and the grid share one selection through paymentScene, which keeps
 * selectSceneType (1-based) and each item's isSelect flag in step. The pay button posts reason,
 * scene type and token to fetch share data and shows a share popup. The SHAREPAYMENT,
 * CANCELPAYMENT and POPPAYMENT broadcasts then open the order-details screen or report the cancel
 * or share outcome.
 */
package com.norlarex.mdm.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fan.framework.http.FFNetWorkCallBack;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.R;
import com.norlarex.mdm.Tuijian_pop;
import com.norlarex.mdm.adapter.PaymentSelectSceneAdapter;
import com.norlarex.mdm.agents.PaymentSelectSceneBigImagePop;
import com.norlarex.mdm.bean.BaseResult;
import com.norlarex.mdm.bean.PaymentSceneBean;
import com.norlarex.mdm.bean.ShareResult;
import com.norlarex.mdm.fragment.RestAllDishFragment;

import java.util.List;
import java.util.UUID;

/**
 * 
 * @describe:代付
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** 代付按钮 */
	private Button btnPaymentGo;
	/** 分享数据模型 */
	private ShareResult share;
	/** 订单oid */
	private int oid;
	/**
	 * User token from CurrentUserManager.getOtoken(), sent as "otoken" with every request this
	 * screen makes.
	 */
	private String stoken;
	/** 用户输入的原因 */
	private String setReason;
	private EditText reasonText;
	private TextView explainNum;
	/** 场景类型 */
	private TextView sceneLoveView;
	private TextView sceneFamilyView;
	private TextView scenefriendView;
	private TextView sceneThroughView;
	/** 场景选择器 */
	private GridView selectSceneGrid;
	/** 获取要显示的场景图片标识 */
	private List<PaymentSceneBean.PaymentScene> paymentSceneList;
	/** 场景选择器适配器 */
	private PaymentSelectSceneAdapter paymentSelectScentAdapter;

	/** 取消分享UUID */
	private String paymentCencel;
	/** 分享UUID */
	private String paymentSuccess;
	/** 选择的场景类型 */
	private int selectSceneType;
	/** 是否快吃 */
	private boolean isFromKC = false;
	/** 场景大图显示 */
	private PaymentSelectSceneBigImagePop paymentSelectSceneBigImagePop;

	
	/**
	 * Created in initView and used only for restAdapter() once share data has arrived.
	 */
	private RestAllDishFragment radf;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_payment;
	}

	@Override
	public void findView() {
		btnPaymentGo = (Button) findViewById(R.id.btn_payment_go);
		reasonText = (EditText) findViewById(R.id.et_payment_explain);

		// 场景图标
		selectSceneGrid = (GridView) findViewById(R.id.gv_select_scene_grid);
		sceneLoveView = (TextView) findViewById(R.id.tv_payment_scene_love);
		sceneFamilyView = (TextView) findViewById(R.id.tv_payment_scene_family);
		scenefriendView = (TextView) findViewById(R.id.tv_payment_scene_friend);
		sceneThroughView = (TextView) findViewById(R.id.tv_payment_scene_through);
		// 文本数量提示
		explainNum = (TextView) findViewById(R.id.tv_payment_explain_num);

	}

	@Override
	public void initView() {
		setTitle("代付");
		oid = getIntent().getIntExtra("id", 0);// 获取订单ID
		stoken = CurrentUserManager.getOtoken();
		// isFromKC decides which order-details screen the SHAREPAYMENT broadcast opens.
		isFromKC = getIntent().getBooleanExtra("isFromKC", false);
		IntentFilter filte = new IntentFilter("SHAREPAYMENT");
		IntentFilter cancelfilte = new IntentFilter("CANCELPAYMENT");
		IntentFilter popfilte = new IntentFilter("POPPAYMENT");
		// One receiver handles all three actions and onReceive branches on the action string; the
		// single unregisterReceiver in onDestroy removes it for every filter.
		registerReceiver(receiver, filte);
		registerReceiver(receiver, cancelfilte);
		registerReceiver(receiver, popfilte);
		
		radf = new RestAllDishFragment();
		
		// Starts at the full 36-character allowance; the watcher below recomputes it on each edit.
		explainNum.setText("剩余 36 字");

		// Initial key for the first share-success report; paymentShareOk replaces it after each
		// reply.
		paymentSuccess = UUID.randomUUID().toString();
		// 添加TextChangeListener
		reasonText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content = reasonText.getText().toString();
				// Remaining count is 36 minus the current length, so 10 typed characters show 26.
				int num = 36 - content.length();
				explainNum.setText("剩余 " + num + " 字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Scene list is requested as soon as the view is set up; the grid stays empty until the
		// reply arrives.
		paymentSceneImage();
	}

	@Override
	public void setListener() {
		btnPaymentGo.setOnClickListener(this);
		selectSceneGrid.setOnItemClickListener(this);

		sceneLoveView.setOnClickListener(this);
		sceneFamilyView.setOnClickListener(this);
		scenefriendView.setOnClickListener(this);
		sceneThroughView.setOnClickListener(this);
	}

	@Override
	public void afterCreate() {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 代付
	 */
	private void successPayment() {
		setReason = reasonText.getText().toString();
		if (setReason == null) {
			setReason = "";
		}
		// keywords is a fresh UUID per request, unlike the stored success and cancel keys; type is
		// selectSceneType, 0 if nothing was chosen yet and 1 once the loaded list preselects the
		// first scene.
		String url = "https://api.dining.example/309/index.php/otoken/sharepayother";
		post(url, "正在获取分享数据...", ShareResult.class,
				new FFNetWorkCallBack<ShareResult>() {

					@Override
					public boolean onSuccess(ShareResult response) {
						share = response;
						// Share popup is anchored to the bottom of the content container and built
						// from the fetched share data.
						new Tuijian_pop(PaymentActivity.this, true, share, 1)
								.showAtLocation(getContainer(), Gravity.BOTTOM, 0, 0);
						radf.restAdapter();
						return false;
					}

					@Override
					public boolean onFail(ShareResult response) {
						// Only a null response shows the network toast and returns true; any other
						// failure returns false.
						if (response == null) {
							showToast("亲，由于您的网络状况不佳，获取分享内容失败！", null);
							return true;
						}
						return false;
					}
				}, "otoken", stoken, "oid", oid, "reason", setReason,
				"keywords", UUID.randomUUID().toString(), "type",
				selectSceneType);
	}

	/** 代付分享是否成功 */
	private void paymentShareOk() {
		String url = "https://api.dining.example/309/index.php/otoken/payanothersuccess";
		post(url, "代付分享中,请稍等!", BaseResult.class,
				new FFNetWorkCallBack<BaseResult>() {

					@Override
					public boolean onSuccess(BaseResult response) {
						// Either outcome replaces the key, so the next share report goes out with
						// a new value.
						paymentSuccess = UUID.randomUUID().toString();
						return false;
					}

					@Override
					public boolean onFail(BaseResult response) {
						paymentSuccess = UUID.randomUUID().toString();
						return false;
					}

				}, "otoken", stoken, "oid", oid, "keywords", paymentSuccess);

	}

	/** 取消分享 */
	private void sancelPayment() {
		String url = "https://api.dining.example/309/index.php/otoken/payanotherfail";
		// Reports the cancel with the fixed type "6" and the cancel key made on the last
		// pay-button press.
		post(url, "您取消了代付,请稍等!", BaseResult.class,
				new FFNetWorkCallBack<BaseResult>() {

					@Override
					public boolean onSuccess(BaseResult response) {
						return false;
					}

					@Override
					public boolean onFail(BaseResult response) {
						return false;
					}
				}, "otoken", stoken, "oid", oid, "type", "6", "keywords",
				paymentCencel);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("SHAREPAYMENT")) {// 分享框的确定操作结束
				// Clears the shared dish list before moving on to the order-details screen.
				MyConstant.dishList.clear();
				Intent orderIntent = new Intent();
				// Quick-eat orders open KuaichiOrderInfoActivity, others TheShopOrderInfoActivity;
				// both receive the same oid and flags.
				if (isFromKC) {
					orderIntent.setClass(PaymentActivity.this,
							KuaichiOrderInfoActivity.class);
					orderIntent.putExtra("oid", oid);
				} else {
					orderIntent.setClass(PaymentActivity.this,
							TheShopOrderInfoActivity.class);
					orderIntent.putExtra("oid", oid);
				}
				orderIntent.putExtra("isOrderStatic", true);
				orderIntent.putExtra("isFromOrderList", false);

				orderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 添加这个标记
				PaymentActivity.this.startActivity(orderIntent);
			}
			if (intent.getAction().equals("CANCELPAYMENT")) {// 分享框的取消操作结束
				sancelPayment();
			}
			if (intent.getAction().equals("POPPAYMENT")) {// 分享框的分享操作结束
				paymentShareOk();
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 获取场景信息(标识+图片)
	 */
	@SuppressLint("NewApi")
	private void paymentSceneImage() {
		String url = "https://api.dining.example/309/index.php/otoken/payothersight";
		post(url, "正在获取代付场景,请稍等!", PaymentSceneBean.class,
				new FFNetWorkCallBack<PaymentSceneBean>() {

					@Override
					public boolean onSuccess(PaymentSceneBean response) {
						paymentSceneList = response.getData();
						if (paymentSceneList != null
								&& paymentSceneList.size() > 0) {
							paymentSelectScentAdapter = new PaymentSelectSceneAdapter(
									PaymentActivity.this, paymentSceneList);
							selectSceneGrid
									.setAdapter(paymentSelectScentAdapter);

							// 设置GridView样式
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) selectSceneGrid
									.getLayoutParams();
							// Grid spans the full display width, and each column is a quarter of
							// that width minus FFUtils.getPx(5).
							params.width = FFUtils.getDisWidth();
							params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
							selectSceneGrid.setLayoutParams(params);
							// 配置GridView样式属性
							selectSceneGrid.setColumnWidth(FFUtils.getDisWidth() / 4
									- FFUtils.getPx(5));
							selectSceneGrid.setHorizontalSpacing(5);
							selectSceneGrid
									.setStretchMode(GridView.NO_STRETCH);
							int count = selectSceneGrid.getCount();
							// Column count equals the item count, so every scene sits in one
							// horizontal row instead of wrapping.
							selectSceneGrid.setNumColumns(count);
							// Preselects the first scene, which sets selectSceneType to 1 and
							// highlights the love tab.
							paymentScene(0);
						}

						return false;
					}

					@Override
					public boolean onFail(PaymentSceneBean response) {
						return false;
					}
				}, "otoken", stoken);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid positions are 0-based but the posted type is 1-based, so position 2 gives type 3.
		selectSceneType = position + 1;
		boolean isSelect = paymentSceneList.get(position).getIsSelect() == 1 ? true
				: false;
		String imageUrl = paymentSceneList.get(position).getImg();
		// A tap on an unselected scene selects it; a tap on the scene already selected opens its
		// large image instead.
		if (!isSelect) {
			paymentScene(position);
		} else {
			// Popup is built on first use and reused after that.
			if (paymentSelectSceneBigImagePop == null) {
				paymentSelectSceneBigImagePop = new PaymentSelectSceneBigImagePop(
						this);
			}
			paymentSelectSceneBigImagePop.showPop(imageUrl);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_payment_scene_love:
			paymentScene(0);
			break;
		case R.id.tv_payment_scene_family:
			paymentScene(1);
			break;
		case R.id.tv_payment_scene_friend:
			paymentScene(2);
			break;
		case R.id.tv_payment_scene_through:
			paymentScene(3);
			break;
		case R.id.btn_payment_go:
			successPayment();
			// A new cancel key is made on each press, after the share request is sent;
			// sancelPayment posts this value.
			paymentCencel = UUID.randomUUID().toString();
			break;

		default:
			break;
		}
	}

	/**
	 * 选中场景
	 * 
	 */
	private void paymentScene(int sceneType) {
		// Once the list is loaded, out-of-range indices are ignored; with only three scenes, tab 3
		// returns without touching any view.
		if (paymentSelectScentAdapter != null && sceneType >= paymentSceneList.size()) {
			return;
		}
		// All four tabs go back to their normal background before one is highlighted.
		sceneLoveView
				.setBackgroundResource(R.drawable.payment_scene_love_normal);
		sceneFamilyView
				.setBackgroundResource(R.drawable.payment_scene_family_normal);
		scenefriendView
				.setBackgroundResource(R.drawable.payment_scene_friend_normal);
		sceneThroughView
				.setBackgroundResource(R.drawable.payment_scene_through_normal);
		// Stored 1-based, so tab index 0 becomes type 1.
		selectSceneType = sceneType + 1;
		// 点击选中场景输出标识
		if (paymentSelectScentAdapter != null) {
			// 每次点击的时候，将所有的标注都置为未选中状态，然后再增加选中
			for (int i = 0; i < paymentSceneList.size(); i++) {
				paymentSceneList.get(i).setIsSelect(0);
			}
			// Highlighting happens only when an adapter exists, so before the list loads every tab
			// stays normal. Indices 0 to 3 mark the matching list item and tab, then
			// notifyDataSetChanged redraws the grid; any other index leaves every item unselected.
			switch (sceneType) {
			case 0:
				sceneLoveView
						.setBackgroundResource(R.drawable.payment_scene_love_pressed);
				paymentSceneList.get(sceneType).setIsSelect(1);
				paymentSelectScentAdapter.notifyDataSetChanged();
				break;
			case 1:
				sceneFamilyView
						.setBackgroundResource(R.drawable.payment_scene_family_pressed);
				paymentSceneList.get(sceneType).setIsSelect(1);
				paymentSelectScentAdapter.notifyDataSetChanged();
				break;
			case 2:
				scenefriendView
						.setBackgroundResource(R.drawable.payment_scene_friend_pressed);
				paymentSceneList.get(sceneType).setIsSelect(1);
				paymentSelectScentAdapter.notifyDataSetChanged();
				break;
			case 3:
				sceneThroughView
						.setBackgroundResource(R.drawable.payment_scene_through_pressed);
				paymentSceneList.get(sceneType).setIsSelect(1);
				paymentSelectScentAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

}
