/*
 * Plain holder for one displayed item: image and guoqi URLs, name, tag, and an old and a current
 * price, with no logic beyond getters and setters.
 */
package com.tallalia.integralmall.entity;

public class MainShowEntity {
    String imgURL;// 图片地址
    String name;
    String tag;
    String guoqiURL;// 过期URL
    /**
     * Prices are binary doubles defaulting to 0.0. Formatting them for display, for example
     * String.format("%.2f", 9.9) giving "9.90", keeps rounding artifacts out of the text.
     */
    double oldprice;
    double nowprice;


    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getGuoqiURL() {
        return guoqiURL;
    }

    public void setGuoqiURL(String guoqiURL) {
        this.guoqiURL = guoqiURL;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public double getNowprice() {
        return nowprice;
    }

    public void setNowprice(double nowprice) {
        this.nowprice = nowprice;
    }

    public double getOldprice() {
        return oldprice;
    }

    public void setOldprice(double oldprice) {
        this.oldprice = oldprice;
    }
}
