/*
 * Hosts a single MyCollectionFragment: initView puts it into the fragment1 container of the layout
 * and afterCreate sets the title.
 */
package com.norlarex.mdm.activity;

import com.norlarex.mdm.BaseFragmentActivity;
import com.norlarex.mdm.R;
import com.norlarex.mdm.fragment.MyCollectionFragment;

public class MyCollectionActivity extends BaseFragmentActivity {

    private MyCollectionFragment fragment1;

    public int getContentViewId() {
        return R.layout.activity_book_rest_normal;
    }

    public void findView() {

    }

    public void initView() {
        fragment1 = new MyCollectionFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment1, fragment1).commit();
    }

    public void setListener() {

    }

    public void afterCreate() {
        setTitle("我的收藏");
    }
}
