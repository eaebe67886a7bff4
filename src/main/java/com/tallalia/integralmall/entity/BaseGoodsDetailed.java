/*
 * Serializable holder for goods fields shared by several list responses; fields are read through
 * getters only and have no setters.
 */
package com.tallalia.integralmall.entity;

import java.io.Serializable;

/**
 * 商品列表里各接口共有的商品字段（字段名即接口的 key）
 */
public class BaseGoodsDetailed implements Serializable {

    private String goods_id;
    private String goods_name;
    private String goods_description;
    /**
     * Points and price stay strings as received, so parse them before any arithmetic or
     * comparison.
     */
    private String goods_points;//积分
    private String goods_price;//价格
    private String goods_pic;//图片地址
    private String store_id;
    private String store_name;
    private long distance;//距离，单位米

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_description() {
        return goods_description;
    }

    public String getGoods_points() {
        return goods_points;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_pic() {
        return goods_pic;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public long getDistance() {
        return distance;
    }
}
