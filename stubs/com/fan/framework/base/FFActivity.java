// Stand-in for the app's base framework com.fan.framework (not served): the type both activity bases share.
package com.fan.framework.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public interface FFActivity {

	/** Every live framework activity in creation order; the last one is on top. */
	List<Activity> allActivities = new ArrayList<Activity>();
}
