/*
 * The user's own comments: a count and a list of entries that reuse the goods comment fields and
 * add the commented goods' picture.
 */
package com.tallalia.integralmall.entity;

import java.util.List;

/**
 * 我的评论（member/comment_list）
 */
public class CommentContent extends Result {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The count arrives as a string and is kept that way; nothing here checks it against the
         * list size.
         */
        private String num;//评价数
        private List<ListBean> list;

        public String getNum() {
            return num;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * 评论加上商品图片
         */
        public static class ListBean extends GoodCommentEntity.DataBean {
            private String goods_pic;

            public String getGoods_pic() {
                return goods_pic;
            }
        }
    }
}
