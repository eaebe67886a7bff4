/*
 * Points history entry built directly from one JSONObject; each of the four values starts as an
 * empty string and is replaced only when its key is present.
 */
package com.tallalia.integralmall.entity;

import org.json.JSONObject;

/**
 * 积分明细（旧接口 point_log 的 items，每项一个 JSONObject）
 */
public class IntegralDetails {
    String BusinessCode = "";//业务编号
    String Note = "";//说明
    String Jifen = "";//积分
    String Time = "";//时间

    public IntegralDetails(JSONObject obj) {
        if (obj.has("BusinessCode")) {
            BusinessCode = obj.optString("BusinessCode");
        }
        if (obj.has("Note")) {
            Note = obj.optString("Note");
        }
        // The key Points fills Jifen and CreateTime fills Time, while BusinessCode and Note match
        // their field names.
        if (obj.has("Points")) {
            Jifen = obj.optString("Points");
        }
        if (obj.has("CreateTime")) {
            Time = obj.optString("CreateTime");
        }
    }

    public String getBusinessCode() {
        return BusinessCode;
    }

    public String getNote() {
        return Note;
    }

    public String getJifen() {
        return Jifen;
    }

    public String getTime() {
        return Time;
    }
}
