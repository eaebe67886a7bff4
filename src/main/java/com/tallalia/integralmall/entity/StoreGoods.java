/*
 * Holds the store goods response, whose data is a list of GoodEntity items.
 */
package com.tallalia.integralmall.entity;

import java.util.List;

/**
 * 店铺的商品列表（seller/storeGoods）
 */
public class StoreGoods extends Result {

    private List<GoodEntity> data;

    public List<GoodEntity> getData() {
        return data;
    }
}
