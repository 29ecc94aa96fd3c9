/*
 * Makes the action bar overlap the content before super.onCreate, and removes the title after it.
 */
package com.norlarex.mdm.bigpictureviewer;

import android.os.Bundle;

import com.norlarex.mdm.BaseActivity;

public abstract class FullscreenActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActionBarOverlap();
		super.onCreate(savedInstanceState);
		setNoTitle();
	}

}
