/*
 * Holds one entry with lat, lot, name, imgUrl, pingfen, caixi, newprice, oldprice, distance,
 * restrictionnumber, sold and explain. No method derives any value. In particular, distance is
 * whatever a caller stores; nothing computes it from lat and lot.
 */
package com.tallalia.integralmall.entity;

import java.io.Serializable;

public class PosEntity implements Serializable{
    private double lat;//纬度
    private double lot;//经度

    private String name="";// 商店名
    private String imgUrl="";
    private String pingfen="";
    private String caixi="";
    /**
     * newprice, oldprice and distance are doubles starting at 0.0, and restrictionnumber and sold
     * are ints starting at 0, so an unset value reads the same as a real zero. The String fields
     * start as "", not null.
     */
    private double newprice;
    private double distance;
    private double oldprice;
    private int restrictionnumber;
    private int sold;
    private String explain="";
    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLot() {
        return lot;
    }

    public void setLot(double lot) {
        this.lot = lot;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPingfen() {
        return pingfen;
    }

    public void setPingfen(String pingfen) {
        this.pingfen = pingfen;
    }

    public String getCaixi() {
        return caixi;
    }

    public void setCaixi(String caixi) {
        this.caixi = caixi;
    }

    /**
     * Only this price has lower-case accessors; callers must use getnewprice and setnewprice
     * exactly as spelled.
     */
    public double getnewprice() {
        return newprice;
    }

    public void setnewprice(double newprice) {
        this.newprice = newprice;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getOldprice() {
        return oldprice;
    }

    public void setOldprice(double oldprice) {
        this.oldprice = oldprice;
    }

    public int getRestrictionnumber() {
        return restrictionnumber;
    }

    public void setRestrictionnumber(int restrictionnumber) {
        this.restrictionnumber = restrictionnumber;
    }

    public int getSold() {
        return sold;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
