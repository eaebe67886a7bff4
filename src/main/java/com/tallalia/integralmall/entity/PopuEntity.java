/*
 * One popup list entry: a type label, empty until set, and an icon resource id.
 */
package com.tallalia.integralmall.entity;

/**
 * 弹出列表的一项：类型名和图标
 */
public class PopuEntity {

    private String type = "";
    private int resid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }
}
