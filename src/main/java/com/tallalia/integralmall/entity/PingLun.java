package com.tallalia.integralmall.entity;

/**
 * 店铺评论，与商品评论同一个接口
 */
public class PingLun extends GoodCommentEntity {
}
