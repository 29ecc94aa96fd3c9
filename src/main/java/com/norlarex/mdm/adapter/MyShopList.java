/*
 * Declares what a shop list host supplies: a context, resources and a data fetch.
 */
package com.norlarex.mdm.adapter;

import android.content.Context;
import android.content.res.Resources;

public interface MyShopList {
    Context getActivity();
    Resources getResources();
    void  getData(boolean isNext,boolean isShowToast,boolean isHot,Double startTime,Double endTime);
}
