/*
 * Wraps a response holding a status code, a message and a list of Data entries, each with a name,
 * an intro, default message text and a link.
 */
package com.tallalia.integralmall.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class Pengchang {

    int code;
    String msg = "";

    @Expose
    List<Data> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The accessors say datalist but the field is data; Gson maps by field name, so the JSON key
     * stays data.
     */
    public List<Data> getDatalist() {
        return data;
    }

    public void setDatalist(List<Data> datas) {
        this.data = datas;
    }

    /**
     * Inner, not static, so code outside Pengchang needs an enclosing instance to create one, as
     * in pengchang.new Data().
     */
    public class Data implements Serializable {

        /**
         * 活动名称
         */
        String ap_name = "";
        String ap_intro = "";//描述
        String default_content = "";//消息文字
        String link = "";//链接地址

        public String getAp_name() {
            return ap_name;
        }

        public void setAp_name(String ap_name) {
            this.ap_name = ap_name;
        }

        public String getAp_intro() {
            return ap_intro;
        }

        public void setAp_intro(String ap_intro) {
            this.ap_intro = ap_intro;
        }

        public String getDefault_content() {
            return default_content;
        }

        public void setDefault_content(String default_content) {
            this.default_content = default_content;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
