/*
 * Order coupon response: a plain list of coupon codes with a state each; unlike most responses
 * here it carries no code or msg.
 */
package com.tallalia.integralmall.entity;

import java.util.List;

/**
 * 订单的兑换券（member/order_coupon）
 */
public class DuiHuanQuan {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String goods_pwd;//兑换码
        private String state;

        public String getGoods_pwd() {
            return goods_pwd;
        }

        public String getState() {
            return state;
        }
    }
}
