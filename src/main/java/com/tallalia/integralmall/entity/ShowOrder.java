/*
 * Order list response: each entry carries the order and goods identity, quantity, points, creation
 * time and four separate status strings. Entries implement Serializable, so a single order can be
 * passed on by itself.
 */
package com.tallalia.integralmall.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表（member/order_list）
 */
public class ShowOrder extends Result {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String order_id;
        private String order_sn;
        private String goods_id;
        private String goods_name;
        private String goods_image;
        /**
         * Quantity and points are strings here, whereas Order keeps points as an int; parse both
         * before arithmetic.
         */
        private String goods_num;
        private String points;
        private String add_time;
        /**
         * The four states are independent strings and nothing here combines them, so code deciding
         * what to show must read each one.
         */
        private String state;//订单状态
        private String evaluate_state;//评价状态
        private String refund_state;//退款状态
        private String arbitration_state;//仲裁状态

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public String getPoints() {
            return points;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getState() {
            return state;
        }

        public String getEvaluate_state() {
            return evaluate_state;
        }

        public String getRefund_state() {
            return refund_state;
        }

        public String getArbitration_state() {
            return arbitration_state;
        }
    }
}
