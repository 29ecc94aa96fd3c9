/*
 * Holds one in-store order's detail as a three-level tree. Data carries an OrderInfo, a shared
 * flag and a list of OrderState steps. OrderInfo carries restaurant, table, state and price values
 * plus three OrderDish lists: foods, notsetfood and fees. OrderDish is used for both dishes and
 * fee lines, and is_shared appears on both Data and OrderInfo with nothing here keeping the two in
 * step.
 */
package com.norlarex.mdm.bean;

import java.util.List;

/**
 * 店内订单详情：订单、是否已分享、订单进度
 */
public class OrderInfoResult extends BaseResult {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private OrderInfo info;
		private String is_shared;
		/**
		 * states keeps whatever order it was given; nothing here sorts the steps by createtime.
		 */
		private List<OrderState> states;

		public OrderInfo getInfo() {
			return info;
		}

		public void setInfo(OrderInfo info) {
			this.info = info;
		}

		public String getIs_shared() {
			return is_shared;
		}

		public void setIs_shared(String is_shared) {
			this.is_shared = is_shared;
		}

		public List<OrderState> getStates() {
			return states;
		}

		public void setStates(List<OrderState> states) {
			this.states = states;
		}
	}

	public static class OrderInfo {
		/**
		 * id and r_id are strings, unlike the int id in OrderListRes.OrderListItem, so matching a
		 * row to its detail needs a conversion: String.valueOf(42) equals "42".
		 */
		private String id;
		private String r_id;
		private String r_name;
		private String addr;
		private String logo;
		/**
		 * addr_x and addr_y are text, so any numeric use must parse them first.
		 */
		private String addr_x;
		private String addr_y;
		/**
		 * t_type and t_name together name the table, as in CertifiDate.Certifi.
		 */
		private String t_type;
		private String t_name;
		/**
		 * state, pay_another and payanother_state are int codes; this class does not define their
		 * values.
		 */
		private int state;
		private int pay_another;
		private int payanother_state;
		/**
		 * All three prices are floats, which cannot hold most decimal fractions exactly, e.g. 0.1f
		 * is stored as about 0.100000001, so round totals before showing them.
		 */
		private float real_sell_price;
		private float real_price;
		private float price;
		/**
		 * d_num is a count kept as a string, so adding it across orders needs parsing.
		 */
		private String d_num;
		private String content;
		private String is_shared;
		/**
		 * cook_state is a string code, while state is an int.
		 */
		private String cook_state;
		/**
		 * foods, notsetfood and fees all use OrderDish, so a fee line carries dish fields such as
		 * sell_out, which read 0 when not set.
		 */
		private List<OrderDish> foods;
		private List<OrderDish> notsetfood;
		private List<OrderDish> fees;
		/**
		 * All three r_comment fields are strings, the score included, so a score like "4.5" must
		 * be parsed before comparing.
		 */
		private String r_comment_content;
		private String r_comment_score;
		private String r_comment_reply;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getR_id() {
			return r_id;
		}

		public void setR_id(String r_id) {
			this.r_id = r_id;
		}

		public String getR_name() {
			return r_name;
		}

		public void setR_name(String r_name) {
			this.r_name = r_name;
		}

		public String getAddr() {
			return addr;
		}

		public void setAddr(String addr) {
			this.addr = addr;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getAddr_x() {
			return addr_x;
		}

		public void setAddr_x(String addr_x) {
			this.addr_x = addr_x;
		}

		public String getAddr_y() {
			return addr_y;
		}

		public void setAddr_y(String addr_y) {
			this.addr_y = addr_y;
		}

		public String getT_type() {
			return t_type;
		}

		public void setT_type(String t_type) {
			this.t_type = t_type;
		}

		public String getT_name() {
			return t_name;
		}

		public void setT_name(String t_name) {
			this.t_name = t_name;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public int getPay_another() {
			return pay_another;
		}

		public void setPay_another(int pay_another) {
			this.pay_another = pay_another;
		}

		public int getPayanother_state() {
			return payanother_state;
		}

		public void setPayanother_state(int payanother_state) {
			this.payanother_state = payanother_state;
		}

		public float getReal_sell_price() {
			return real_sell_price;
		}

		public void setReal_sell_price(float real_sell_price) {
			this.real_sell_price = real_sell_price;
		}

		public float getReal_price() {
			return real_price;
		}

		public void setReal_price(float real_price) {
			this.real_price = real_price;
		}

		public float getPrice() {
			return price;
		}

		public void setPrice(float price) {
			this.price = price;
		}

		public String getD_num() {
			return d_num;
		}

		public void setD_num(String d_num) {
			this.d_num = d_num;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getIs_shared() {
			return is_shared;
		}

		public void setIs_shared(String is_shared) {
			this.is_shared = is_shared;
		}

		public String getCook_state() {
			return cook_state;
		}

		public void setCook_state(String cook_state) {
			this.cook_state = cook_state;
		}

		public List<OrderDish> getFoods() {
			return foods;
		}

		public void setFoods(List<OrderDish> foods) {
			this.foods = foods;
		}

		public List<OrderDish> getNotsetfood() {
			return notsetfood;
		}

		public void setNotsetfood(List<OrderDish> notsetfood) {
			this.notsetfood = notsetfood;
		}

		public List<OrderDish> getFees() {
			return fees;
		}

		public void setFees(List<OrderDish> fees) {
			this.fees = fees;
		}

		public String getR_comment_content() {
			return r_comment_content;
		}

		public void setR_comment_content(String r_comment_content) {
			this.r_comment_content = r_comment_content;
		}

		public String getR_comment_score() {
			return r_comment_score;
		}

		public void setR_comment_score(String r_comment_score) {
			this.r_comment_score = r_comment_score;
		}

		public String getR_comment_reply() {
			return r_comment_reply;
		}

		public void setR_comment_reply(String r_comment_reply) {
			this.r_comment_reply = r_comment_reply;
		}
	}

	/** 订单里的一道菜或一项费用 */
	public static class OrderDish {
		/**
		 * num is a string and price a float, so a line total takes a parse: "3" at 8.5 gives 25.5.
		 */
		private String id;
		private String name;
		private String num;
		private float price;
		/**
		 * sell_out, send_back_num and is_praise are int markers that read 0 when unset.
		 */
		private int sell_out;
		private int send_back_num;
		private int is_praise;
		private String d_comment_content;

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

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public float getPrice() {
			return price;
		}

		public void setPrice(float price) {
			this.price = price;
		}

		public int getSell_out() {
			return sell_out;
		}

		public void setSell_out(int sell_out) {
			this.sell_out = sell_out;
		}

		public int getSend_back_num() {
			return send_back_num;
		}

		public void setSend_back_num(int send_back_num) {
			this.send_back_num = send_back_num;
		}

		public int getIs_praise() {
			return is_praise;
		}

		public void setIs_praise(int is_praise) {
			this.is_praise = is_praise;
		}

		public String getD_comment_content() {
			return d_comment_content;
		}

		public void setD_comment_content(String d_comment_content) {
			this.d_comment_content = d_comment_content;
		}
	}

	/** 订单进度：type 1 用户 2 商家 3-8 代付 */
	public static class OrderState {
		private int type;
		private String title;
		private String content;
		/**
		 * createtime is a long, so steps can be compared or sorted without parsing, e.g. 100 comes
		 * before 250.
		 */
		private long createtime;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public long getCreatetime() {
			return createtime;
		}

		public void setCreatetime(long createtime) {
			this.createtime = createtime;
		}
	}
}
