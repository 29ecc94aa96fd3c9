/*
 * Models a restaurant listing. The outer result holds a RestListData, which carries a String
 * count, an ArrayList of RestListRest entries also named data (so callers reach it through
 * getData().getData()), and an ArrayList of Category id and name pairs. Each RestListRest gathers
 * one restaurant's position, photo, score, average price, several discount blocks with open flags
 * and descriptions, and a timeSlotDis list of time-window discounts. All members are plain
 * accessors with no validation.
 */
package com.norlarex.mdm.bean;

import java.util.ArrayList;
import java.util.List;

public class RestListResult extends BaseResult {
    private RestListData data;
    
    public RestListData getData() {
        return data;
    }
    
    public void setData(RestListData data) {
        this.data = data;
    }

    /**
     * count is a String here, unlike the int counts in MyQueueData and RestCommentData, so parse
     * it before comparing it with data.size().
     */
    public static class RestListData {
        private String count;
        private ArrayList<RestListRest> data;
        private ArrayList<Category> category;
        
        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public ArrayList<RestListRest> getData() {
            return data;
        }

        public void setData(ArrayList<RestListRest> data) {
            this.data = data;
        }

        public ArrayList<Category> getCategory() {
            return category;
        }

        public void setCategory(ArrayList<Category> category) {
            this.category = category;
        }

        /**
         * Each Category is a bare pair of a String id and a String name, both null until set.
         */
        public static class Category {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
            
        }
    }

    /**
     * Fields are declared in several places in this class body, some after the accessors that use
     * them. Java resolves fields anywhere in the class, so getLength and the others compile even
     * though length is declared further down.
     */
    public static class RestListRest {
        private String id;
        private String name;
        private double addr_x;
        private double addr_y;
        private String cname;
        private String area;
        private String s_photo;
        private float score;
        private int average_price;
        private int discount_open;
        private float discount;
        private String discount_msg;
        private String wifi_ssid;
        /**
         * is_use starts at -1 rather than 0, so an unset value can be told apart from an explicit
         * 0.
         */
        private int is_use = -1;
        /**快餐优惠描述**/
        private String fastfood_discount_depict;
        /**
         * Each *_open int sits beside a discount value or description. No method in this class
         * reads the flags, so any gating on them is left to the caller.
         */
        private int fastfood_discount_open;

        public int getFastfood_discount_open() {
            return fastfood_discount_open;
        }

        public void setFastfood_discount_open(int fastfood_discount_open) {
            this.fastfood_discount_open = fastfood_discount_open;
        }

        public String getFastfood_discount_depict() {
            return fastfood_discount_depict;
        }

        public void setFastfood_discount_depict(String fastfood_discount_depict) {
            this.fastfood_discount_depict = fastfood_discount_depict;
        }

        /**全场优惠描述**/
        private String discount_depict;

        public String getDiscount_depict() {
            return discount_depict;
        }

        public void setDiscount_depict(String discount_depict) {
            this.discount_depict = discount_depict;
        }
        /**时段优惠**/
        private int time_discount_open;
        /**
         * timediscount is a float while each timeSlotDis.discount is a String, so comparing a slot
         * with the overall figure needs a parse first.
         */
        private float timediscount;
        private String time_discount_depict;
        /**
         * Uses the nested timeSlotDis type declared at the end of this file; the list stays null
         * until set.
         */
        private List<timeSlotDis> timediscounts;

        public int getTime_discount_open() {
            return time_discount_open;
        }

        public void setTime_discount_open(int time_discount_open) {
            this.time_discount_open = time_discount_open;
        }

        public float getTimediscount() {
            return timediscount;
        }

        public void setTimediscount(float timediscount) {
            this.timediscount = timediscount;
        }

        public String getTime_discount_depict() {
            return time_discount_depict;
        }

        public void setTime_discount_depict(String time_discount_depict) {
            this.time_discount_depict = time_discount_depict;
        }

        public List<timeSlotDis> getTimediscounts() {
            return timediscounts;
        }

        public void setTimediscounts(List<timeSlotDis> timediscounts) {
            this.timediscounts = timediscounts;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getAddr_x() {
            return addr_x;
        }

        public void setAddr_x(double addr_x) {
            this.addr_x = addr_x;
        }

        public double getAddr_y() {
            return addr_y;
        }

        public void setAddr_y(double addr_y) {
            this.addr_y = addr_y;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getS_photo() {
            return s_photo;
        }

        public void setS_photo(String s_photo) {
            this.s_photo = s_photo;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public int getAverage_price() {
            return average_price;
        }

        public void setAverage_price(int average_price) {
            this.average_price = average_price;
        }

        public int getDiscount_open() {
            return discount_open;
        }

        public void setDiscount_open(int discount_open) {
            this.discount_open = discount_open;
        }

        public float getDiscount() {
            return discount;
        }

        public void setDiscount(float discount) {
            this.discount = discount;
        }

        public String getDiscount_msg() {
            return discount_msg;
        }

        public void setDiscount_msg(String discount_msg) {
            this.discount_msg = discount_msg;
        }

        public String getWifi_ssid() {
            return wifi_ssid;
        }

        public void setWifi_ssid(String wifi_ssid) {
            this.wifi_ssid = wifi_ssid;
        }

        /**
         * Returns the String length field declared with the group of fields below.
         */
        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }

        public int getFirst_open() {
            return first_open;
        }

        public void setFirst_open(int first_open) {
            this.first_open = first_open;
        }

        public int getQueue_state() {
            return queue_state;
        }

        public void setQueue_state(int queue_state) {
            this.queue_state = queue_state;
        }

        /**
         * The boolean accessors follow the is/set pattern, isCheck() and setCheck(boolean).
         * JavaBeans introspection therefore sees properties named check and show, not isCheck and
         * isShow.
         */
        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean isShow) {
            this.isShow = isShow;
        }

        private String length;
        private int first_open;
        private String first_depict;
        private int queue_state;
        /**
         * Both flags start false on every new instance until setCheck or setShow changes them.
         */
        private boolean isCheck = false;
        private boolean isShow = false;

        public String getFirst_depict() {
            return first_depict;
        }

        public void setFirst_depict(String first_depict) {
            this.first_depict = first_depict;
        }

        public int getIs_use() {
            return is_use;
        }

        public void setIs_use(int is_use) {
            this.is_use = is_use;
        }
    }

    /**
     * One time window with its begin time, end time and discount, all Strings. They are stored as
     * given, with no parsing and no check that begin comes before end.
     */
    public static class timeSlotDis {
        private String begin_time;
        private String end_time;
        private String discount;

        public String getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(String begin_time) {
            this.begin_time = begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }
    }
}
