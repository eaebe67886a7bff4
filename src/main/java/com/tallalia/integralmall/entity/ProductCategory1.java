/*
 * Goods category tree, two levels deep: each top category extends ToolEntity and holds its
 * subcategories, which extend ToolEntity with nothing added.
 */
package com.tallalia.integralmall.entity;

import java.util.List;

/**
 * 商品分类（home/goodsCategory），一级分类带二级分类 son
 */
public class ProductCategory1 extends Result {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends ToolEntity {
        private List<SonBean> son;

        public List<SonBean> getSon() {
            return son;
        }

        public static class SonBean extends ToolEntity {
        }
    }
}
