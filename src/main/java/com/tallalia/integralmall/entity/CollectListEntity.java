/*
 * Favorite stores response: a Result with a list of store entries that reuse the store fields from
 * GoodsDetails and add a float rating and a description.
 */
package com.tallalia.integralmall.entity;

import java.util.List;

/**
 * 收藏的店铺（member/favList，s_type=store）
 */
public class CollectListEntity extends Result {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 店铺字段同商品详情里的 store，另加评分和描述
     */
    public static class DataBean extends GoodsDetails.DataBean.StoreBean {
        private float grade;
        private String store_description;

        public float getGrade() {
            return grade;
        }

        public String getStore_description() {
            return store_description;
        }
    }
}
