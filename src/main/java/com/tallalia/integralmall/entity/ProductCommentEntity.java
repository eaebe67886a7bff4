/*
 * Holds one product comment read from a JSON object: member name and photo, comment text, date and
 * star level, all as strings with no parsing or validation.
 */
package com.tallalia.integralmall.entity;

import org.json.JSONObject;

public class ProductCommentEntity {
    String MemberName = "";
    String MemberPhoto = "";
    String CommentContent = "";
    String CommentDate = "";
    String StarLevel = "";

    /**
     * Copies each key only when has() finds it, so missing keys keep the "" default. optString
     * converts a numeric StarLevel such as 4 to "4", so it must be compared as text or parsed
     * back, and Integer.parseInt("4") returns 4. A null obj throws NullPointerException.
     */
    public ProductCommentEntity(JSONObject obj) {
        if (obj.has("MemberName")) {
            MemberName = obj.optString("MemberName");
        }
        if (obj.has("MemberPhoto")) {
            MemberPhoto = obj.optString("MemberPhoto");
        }
        if (obj.has("CommentContent")) {
            CommentContent = obj.optString("CommentContent");
        }
        if (obj.has("CommentDate")) {
            CommentDate = obj.optString("CommentDate");
        }
        if (obj.has("StarLevel")) {
            StarLevel = obj.optString("StarLevel");
        }

    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    public String getMemberPhoto() {
        return MemberPhoto;
    }

    public void setMemberPhoto(String memberPhoto) {
        MemberPhoto = memberPhoto;
    }

    public String getCommentContent() {
        return CommentContent;
    }

    public void setCommentContent(String commentContent) {
        CommentContent = commentContent;
    }

    public String getCommentDate() {
        return CommentDate;
    }

    public void setCommentDate(String commentDate) {
        CommentDate = commentDate;
    }

    public String getStarLevel() {
        return StarLevel;
    }

    public void setStarLevel(String starLevel) {
        StarLevel = starLevel;
    }
}
