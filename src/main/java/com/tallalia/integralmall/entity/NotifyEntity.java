/*
 * Represents one notification parsed from a JSON object, with sender, receiver, receiver type,
 * title, content, send and open times, and an id. The constructor fills the fields. The two time
 * getters pass the stored raw text through DateUtils.timestampToDate on every call, while all the
 * other getters return the field unchanged.
 */
package com.tallalia.integralmall.entity;

import com.tallalia.integralmall.utils.DateUtils;

import org.json.JSONObject;

public class NotifyEntity {
    String message_from = "";//发件人
    String tofrom = "";//收件人
    String tofrom_type = "";//收件人类型 member 会员
    String title = "";
    String content = "";
    String send_time = "";
    String open_time = "";
    String _id = "";

    /**
     * Copies each of the eight keys only when it is present, so absent keys leave the empty-string
     * default. A null obj throws NullPointerException.
     */
    public NotifyEntity(JSONObject obj) {
        if (obj.has("message_from")) {
            message_from = obj.optString("message_from");
        }
        if (obj.has("tofrom")) {
            tofrom = obj.optString("tofrom");
        }
        if (obj.has("tofrom_type")) {
            tofrom_type = obj.optString("tofrom_type");
        }
        if (obj.has("title")) {
            title = obj.optString("title");
        }
        if (obj.has("content")) {
            content = obj.optString("content");
        }
        if (obj.has("send_time")) {
            send_time = obj.optString("send_time");
        }
        if (obj.has("open_time")) {
            open_time = obj.optString("open_time");
        }
        if (obj.has("_id")) {
            _id = obj.optString("_id");
        }
    }

    public String getMessage_from() {
        return message_from;
    }

    public void setMessage_from(String message_from) {
        this.message_from = message_from;
    }

    public String getTofrom() {
        return tofrom;
    }

    public void setTofrom(String tofrom) {
        this.tofrom = tofrom;
    }

    public String getTofrom_type() {
        return tofrom_type;
    }

    public void setTofrom_type(String tofrom_type) {
        this.tofrom_type = tofrom_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the converted form, not what was stored, so setSend_time followed by getSend_time
     * does not echo the argument, and the conversion runs again on each call.
     */
    public String getSend_time() {
        return DateUtils.timestampToDate(send_time);
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    /**
     * Applies the same conversion as getSend_time, to open_time.
     */
    public String getOpen_time() {
        return DateUtils.timestampToDate(open_time);
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
