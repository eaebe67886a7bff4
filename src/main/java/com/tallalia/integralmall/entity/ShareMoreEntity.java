/*
 * Share-to-earn list response; each entry extends Earnpoints with the points a share earns, kept
 * as a string.
 */
package com.tallalia.integralmall.entity;

import java.util.List;

/**
 * 全民赚积分列表（home/qm_list）
 */
public class ShareMoreEntity extends Result {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends Earnpoints {
        private String share_num;//分享可赚的积分

        public String getShare_num() {
            return share_num;
        }
    }
}
