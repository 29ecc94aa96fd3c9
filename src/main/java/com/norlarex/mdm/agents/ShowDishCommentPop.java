/*
 * Shows a full-screen popup with a dish's large photo, its praise and comment counts, and a review
 * list. getInstance hands back the popup object for the calling Activity. showPop passes the dish
 * to initDishPop, which builds the window through initPop on the first call. On later calls it
 * only refreshes the texts and image, clears the review list and shows the same window again. The
 * Activity must be an FFActivity, because image loading casts it to one, and touching the content
 * view dismisses the window.
 */
package com.norlarex.mdm.agents;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fan.framework.base.FFActivity;
import com.fan.framework.imageloader.FFImageLoader;
import com.fan.framework.utils.FFUtils;
import com.norlarex.mdm.R;
import com.norlarex.mdm.adapter.DishDetailReviewAdapter;
import com.norlarex.mdm.bean.Dish;
import com.norlarex.mdm.bean.Review;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Popup that shows one dish's photo, praise count, comment count and review list. One instance per
 * Activity is shared through getInstance, and it reuses its popup across calls.
 */
public class ShowDishCommentPop
{
    /**
     * Only the most recently created instance is remembered, so a cleared reference or a call from
     * a different Activity makes getInstance replace it.
     */
    private static WeakReference<ShowDishCommentPop> sdcpop;
    /**
     * Null until the first showPop with a non-null dish; whether it is null decides between
     * building the views and refreshing them.
     */
    private PopupWindow mDishPop;
    private ListView mDishReviewLv;
    /**
     * Backing list passed to the review adapter when the adapter is first built.
     */
    private List<Review> rList = new ArrayList<Review>();
    private DishDetailReviewAdapter adapter;
    private Activity cnt;
    private LinearLayout mNoCommentLlyt;
    private int commentPageNum = 20;
    private TextView mZanTv;
    private TextView mCommentsTv;
    private String praiseNum;
    private ImageView mDishImgIv;
    private int mCommentPage = 1;
    private String mCommentid;
    private RelativeLayout container;


    public ShowDishCommentPop(Activity cnt)
    {
        this.cnt = cnt;
    }

    /**
     * Calls from the same Activity get the same instance while it is still in use; another Activity
     * gets a new one. The instance is held weakly, so a finished Activity is not kept by it.
     */
    public static ShowDishCommentPop getInstance(Activity cnt)
    {
        // The weak reference may already have been cleared by garbage collection, in which case
        // get() yields null and a fresh instance is made.
        ShowDishCommentPop pop = sdcpop == null ? null : sdcpop.get();
        // Compares Activities by identity: after getInstance(A) then getInstance(B), the reference
        // points to B's instance, so a further getInstance(A) builds yet another instance instead
        // of returning the first.
        if (pop == null || pop.cnt != cnt)
        {
            pop = new ShowDishCommentPop(cnt);
            sdcpop = new WeakReference<ShowDishCommentPop>(pop);
        }
        return pop;
    }

    /**
     * A null dish shows nothing and leaves any existing popup untouched.
     */
    public void showPop(Dish dish)
    {
        initDishPop(dish);
    }

    private void initDishPop(Dish dish)
    {
        if (dish != null)
        {
            if (mDishPop != null)
            {
                // The int is turned into a String because TextView.setText(int) would treat the
                // number as a string resource id.
                mZanTv.setText(dish.getPraise_num() + "");
                mCommentsTv.setText(dish.getNum_comment() + "");
                FFImageLoader.load_base((FFActivity) cnt, dish.getB_photo(), mDishImgIv, true, -1, -1, R.drawable.no_dish_image_small, false, null);
                // Here the window already exists, so it must be shown again explicitly; the
                // first-call branch relies on initPop to show it.
                mDishPop.showAtLocation(cnt.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                // Removes reviews left over from the previously shown dish and hides the
                // no-comment view.
                adapter.clear();
                mNoCommentLlyt.setVisibility(View.GONE);
                mCommentid = "";
            }
            else
            {
                // initPop already shows the window, so this branch only looks up the views and
                // fills them.
                mDishPop = initPop(R.layout.pop_dish_info);
                container = (RelativeLayout) mDishPop.getContentView().findViewById(R.id.rllt_container);
                mNoCommentLlyt = (LinearLayout) mDishPop.getContentView().findViewById(R.id.llyt_no_comment);
                mZanTv = (TextView) mDishPop.getContentView().findViewById(R.id.new_all_menu_dish_item_zan_tv);
                mCommentsTv = (TextView) mDishPop.getContentView().findViewById(R.id.new_all_menu_dish_item_comments_tv);
                mDishImgIv = (ImageView) mDishPop.getContentView().findViewById(R.id.iv_dish_img);
                // The image height is the display width divided by 1.8; for example, a 1080 px
                // wide screen gives an image 600 px high that fills the width.
                mDishImgIv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (FFUtils.getDisWidth() / 1.8)));
                FFImageLoader.load_base((FFActivity) cnt, dish.getB_photo(), mDishImgIv, true, -1, -1, R.drawable.no_dish_image_small, false, null);
                mDishImgIv.setOnClickListener(null);
                mZanTv.setText(dish.getPraise_num() + "");
                mCommentsTv.setText(dish.getNum_comment() + "");
                mDishReviewLv = (ListView) mDishPop.getContentView().findViewById(R.id.lv_comment_dish);
                // The callback given to the adapter only sets the adapter's loading flag, and only
                // while it is not already set; it starts no request itself.
                adapter = new DishDetailReviewAdapter(cnt, rList, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!adapter.isLoading())
                        {
                            adapter.setLoading(true);
                        }
                    }
                });
                mDishReviewLv.setAdapter(adapter);
            }
        }
    }

    /**
     * Inflates the layout into a popup the size of the whole screen, makes it focusable and
     * closable by outside touches, and shows it centred over the Activity's decor view before
     * returning it.
     */
    private PopupWindow initPop(int layoutId)
    {
        final PopupWindow popUp;
        View vPopupWindow;
        vPopupWindow = cnt.getLayoutInflater().inflate(layoutId, null, false);

        int screenWidth = cnt.getResources().getDisplayMetrics().widthPixels;
        popUp = new PopupWindow(vPopupWindow, screenWidth, cnt.getResources().getDisplayMetrics().heightPixels, true);

        popUp.setAnimationStyle(R.style.pop_menu_animation);
        popUp.setContentView(vPopupWindow);

        popUp.setFocusable(true);
        popUp.setOutsideTouchable(true);
        // An empty ColorDrawable gives the window a background, which PopupWindow needs for
        // outside-touch and back-key dismissal on older Android versions.
        popUp.setBackgroundDrawable(new ColorDrawable());

        popUp.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Any touch on the content view closes the popup
        vPopupWindow.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                popUp.dismiss();
                // Returning false does not consume the event, so the view's own touch handling
                // still runs after the dismiss.
                return false;
            }
        });

        popUp.showAtLocation(cnt.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        return popUp;
    }
}
