/*
 * Lets the user rate and review a restaurant for an order. initView binds the rating bar, text box
 * and submit button and checks the input on submit. afterCreate reads rid and oid from the intent,
 * and the post sends them together with the score and the text.
 */
package com.norlarex.mdm.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.fan.framework.http.FFNetWorkCallBack;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.MyOrderDishDetailRes;

public class RestReviewActivity extends BaseActivity {

	private Animation shakeAnim;
	private RatingBar ratingbar;
	private EditText dishReviewItemContentEt;
	private String rid,oid;
	private Button commitBtn;

	@Override
	public int getContentViewId() {
		return R.layout.rest_review;
	}

	@Override
	public void findView() {


	}

	@Override
	public void initView() {
		shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		ratingbar = (RatingBar) findViewById(R.id.dish_detail_ratingbar);
		dishReviewItemContentEt = (EditText) findViewById(R.id.review_edit);
		commitBtn = (Button) findViewById(R.id.commit_review_btn);

		commitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A zero rating blocks the submit and shakes the bar instead.
				if (ratingbar.getRating() == 0) {
					ratingbar.startAnimation(shakeAnim);
					return;
				}

				// Text that is only whitespace counts as empty.
				if ("".equals(dishReviewItemContentEt.getText().toString().trim())) {
					Toast.makeText(RestReviewActivity.this, "请输入文字评论,谢谢!",
							Toast.LENGTH_LONG).show();
					return;
				}
				addDishRcomment();
			}

		});
	}

	private void addDishRcomment() {
		// Score is the rating as a float string, so 3.5 stars posts "3.5"; content is the trimmed
		// text.
		post("https://api.dining.example/309/index.php/otoken/foodrcomment", null,
				MyOrderDishDetailRes.class,
				new FFNetWorkCallBack<MyOrderDishDetailRes>() {

					@Override
					public boolean onSuccess(MyOrderDishDetailRes response) {
						// Status 0 shows a toast and returns result code 101 to the caller; any
						// other status closes the screen without setting a result.
						if (response.getStatus() == 0) {
							Toast.makeText(RestReviewActivity.this, "评论成功",
									Toast.LENGTH_LONG).show();
							setResult(101);
							finish();
						} else {
							finish();
						}

						return false;
					}

					@Override
					public boolean onFail(MyOrderDishDetailRes response) {
						// Nothing here closes the screen, so the review stays open after a
						// failure.
						return false;
					}
				}, "otoken", CurrentUserManager.getOtoken(), "rid", rid,
				"oid", oid, "score", ratingbar.getRating() + "", "content",
				dishReviewItemContentEt.getText().toString().trim());
	}

	@Override
	public void setListener() {

	}

	@Override
	public void afterCreate() {
		rid = getIntent().getStringExtra("rid");
		oid = getIntent().getStringExtra("oid");
		setTitle("餐厅评论");
	}


}
