/*
 * Shows the dish-search screen, titled in afterCreate, and attaches a text watcher to its search
 * field in initView; none of the watcher's callbacks changes the screen or starts a search.
 */
package com.norlarex.mdm.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.norlarex.mdm.BaseActivity;
import com.norlarex.mdm.R;

/**
 * 店铺详情-搜索按钮-搜索菜品
 */
public class SerachDishActivity extends BaseActivity {

    private EditText mSearchEt;
    NewRestDishDetailFragmentActivity nd;
    @Override
    public int getContentViewId() {
        return R.layout.activity_search_dish;
    }

    @Override
    public void findView() {
        mSearchEt = (EditText) findViewById(R.id.activity_actionbar_txt_search_search);
    }

    @Override
    public void initView() {
        // Attached here, after findView has assigned mSearchEt.
        mSearchEt.addTextChangedListener(tw);
    }

    @Override
    public void setListener() {

    }
    @Override
    public void afterCreate() {
        setTitle("菜品搜索");
    }
    
    TextWatcher tw = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
            // Reads the field itself rather than s and trims it, so input of only whitespace
            // counts as empty.
            if (TextUtils.isEmpty(mSearchEt.getText().toString().trim())){
                
            }
		} 
    	
    };
    

}
