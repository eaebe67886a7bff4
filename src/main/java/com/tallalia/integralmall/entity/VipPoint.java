/*
 * Maps the beta member points response and keeps only the data object, which holds usable points,
 * the remaining beta balance and the beta points already spent, all as ints. It does not extend
 * Result and has no fields of its own for code or msg.
 */
package com.tallalia.integralmall.entity;

/**
 * 内测会员积分 (member/getVipMemIntegral): {"code":1,"msg":"","data":{"integral":..,"surplus_integral":..,"consume_integral":..}}
 */
public class VipPoint {

    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        // 可用积分
        int integral;
        // 内测积分余额
        int surplus_integral;
        // 已消费的内测积分
        int consume_integral;

        public int getIntegral() {
            return integral;
        }

        public int getSurplus_integral() {
            return surplus_integral;
        }

        public int getConsume_integral() {
            return consume_integral;
        }
    }
}
