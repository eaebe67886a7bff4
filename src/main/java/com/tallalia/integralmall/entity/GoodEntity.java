/*
 * Full goods record: the shared goods fields plus stock, sales, validity times, favorite flag,
 * activity type, rating, comment count and three text sections. Several list responses reuse it as
 * their item type.
 */
package com.tallalia.integralmall.entity;

/**
 * 商品详情（goods_detail 的 goods，店铺商品列表的每一项）
 */
public class GoodEntity extends BaseGoodsDetailed {

    /**
     * Stock is an int while sales is a string, so only stock can be compared without parsing.
     */
    private int goods_storage;//库存
    private String goods_salenum;//销量
    private String start_time;
    private String end_time;
    /**
     * An int flag rather than a boolean; compare it with 1.
     */
    private int isCollect;//1 已收藏 0 未收藏
    private String act_type;
    private double grade;//评分
    private String goods_order;//预约须知
    private String goods_regulations;//使用规则
    private String goods_others;//其他信息
    private String comment_sum;//评论数

    public int getGoods_storage() {
        return goods_storage;
    }

    public String getGoods_salenum() {
        return goods_salenum;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public String getAct_type() {
        return act_type;
    }

    public double getGrade() {
        return grade;
    }

    public String getGoods_order() {
        return goods_order;
    }

    public String getGoods_regulations() {
        return goods_regulations;
    }

    public String getGoods_others() {
        return goods_others;
    }

    public String getComment_sum() {
        return comment_sum;
    }
}
