/*
 * Builds one points-mall item from a JSON object and exposes its values through getters and
 * setters. The only constructor copies seven keys into String fields. The fields lot, lat and
 * addres are never set by it, so they stay 0, 0 and null unless their setters are called
 * afterward.
 */
package com.tallalia.integralmall.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralCommodityEntity implements Serializable {
    private String name = "";// 商品名称
    private String id;// 商品ID
    private String jifen = "";//需要多少个积分
    private String rmb = "";//需要多少人民币
    private String sellNumber = "";//销量
    private String GoodsDesc = "";//描述
    private String url;//图片地址
    private long lot;//经度
    private long lat;//纬度
    private String addres;//地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsDesc() {
        return GoodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        GoodsDesc = goodsDesc;
    }

    public String getAddres() {
        return addres;
    }

    public void setAddres(String addres) {
        this.addres = addres;
    }

    public long getLat() {
        return lat;
    }

    public void setLat(long lat) {
        this.lat = lat;
    }

    public long getLot() {
        return lot;
    }

    public void setLot(long lot) {
        this.lot = lot;
    }

    public String geturl() {
        return url;
    }

    public void seturl(String url) {
        this.url = url;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public String getRmb() {
        return rmb;
    }

    public void setRmb(String rmb) {
        this.rmb = rmb;
    }

    public String getSellNumber() {
        return sellNumber;
    }

    public void setSellNumber(String sellNumber) {
        this.sellNumber = sellNumber;
    }

    /**
     * Each key is copied only when has() finds it, so a missing key keeps the field's initializer:
     * name, jifen, rmb, sellNumber and GoodsDesc stay "", while id and url stay null. optString
     * turns numbers into text, so a GoodsPoint of 500 is stored as "500". A null obj throws
     * NullPointerException. JSONException is declared, so callers must catch it even though has
     * and optString do not throw it.
     */
    public IntegralCommodityEntity(JSONObject obj) throws JSONException {
        if (obj.has("GoodsName")) {
            name = obj.optString("GoodsName");
        }
        if (obj.has("GoodsPrice")) {
            rmb = obj.optString("GoodsPrice");
        }
        if (obj.has("GoodsPoint")) {
            jifen = obj.optString("GoodsPoint");
        }
        if (obj.has("GoodsPic")) {
            url = obj.optString("GoodsPic");
        }
        if (obj.has("SaleNum")) {
            sellNumber = obj.optString("SaleNum");
        }
        if (obj.has("GoodsId")) {
            id = obj.optString("GoodsId");
        }
        if (obj.has("GoodsDesc")) {
            GoodsDesc = obj.optString("GoodsDesc");
        }
    }
}
