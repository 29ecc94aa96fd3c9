/*
 * Runs an order review screen. It loads the order's dishes from the server and shows each as a row
 * with a like button and a sold-out or returned badge. It tracks a star rating and a 140-character
 * counter, then posts the text, rating, dish list and liked dish ids in one request. Back shows a
 * confirm layout instead of leaving: the give-up button finishes the screen and the continue
 * button hides the layout. A successful post sends a broadcast whose action depends on the
 * isFeetFood extra, then finishes.
 */
package com.norlarex.mdm.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fan.framework.http.FFNetWorkCallBack;
import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.CurrentUserManager;
import com.norlarex.mdm.MyConstant;
import com.norlarex.mdm.R;
import com.norlarex.mdm.bean.BaseResult;
import com.norlarex.mdm.bean.KuaiChiDetailData.KuaiChiFee;
import com.norlarex.mdm.bean.KuaiChiDetailData.KuaiChiFood;
import com.norlarex.mdm.bean.OrderItemDishReview;
import com.norlarex.mdm.bean.SentReviewBean;
import com.norlarex.mdm.bean.SentReviewListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OrderActivityReview extends BaseActivity implements View.OnClickListener {
    private Button btnSentReview;// 提交评论
    /**
     * Request code matched in onActivityResult to handle text returned for a single dish.
     */
    protected static final int REQUEST_COMMENT = 654;
    protected LinearLayout mLl_comment_btncontainer;
    private String oid;
    /**
     * Read from the "isItem" extra; when true, afterCreate skips drawing the dish rows.
     */
    private boolean isOrderItem;// 是否是 正好要评论一个订单的 单个订单
    private boolean isFeetFood;
    /**
     * Rating as a string from "0" to "5"; stays null until the rating bar first reports a change,
     * and is sent as the score.
     */
    private String text;
    private EditText reviewEdit;// 评论内容
    private TextView surplusNum;// 剩余字数
    private Button giveUpReview; // 放弃评论
    private Button goOnTeview; // 继续评论
    private RelativeLayout upRoOnReviewLayout;
    /**
     * Ids of liked dishes, kept free of duplicates by the contains check in the like handler, and
     * sent as a JSON array under the "parise" key.
     */
    private List<String> praiseIdList = new ArrayList<String>();
    private KuaiChiFood mCookie = null;
    private TextView reviewNum; // 评分字体
    private RatingBar reviewRating; // 评分
    private List<KuaiChiFood> foodList;
    private LinearLayout dishLayout;
    private LinearLayout mDishLayout = null;
    /**
     * Made once per activity instance and sent as "keywords", so every submit attempt from the
     * same screen sends the same value.
     */
    private String mUUID = UUID.randomUUID().toString();

    /**
     * Set on the first like; this alone lets a review be sent with no rating and no text.
     */
    private boolean isPitch = false;

    @Override
    public int getContentViewId() {
        return R.layout.order_activity_review;
    }

    @Override
    public void findView() {
        dishLayout = (LinearLayout) findViewById(R.id.ll_review_dish);
        reviewRating = (RatingBar) findViewById(R.id.rb_order_review_rating);
        reviewNum = (TextView) findViewById(R.id.tv_order_review_rating_num);
        reviewEdit = (EditText) findViewById(R.id.ed_review_import_review);
        surplusNum = (TextView) findViewById(R.id.ed_review_import_surplus_num);
        btnSentReview = (Button) findViewById(R.id.btn_review_refer_review);
        giveUpReview = (Button) findViewById(R.id.btn_give_up_review);
        goOnTeview = (Button) findViewById(R.id.btn_go_on_review);
        upRoOnReviewLayout = (RelativeLayout) findViewById(R.id.up_or_on_review_layout);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; only the give-up button
        // does.
        upRoOnReviewLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        // oid is used by both the dish fetch and the review post, so it must arrive in the
        // starting Intent.
        oid = getIntent().getStringExtra("oid");
        isOrderItem = getIntent().getBooleanExtra("isItem", false);
        isFeetFood = getIntent().getBooleanExtra("isFeetFood", false);
        // The dish fetch starts before the listeners below are attached; its reply rebuilds the
        // dish rows when it arrives.
        getOrderDish();
        reviewEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String content = reviewEdit.getText().toString();
                // Counts the whole field rather than the changed span: 20 characters gives 120.
                // Nothing here caps the length, so past 140 the count goes negative.
                int num = 140 - content.length();
                surplusNum.setText("剩余 " + num + " 字");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        reviewRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                text = "5";
                // The float rating is truncated, so 3.5 becomes "3". The preset "5" is kept only
                // for values outside 0 to 5, which reach the empty default case.
                switch ((int) rating) {
                    case 0:
                        text = "0";
                        break;
                    case 1:
                        text = "1";
                        break;
                    case 2:
                        text = "2";
                        break;
                    case 3:
                        text = "3";
                        break;
                    case 4:
                        text = "4";
                        break;
                    case 5:
                        text = "5";
                        break;
                    default:
                        break;
                }
                reviewNum.setText(text + "星");
            }
        });

    }

    @Override
    public void setListener() {
        btnSentReview.setOnClickListener(this);
        giveUpReview.setOnClickListener(this);
        goOnTeview.setOnClickListener(this);
    }

    /**
     * 提交 评论 评论评论!
     */
    private void sevdReview() {
        String review = reviewEdit.getText().toString().trim();
        // The warning shows only when all three are missing: no rating chosen, blank text and no
        // like. Any one of them lets the post go ahead.
        if (text == null && (review == null || review.equals("")) && !isPitch) {
            Toast.makeText(OrderActivityReview.this, "您还未写任何评论哦!", Toast.LENGTH_SHORT).show();
        } else {
            // Keys and values alternate in one flat list, which is passed to post as varargs
            // through toArray.
            List<String> params = new ArrayList<String>();
            params.add("otoken");
            params.add(CurrentUserManager.getOtoken());
            params.add("content");
            params.add(review);
            params.add("dcomment");
            // dishToJSON gives null when no dishes were loaded.
            params.add(dishToJSON(foodList));
            params.add("score");
            // May be null when the post was allowed by text or a like alone.
            params.add(text);
            params.add("keywords");
            params.add(mUUID);
            params.add("oid");
            params.add(oid);
            params.add("parise");
            params.add(getJosnStr(praiseIdList));
            String url = "https://api.foodapp.example/309/index.php/otoken/foodrcomment";
            post(url, "正在发表评论", BaseResult.class, new FFNetWorkCallBack<BaseResult>() {

                @Override
                public boolean onSuccess(BaseResult response) {
                    Toast.makeText(OrderActivityReview.this, "谢谢您的评论!", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // Each screen type fires its own action, so listeners for one kind of review
                    // are not triggered by the other.
                    if (!isFeetFood)
                        intent.setAction("com.review");
                    else
                        intent.setAction("com.fase.food.review");
                    sendBroadcast(intent);
                    // Likes are emptied once the review is sent; a failed attempt keeps them for the retry.
                    praiseIdList.clear();
                    finish();
                    return false;
                }

                @Override
                public boolean onFail(BaseResult response) {
                    Toast.makeText(OrderActivityReview.this, "评论失败了!", Toast.LENGTH_SHORT).show();
                    return false;
                }

            }, params.toArray());
        }
    }

    /**
     * 将List<String> 转化为 josn数组格式 因为要上传食物id
     */
    public String getJosnStr(List<String> listStr) {
        // Keeps the list order; an empty list gives "[]".
        JSONArray array = new JSONArray();
        for (int i = 0; i < listStr.size(); i++) {
            String str = listStr.get(i);
            array.add(str);
        }
        return array.toString();

    }

    /**
     * 评论 由一组 菜 组成 该方法将餐品的信息转化为JSON
     *
     * @param foodList 一组菜
     */
    private String dishToJSON(List<KuaiChiFood> foodList) {
        // Each food becomes one SentReviewBean, in list order, holding its dish id, order-dish id
        // and comment text, all wrapped in a SentReviewListBean. A null or empty list returns
        // null.
        if (foodList != null && foodList.size() > 0) {
            SentReviewListBean sentReviewListBean = new SentReviewListBean();
            List<SentReviewBean> sentReviewBeans = new ArrayList<SentReviewBean>();
            int size = foodList.size();
            for (int i = 0; i < size; i++) {
                KuaiChiFood food = foodList.get(i);
                SentReviewBean sentReviewBean = new SentReviewBean();
                sentReviewBean.d_id = food.getD_id();
                sentReviewBean.odid = food.getO_id();
                sentReviewBean.content = food.getD_comment_content();
                sentReviewBeans.add(sentReviewBean);
            }
            sentReviewListBean.dish = sentReviewBeans;
            return objToJsonStr(sentReviewListBean);
        }
        return null;
    }

    /**
     * fastjson errors are swallowed, and the caller then gets null.
     */
    public String objToJsonStr(Object obj) {
        String temp = null;
        try {
            temp = JSON.toJSONString(obj);
        } catch (Exception e) {

        }

        return temp;
    }

    @Override
    public void afterCreate() {

        // Skips drawing when the screen reviews a single item or when no dishes have loaded yet.
        if (isOrderItem || foodList == null || foodList.size() <= 0)
            return;

        LayoutInflater mLayoutInflater = getLayoutInflater();
        // Clearing first stops rows from doubling when both afterCreate and the fetch reply draw
        // the list.
        dishLayout.removeAllViews();
        for (int i = 0; i < foodList.size(); i++) {
            addDish(dishLayout, mLayoutInflater, foodList.get(i));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return carrying REQUEST_COMMENT is handled. The text is read from the
        // "conent" extra exactly as spelled, and a blank result returns without any request.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case REQUEST_COMMENT:

                    final String content = data.getStringExtra("conent");

                    if (content == null || content.length() == 0)
                        return;

                    // Posts the returned text for mCookie's dish id. On success it stores the text
                    // on mCookie, so dishToJSON includes it in the final review.
                    post(MyConstant.DISH_ADD_REVIEW, null, BaseResult.class, new FFNetWorkCallBack<BaseResult>() {

                        @Override
                        public boolean onSuccess(BaseResult response) {
                            mCookie.setD_comment_content(content);
                            return false;
                        }

                        @Override
                        public boolean onFail(BaseResult response) {
                            showToast("评论失败！", null);
                            return true;
                        }
                    }, "otoken", CurrentUserManager.getOtoken(), "odid", mCookie.getId(), "content", content);
                    break;
            }
        }

    }

    /**
     * Accepts any KuaiChiFee, but only KuaiChiFood rows get a like handler and a badge. For other
     * rows the like button is INVISIBLE, which keeps its space so the rows stay aligned.
     */
    private void addDish(LinearLayout mFistDishLl, LayoutInflater mLayoutInflater, final KuaiChiFee dish) {
        LinearLayout mSubLinearLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.order_dish_detail_on_item,
                null);
        final TextView dishNameTv = (TextView) mSubLinearLayout.findViewById(R.id.show_order_dish_item_name);
        TextView dishDetailTv = (TextView) mSubLinearLayout.findViewById(R.id.tv_sale);
        // Default name width; initDishLayout narrows it to 4 ems whenever a badge is shown.
        dishNameTv.setEms(8);
        final ImageButton btn_show_comment = (ImageButton) mSubLinearLayout.findViewById(R.id.btn_show_comment);// 点赞按钮
        if (dish instanceof KuaiChiFood) {
            initDishLayout((KuaiChiFood) dish, mSubLinearLayout, dishNameTv, dishDetailTv, btn_show_comment);
        } else {
            btn_show_comment.setVisibility(View.INVISIBLE);

        }
        dishNameTv.setText(dish.getName());
        mFistDishLl.addView(mSubLinearLayout);
    }

    private void initDishLayout(final KuaiChiFood dish, LinearLayout mSubLinearLayout, final TextView dishNameTv,
                                TextView dishDetailTv, final ImageButton btn_show_comment) {
        btn_show_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking works one way: a second tap on a liked dish does nothing, and no path
                // removes an id.
                String praiseId = dish.getId();
                if (!praiseIdList.contains(praiseId)) {
                    isPitch = true;
                    praiseIdList.add(praiseId);
                    btn_show_comment.setImageDrawable(getResources().getDrawable(R.drawable.zan_press));
                }
            }
        });
        // A dish marked sold out shows that badge and ignores its returned count. Otherwise the
        // returned count picks the badge: 0 hides it, a positive count with num1 of 0 marks the
        // dish fully returned, and a positive count with num1 not 0 shows the count, for example 2
        // returned out of 3. A negative count matches no branch, so the badge keeps its inflated
        // state.
        if (dish.getSell_out() == 1) {
            dishDetailTv.setVisibility(View.VISIBLE);
            dishDetailTv.setText("已售完");
            dishNameTv.setEms(4);

        }

        else {
            if (dish.getSend_back_num() == 0) {
                dishDetailTv.setVisibility(View.GONE);
            } else if (dish.getSend_back_num() > 0 && dish.getNum1() == 0) {
                dishDetailTv.setVisibility(View.VISIBLE);
                dishDetailTv.setText("已退菜");
                dishNameTv.setEms(4);
                dishDetailTv.setBackgroundResource(R.color.tuicai_bg);
            } else if (dish.getSend_back_num() > 0 && dish.getNum1() != 0) {
                dishDetailTv.setVisibility(View.VISIBLE);
                dishDetailTv.setText("已退菜" + dish.getSend_back_num());
                dishDetailTv.setBackgroundColor(0xB3B3B3);
                dishNameTv.setEms(4);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the submit, give-up and continue buttons; any other view falls to the default
        // case and does nothing.
        int vid = v.getId();
        switch (vid) {
            case R.id.btn_review_refer_review: // 提交菜品点评
                sevdReview();
                break;
            // 放弃评论
            case R.id.btn_give_up_review:
                finish();
                break;
            case R.id.btn_go_on_review:
                // Hides the back-press confirm layout and keeps the review in progress.
                upRoOnReviewLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void getOrderDish() {
        String url = "https://api.foodapp.example/309/index.php/otoken/ordermsgget";
        post(url, "正在获取菜品信息!", OrderItemDishReview.class, new FFNetWorkCallBack<OrderItemDishReview>() {
            @Override
            public boolean onSuccess(OrderItemDishReview response) {
                // Each reply item becomes a fresh KuaiChiFood holding only id, name and d_id.
                // foodList is replaced only when the reply has data; an empty or failed reply
                // leaves the previous list and rows as they were.
                if (response.getData() != null && response.getData().size() > 0) {
                    foodList = new ArrayList<KuaiChiFood>();
                    for (int j = 0; j < response.getData().size(); j++) {
                        KuaiChiFood kuaiChiFood = new KuaiChiFood();
                        kuaiChiFood.setId(response.getData().get(j).getId());
                        kuaiChiFood.setName(response.getData().get(j).getName());
                        kuaiChiFood.setD_id(response.getData().get(j).getD_id());
                        foodList.add(kuaiChiFood);
                    }
                    if (foodList == null || foodList.size() <= 0)
                        return false;

                    LayoutInflater mLayoutInflater = getLayoutInflater();
                    dishLayout.removeAllViews();
                    for (int i = 0; i < foodList.size(); i++) {
                        addDish(dishLayout, mLayoutInflater, foodList.get(i));
                    }
                    return false;
                }
                return false;
            }

            @Override
            public boolean onFail(OrderItemDishReview response) {
                return false;
            }
        }, "otoken", CurrentUserManager.getOtoken(), "oid", oid);

    }
}
