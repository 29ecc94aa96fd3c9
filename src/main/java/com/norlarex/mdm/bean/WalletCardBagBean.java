/*
 * Models a named bag of cards: data is a WalletCardBagList holding a name and a List of
 * WalletCardBag entries. Each entry carries int money figures, int daily time bounds, a String
 * expiry and an int use flag. Unlike most result types in this package, the outer class does not
 * extend BaseResult, so it carries only data.
 */
package com.norlarex.mdm.bean;

import java.util.List;

public class WalletCardBagBean {
    private WalletCardBagList data;

    public WalletCardBagList getData() {
        return data;
    }

    public void setData(WalletCardBagList data) {
        this.data = data;
    }

    public static class WalletCardBagList {
        private String name;
        private List<WalletCardBag> list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<WalletCardBag> getList() {
            return list;
        }

        public void setList(List<WalletCardBag> list) {
            this.list = list;
        }
    }

    /**
     * Each entry is a plain holder; no member derives one field from another or checks the ranges
     * of the values.
     */
    public static class WalletCardBag {
        private int id;//卡id
        /**
         * price and full_money are whole ints, so amounts with a fractional part cannot be
         * represented here.
         */
        private int price;//面值
        private int full_money;//满额
        /**
         * overtime is a String, unlike the int daily time bounds, so it has to be parsed
         * separately before comparing it with a time.
         */
        private String overtime;//到期时间
        /**
         * Nothing checks that day_begin_time is at most day_end_time, and this class does not fix
         * their unit.
         */
        private int day_begin_time;//一天中使用开始时间
        private int day_end_time;//一天中使用结束时间
        /**
         * An unset use_ok reads 0, which the comment above marks as not usable.
         */
        private int use_ok;//是否可以使用 0 不可以 1 可以

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getFull_money() {
            return full_money;
        }

        public void setFull_money(int full_money) {
            this.full_money = full_money;
        }

        public String getOvertime() {
            return overtime;
        }

        public void setOvertime(String overtime) {
            this.overtime = overtime;
        }

        public int getDay_begin_time() {
            return day_begin_time;
        }

        public void setDay_begin_time(int day_begin_time) {
            this.day_begin_time = day_begin_time;
        }

        public int getDay_end_time() {
            return day_end_time;
        }

        public void setDay_end_time(int day_end_time) {
            this.day_end_time = day_end_time;
        }

        public int getUse_ok() {
            return use_ok;
        }

        public void setUse_ok(int use_ok) {
            this.use_ok = use_ok;
        }


    }
}
