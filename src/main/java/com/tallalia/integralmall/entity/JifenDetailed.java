/*
 * Points history response: each entry has a name, the points change, a timestamp and an image URL,
 * all strings.
 */
package com.tallalia.integralmall.entity;

import java.util.List;

/**
 * 积分明细（member/point_log）
 */
public class JifenDetailed extends Result {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Unlike IntegralDetails, this entry type has no JSONObject constructor and default values.
     */
    public static class DataBean {
        private String name;
        private String pl_change_score;//变动积分
        private String pl_time;//时间戳
        private String imgUrl;

        public String getName() {
            return name;
        }

        public String getPl_change_score() {
            return pl_change_score;
        }

        public String getPl_time() {
            return pl_time;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
