/*
 * Holds two strings, juli and desc, both starting empty; each setter returns this so calls chain,
 * as in new JuliEntity().setJuli(a).setDesc(b).
 */
package com.tallalia.integralmall.entity;

public class JuliEntity {

    String juli = "";
    String desc = "";

    public String getJuli() {
        return juli;
    }

    public JuliEntity setJuli(String juli) {
        this.juli = juli;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public JuliEntity setDesc(String desc) {
        this.desc = desc;
        return this;
    }
}
