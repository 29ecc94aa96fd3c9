/*
 * Lists the restaurants the user holds coupons for, one colored row per restaurant with its coupon
 * count, and opens a restaurant's coupons on tap. The list is loaded once in afterCreate through
 * wallRestList. A tap starts the restaurant screen for result with request code 1, and a RESULT_OK
 * reply is passed straight back to this activity's caller before it closes.
 */
package com.norlarex.mdm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fan.framework.http.FFNetWorkCallBack;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.WalletReatBean;
import com.norlarex.mdm.bean.WalletReatBean.WalletReat;
import com.norlarex.mdm.util.ViewHolder_U;

import java.util.HashMap;
import java.util.List;

public class WalletActivity extends BaseActivity {

	/**
	 * Five row colors, picked in rotation by row position.
	 */
	private static final int[] COLOR = { 0xff33b5e5, 0xffaa66cc, 0xff99cc00, 0xffffbb33, 0xffff4444 };
	
	private TextView tv_sum;//总餐厅数
	private ListView lv_wallet;//餐厅列表
	private WalletListAdapter walletListAdapter;
	private List<WalletReat> walletList;
	int num = -1;
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, Boolean> isSelected = new HashMap<>();
	@Override
	public int getContentViewId() {
		return R.layout.activity_wallet;
	}

	@Override
	public void findView() {
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		lv_wallet = (ListView) findViewById(R.id.lv_wallet);
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void setListener() {
		lv_wallet.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(WalletActivity.this, WalletRestActivity.class);
				intent.putExtra("ismy", "");
				// Forwards the "selected" value this activity was started with, or -1 if absent,
				// so the next screen sees the same choice.
				intent.putExtra("selected", getIntent().getIntExtra("selected", -1));
				intent.putExtra("rid", walletList.get(position).getRid());
				// Request code 1 is the only one handled in onActivityResult.
				startActivityForResult(intent, 1);
				
			}
		});
	}

	@Override
	public void afterCreate() {
		setNoTitle();
		findViewById(R.id.wallet_back_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		findViewById(R.id.wallet_explain).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(WalletActivity.this, ExplainActivity.class);
				startActivity(intent);
			}
		} );
		wallRestList();
	}

	
	private void wallRestList(){
		final String url = "https://api.app.example/309/index.php/coupon/cardpackage";
		post(url, "获取卡包中,请稍等!", WalletReatBean.class, new FFNetWorkCallBack<WalletReatBean>() {
			
			@Override
			public boolean onSuccess(WalletReatBean response) {
				// If data is null or empty the list gets no adapter and its visibility is left
				// unchanged.
				walletList = response.getData();
				if(walletList != null){
					if(walletList.size() > 0){
						lv_wallet.setVisibility(View.VISIBLE);
						walletListAdapter = new WalletListAdapter(walletList);
						lv_wallet.setAdapter(walletListAdapter);
					}
				}
				return false;
			}
			
			@Override
			public boolean onFail(WalletReatBean response) {
				return false;
			}
		}, "otoken", CurrentUserManager.getOtoken());
		
	}
	
	public class WalletListAdapter extends BaseAdapter{
		/**
		 * Holds the same list object fetched in wallRestList, not a copy.
		 */
		private List<WalletReat> walletLista;
		

		
		public WalletListAdapter(List<WalletReat> walletLista) {
			this.walletLista = walletLista;
		}

		@Override
		public int getCount() {
			return walletLista.size();
		}

		@Override
		public Object getItem(int position) {
			return walletLista.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions; the click handler looks items up by position in
			// walletList.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(WalletActivity.this).inflate(R.layout.wall_card_bag_rest_item, parent, false);
			}
			TextView wallRestName = ViewHolder_U.get(convertView, R.id.tv_card_bag_rest_name);
			TextView wallRestNum = ViewHolder_U.get(convertView, R.id.tv_card_bag_rest_num);
			wallRestName.setText(walletLista.get(position).getName());
			wallRestNum.setText(String.valueOf(walletLista.get(position).getCount()));
			// 按位置循环使用背景色
			convertView.setBackgroundColor(COLOR[position%5]);
			return convertView;
		}
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
					// Passes the chosen result through unchanged and closes, so the caller
					// receives the restaurant screen's reply directly.
					setResult(RESULT_OK,data);
					finish();
				break;
	
			default:
				break;
			}
		}
	}

}
