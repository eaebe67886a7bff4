package com.tallalia.integralmall.entity;

import java.util.List;

/**
 * 附近的商品（seller/nearby_goods）
 */
public class NearbyEntity extends Result {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 商品加上店铺和距离，字段都在 GoodEntity 里
     */
    public static class DataBean extends GoodEntity {
    }
}
