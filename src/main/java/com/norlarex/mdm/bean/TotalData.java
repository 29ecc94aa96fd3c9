/*
 * Models a list of 粮票 entries: data is a Dlist holding a String total and a List of Lister items.
 * Each Lister stores ids, amounts, times and status fields, mostly as Strings, plus an int price
 * and an int use_ok. getSourceString is the only member with logic: it parses source and picks a
 * label naming how the entry was obtained.
 */
package com.norlarex.mdm.bean;

import java.util.List;

public class TotalData extends BaseResult {

    private Dlist data;

    public Dlist getData() {
        return data;
    }

    public void setData(Dlist data) {
        this.data = data;
    }
    /**
     * total is a String, so convert it before any numeric comparison with list.size().
     */
    public static class Dlist {
        private String total;
        private List<Lister> list;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public List<Lister> getList() {
            return list;
        }

        public void setList(List<Lister> list) {
            this.list = list;
        }
    }
    public static class Lister {
        private String id;
        private String m_id;
        private String from_m_id;
        private String full_money;
        private String createtime;
        private String overtime;
        private String source;
        /**
         * is_use and is_timeout are Strings here, not ints as in MyQueue, so compare them as text,
         * for example "1".equals(getIs_use()).
         */
        private String is_use;
        private String o_id;
        private String use_time;
        private String is_timeout;
        public String getIs_timeout() {
			return is_timeout;
		}

		public void setIs_timeout(String is_timeout) {
			this.is_timeout = is_timeout;
		}

		private int use_ok;//是否可以使用 0 不可以 1 可以
        /**
         * price is an int while full_money is a String, so the two cannot be compared without
         * parsing full_money first.
         */
        private int price;
        private String time;
        
        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getM_id() {
            return m_id;
        }

        public void setM_id(String m_id) {
            this.m_id = m_id;
        }

        public String getFrom_m_id() {
            return from_m_id;
        }

        public void setFrom_m_id(String from_m_id) {
            this.from_m_id = from_m_id;
        }

        public String getFull_money() {
            return full_money;
        }

        public void setFull_money(String full_money) {
            this.full_money = full_money;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getOvertime() {
            return overtime;
        }

        public void setOvertime(String overtime) {
            this.overtime = overtime;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getIs_use() {
            return is_use;
        }

        public void setIs_use(String is_use) {
            this.is_use = is_use;
        }

        public String getO_id() {
            return o_id;
        }

        public void setO_id(String o_id) {
            this.o_id = o_id;
        }

        public String getUse_time() {
            return use_time;
        }

        public void setUse_time(String use_time) {
            this.use_time = use_time;
        }

        public int getUse_ok() {
            return use_ok;
        }

        public void setUse_ok(int use_ok) {
            this.use_ok = use_ok;
        }
        /**
         * Maps the parsed source value: 0 gives the 分享 label, 1 the 注册 label, 2 the 测试 label and 3
         * the 发送 label. Any other integer, such as 7 or -1, falls to default and gets the same
         * label as 0. For example, source "2" returns 此粮票为测试所得.
         */
        public String getSourceString(){
        	String getSourceString="此粮票为分享所得";
        	// source must hold a decimal integer. Integer.parseInt throws NumberFormatException
        	// for null or text such as "abc", and that exception leaves the method before the
        	// switch, so no label is returned.
        	int i=Integer.parseInt(source);
                            switch (i) {
            //来源
            case 0:
            	getSourceString="此粮票为分享所得";
                break;
            case 1:
            	getSourceString="此粮票为注册所得";
                break;
            case 2:
            	getSourceString="此粮票为测试所得";
                break;
            case 3:
            	getSourceString="此粮票为发送所得";
                break;
                default:
                	getSourceString="此粮票为分享所得";
                    break;
            }
            return getSourceString;
        }
    }
}
