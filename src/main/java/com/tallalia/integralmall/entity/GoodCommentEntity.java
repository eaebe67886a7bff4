/*
 * Comment list response for goods or stores: each entry has the commenter's name, the text, the
 * time, the score and images, all kept as strings.
 */
package com.tallalia.integralmall.entity;

import java.util.List;

/**
 * 商品或店铺的评论（home/comment，type 2 商品，type 1 店铺）
 */
public class GoodCommentEntity extends Result {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Also the base for the entries of CommentContent, which add goods_pic.
     */
    public static class DataBean {
        private String member_name;
        private String comment;
        private String add_time;//时间戳
        private String amount_score;//评分
        private String imgs;//评论图片

        public String getMember_name() {
            return member_name;
        }

        public String getComment() {
            return comment;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getAmount_score() {
            return amount_score;
        }

        public String getImgs() {
            return imgs;
        }
    }
}
