/*
 * Models a queue-number listing. The outer result holds a MyQueueData in data, which pairs an int
 * count with an ArrayList of MyQueue entries. Each MyQueue carries one ticket's restaurant, table
 * type, state, waiting figures and number text. getTypeString turns the numeric table type into a
 * display label. Every other member is a plain getter or setter without checks.
 */
package com.norlarex.mdm.bean;

import java.util.ArrayList;

/**
 * 我的排号列表
 */
public class MyQueueResult extends BaseResult {

    private MyQueueData data;

    public MyQueueData getData() {
        return data;
    }

    public void setData(MyQueueData data) {
        this.data = data;
    }

    /**
     * Nothing here ties count to list.size(), so read each for its own purpose and do not derive
     * one from the other.
     */
    public static class MyQueueData {
        private int count;
        private ArrayList<MyQueue> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public ArrayList<MyQueue> getList() {
            return list;
        }

        public void setList(ArrayList<MyQueue> list) {
            this.list = list;
        }
    }

    public static class MyQueue {
        private String id;//排号主键id
        private String name;//餐厅名字
        /**
         * Values outside 0 to 2 are stored without complaint; only getTypeString interprets this
         * field.
         */
        private int type;//桌型 0小桌 1中桌 2大桌
        private int state;//排号状态
        private int d_num;//排号桌的数量
        private int d_time;//等待时间
        private int num_peoper;//人数
        private String number;//排号时的编号
        private String o_id;//订单id
        private String prefix;//编号前缀
        private String tname;//前台桌型
        private String rid;//餐厅id
        /**
         * is_use and is_diancai start at -1 rather than Java's default 0, so a value that was
         * never set can be told apart from an explicit 0.
         */
        private int is_use=-1;
        private int is_diancai=-1;//是否点菜了
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getO_id() {
            return o_id;
        }

        public void setO_id(String o_id) {
            this.o_id = o_id;
        }

        public int getNum_peoper() {
            return num_peoper;
        }

        public void setNum_peoper(int num_peoper) {
            this.num_peoper = num_peoper;
        }

        public int getD_num() {
            return d_num;
        }

        public void setD_num(int d_num) {
            this.d_num = d_num;
        }

        /**
         * Maps type through the switch: 0 gives 小桌, 1 gives 中桌 and 2 gives 大桌. Any other value,
         * such as 3 or -1, matches no case, so the method returns the empty string the variable
         * started with and never null. A new table size needs a new case here.
         */
        public String getTypeString() {
            String typestring = "";
            switch (type) {
                case 0:
                    typestring = "小桌";
                    break;
                case 1:
                    typestring = "中桌";
                    break;
                case 2:
                    typestring = "大桌";
                    break;
            }
            return typestring;
        }

        public String getTname() {
            return tname;
        }

        public void setTname(String tname) {
            this.tname = tname;
        }

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public int getD_time() {
            return d_time;
        }

        public void setD_time(int d_time) {
            this.d_time = d_time;
        }

        public int getIs_use() {
            return is_use;
        }

        public void setIs_use(int is_use) {
            this.is_use = is_use;
        }

        public int getIs_diancai() {
            return is_diancai;
        }

        public void setIs_diancai(int is_diancai) {
            this.is_diancai = is_diancai;
        }
    }
}
