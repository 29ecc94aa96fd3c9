/*
 * Wraps a page of restaurant comments. data holds a RestCommentData whose list reuses
 * RestInfoResult.ShopCommentData, so changing that nested type changes what this list carries.
 */
package com.norlarex.mdm.bean;

import java.util.ArrayList;

public class RestCommentResult extends BaseResult {
    private RestCommentData data;
    
    public RestCommentData getData() {
        return data;
    }

    public void setData(RestCommentData data) {
        this.data = data;
    }

    /**
     * count is an int kept apart from list; nothing here makes it match list.size().
     */
    public static class RestCommentData {
        private int count;
        private ArrayList<RestInfoResult.ShopCommentData> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public ArrayList<RestInfoResult.ShopCommentData> getList() {
            return list;
        }

        public void setList(ArrayList<RestInfoResult.ShopCommentData> list) {
            this.list = list;
        }
    }
}
