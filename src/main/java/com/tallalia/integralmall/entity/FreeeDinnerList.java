/*
 * Free-meal goods list response; each entry extends FreeDinnerGood with the activity id, two
 * quantity counters and a flag marking the sale in progress.
 */
package com.tallalia.integralmall.entity;

import java.util.List;

/**
 * 霸王餐商品列表（home/bawang_list）
 */
public class FreeeDinnerList extends Result {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends FreeDinnerGood {
        private String activity_id;
        /**
         * Both counters are strings, so parse them before comparing or subtracting them.
         */
        private String goods_num;//活动数量
        private String cash_num;//已抢数量
        /**
         * A string flag; test it by text comparison with yes rather than as a boolean.
         */
        private String current;//yes 表示正在抢购

        public String getActivity_id() {
            return activity_id;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public String getCash_num() {
            return cash_num;
        }

        public String getCurrent() {
            return current;
        }
    }
}
