/*
 * Flash sale list response; each entry extends Flashsaledetails with the activity id and two
 * counters.
 */
package com.tallalia.integralmall.entity;

import java.util.List;

/**
 * 限时抢购列表（home/xs_list）
 */
public class QiangouEntity extends Result {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends Flashsaledetails {
        private String activity_id;
        /**
         * Unlike the free-meal list, these counters are ints, so they compare and subtract without
         * parsing.
         */
        private int goods_num;//活动数量
        private int cash_num;//已抢数量

        public String getActivity_id() {
            return activity_id;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public int getCash_num() {
            return cash_num;
        }
    }
}
