/*
 * Favorite goods response: a Result plus a list of entries whose fields all come from GoodEntity.
 */
package com.tallalia.integralmall.entity;

import java.util.List;

/**
 * 收藏的商品（member/favList，s_type=goods）
 */
public class CollectDetlEntity extends Result {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 字段都在 GoodEntity 里
     */
    public static class DataBean extends GoodEntity {
    }
}
