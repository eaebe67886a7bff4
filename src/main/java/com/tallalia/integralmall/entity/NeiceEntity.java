/*
 * Internal-test points records: each entry has the goods name, the points consumed, a timestamp
 * and the goods image, all strings.
 */
package com.tallalia.integralmall.entity;

import java.util.List;

/**
 * 内测积分记录（member/recruit_log）
 */
public class NeiceEntity extends Result {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String goods_name;
        /**
         * A string; parse it before summing or comparing amounts.
         */
        private String consume;//消费积分
        private String time;//时间戳
        private String goods_image;

        public String getGoods_name() {
            return goods_name;
        }

        public String getConsume() {
            return consume;
        }

        public String getTime() {
            return time;
        }

        public String getGoods_image() {
            return goods_image;
        }
    }
}
