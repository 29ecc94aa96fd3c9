/*
 * Parcelable holder of pay-choice data with a nested ChoosePayWallet, so it can be passed through
 * a Parcel. The Parcel constructor reads fields in exactly the order writeToParcel writes them:
 * three ints, five strings, an int, two strings, a float, then the wallet. A field added to one
 * side must be added at the same position on the other, or every later value is read misaligned.
 */
package com.norlarex.mdm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChoosePayInfo implements Parcelable {

    /**
     * Called by CREATOR.createFromParcel; values come back in the same order they were written.
     */
    public ChoosePayInfo(Parcel source) {
        this.source = source.readInt();
        this.coupon_num = source.readInt();
        this.use_ok = source.readInt();
        this.price = source.readString();
        this.sell_price = source.readString();
        this.real_price = source.readString();
        this.real_sell_price = source.readString();
        this.order_num = source.readString();
        this.d_num = source.readInt();
        this.title = source.readString();
        this.coupon_price = source.readString();
        this.last_price = source.readFloat();
        // The wallet is read with its own class loader; writeParcelable stores a null wallet as
        // null, so a missing wallet stays null after the round trip.
        this.wallet = source.readParcelable(ChoosePayWallet.class.getClassLoader());
    }

    public ChoosePayInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.source);
        dest.writeInt(this.coupon_num);
        dest.writeInt(this.use_ok);
        dest.writeString(this.price);
        dest.writeString(this.sell_price);
        dest.writeString(this.real_price);
        dest.writeString(this.real_sell_price);
        dest.writeString(this.order_num);
        dest.writeInt(this.d_num);
        dest.writeString(this.title);
        dest.writeString(this.coupon_price);
        dest.writeFloat(this.last_price);
        // The flags are passed on, so the nested wallet is written with the same write flags as
        // its parent.
        dest.writeParcelable(this.wallet, flags);
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ChoosePayInfo> CREATOR = new Parcelable.Creator<ChoosePayInfo>() {

		@Override
		public ChoosePayInfo[] newArray(int size) {
			System.out.println("-----------------------------------------------");
			return null;
		}

		@Override
		public ChoosePayInfo createFromParcel(Parcel source) {
			return new ChoosePayInfo(source);
		}
	};

	//子对象
	public static class ChoosePayWallet implements Parcelable{
		
		/**
		 * The wallet's parcel form is made of three fields: can_use and ok as ints and money as a
		 * float.
		 */
		private int can_use;
		private int ok;
		private float money;
		/**
		 * Reads can_use, ok and money in the order writeToParcel below writes them; changing one
		 * method without the other misreads the parcel.
		 */
		public ChoosePayWallet(Parcel source) {
			this.can_use = source.readInt();
			this.ok = source.readInt();
			this.money = source.readFloat();
		}
		
		public ChoosePayWallet() {}
		
		public static final Parcelable.Creator<ChoosePayWallet> CREATOR = new Parcelable.Creator<ChoosePayWallet>() {

			@Override
			public ChoosePayWallet[] newArray(int size) {
				System.out.println("-----------------------------------------------");
				return null;
			}

			@Override
			public ChoosePayWallet createFromParcel(Parcel source) {
				return new ChoosePayWallet(source);
			}
		};

		public int getCan_use() {
			return can_use;
		}

		public void setCan_use(int can_use) {
			this.can_use = can_use;
		}

		public int getOk() {
			return ok;
		}

		public void setOk(int ok) {
			this.ok = ok;
		}

		public float getMoney() {
			return money;
		}

		public void setMoney(float money) {
			this.money = money;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.can_use);
			dest.writeInt(this.ok);
			dest.writeFloat(this.money);
		}
		
	}
	/**
	 * Parcel order is fixed by the constructor and writeToParcel above, not by this declaration
	 * order; for example, last_price is declared fourth but written after coupon_price.
	 */
	private int source;
	private int coupon_num;
	private int use_ok;
	/**
	 * The only float price value; the other price values are held as strings.
	 */
	private float last_price;
	private String price;
	private String sell_price;
	private String real_price;
	private String real_sell_price;
	private String order_num;
	private int d_num;
	private String title;
	private String coupon_price;
	private ChoosePayWallet wallet;

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getCoupon_num() {
		return coupon_num;
	}

	public void setCoupon_num(int coupon_num) {
		this.coupon_num = coupon_num;
	}

	public int getUse_ok() {
		return use_ok;
	}

	public void setUse_ok(int use_ok) {
		this.use_ok = use_ok;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSell_price() {
		return sell_price;
	}

	public void setSell_price(String sell_price) {
		this.sell_price = sell_price;
	}

	public String getReal_price() {
		return real_price;
	}

	public void setReal_price(String real_price) {
		this.real_price = real_price;
	}

	public String getReal_sell_price() {
		return real_sell_price;
	}

	public void setReal_sell_price(String real_sell_price) {
		this.real_sell_price = real_sell_price;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public int getD_num() {
		return d_num;
	}

	public void setD_num(int d_num) {
		this.d_num = d_num;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCoupon_price() {
		return coupon_price;
	}

	public void setCoupon_price(String coupon_price) {
		this.coupon_price = coupon_price;
	}

	public float getLast_price() {
		return last_price;
	}

	public void setLast_price(float last_price) {
		this.last_price = last_price;
	}

	public ChoosePayWallet getWallet() {
		return wallet;
	}

	public void setWallet(ChoosePayWallet wallet) {
		this.wallet = wallet;
	}
	
	
}
