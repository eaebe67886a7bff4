/*
 * Order creation response: order id and number, points charged, creation time and the member's
 * points. Its data part implements Serializable itself, so it can be passed on without the Result
 * wrapper.
 */
package com.tallalia.integralmall.entity;

import java.io.Serializable;

/**
 * 下单结果（member/createOrder）
 */
public class Order extends Result {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String order_id;
        private String order_sn;//订单号
        /**
         * The only field with a setter, so the points can be changed after the response is read;
         * the other fields keep their received values.
         */
        private int points;//订单积分
        private String add_time;//下单时间戳
        private String member_point;//会员积分

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getMember_point() {
            return member_point;
        }
    }
}
