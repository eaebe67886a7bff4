/*
 * Free-meal session response: the current session number, the server time and one entry per
 * session giving its start time. Unlike most responses here it does not extend Result, so code and
 * msg are not part of it.
 */
package com.tallalia.integralmall.entity;

import java.util.List;

/**
 * 霸王餐场次（home/bwc_act）
 */
public class BawangcanRule {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int curr_activity_id;//当前场次，从 1 开始
        /**
         * Kept as text; parse it before comparing it with anything.
         */
        private String curr_time;//服务器时间戳
        private List<ListBean> list;

        public int getCurr_activity_id() {
            return curr_activity_id;
        }

        public String getCurr_time() {
            return curr_time;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String activity_type;//场次开始时间 HH:mm

            public String getActivity_type() {
                return activity_type;
            }
        }
    }
}
