/*
 * Holds the parsed store-detail response. Its data object reuses the store fields of the
 * goods-detail entity and adds the collect flag, the store description and a map object.
 */
package com.tallalia.integralmall.entity;

/**
 * 店铺详情（seller/storeInfo）
 */
public class StoreDetailed extends Result {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * 店铺字段同商品详情里的 store，另加收藏状态、简介和坐标
     */
    public static class DataBean extends GoodsDetails.DataBean.StoreBean {
        private int isCollect;//1 已收藏 0 未收藏
        private String store_desc;//店铺简介
        private MapBean map;

        public int getIsCollect() {
            return isCollect;
        }

        public String getStore_desc() {
            return store_desc;
        }

        public MapBean getMap() {
            return map;
        }
    }
}
