/*
 * Keeps app-wide state in one shared object that is created on first use. The state is a user id,
 * a template id and its Bitmap, a share URL, a selected goods or store id with a type string, and
 * an unpaid-state flag. Callers get the object through getInstance and read or replace each value
 * with plain getters and setters. The strings start empty, nopayState starts as "no", and the
 * Bitmap stays null until it is set.
 */
package com.tallalia.integralmall.applicationContext;

import android.graphics.Bitmap;

/**
 * 应用会话管理
 */
public class Session {

    public static Session instance = null;
    // 用户数据
    String sId = "";
    // 菜谱生成模板Id
    String templateId = "";
    // 模板bitmap
    Bitmap bitmap;
    String shareUrl = "";
    // 选择分类对应的shopid或者goodid
    String goodIdOrStoreId = "";
    String storeOrGoodsEnum = "";
    String nopayState="no";
    /**
     * Synchronized so that two threads making the first call cannot each build a separate Session;
     * later calls return the stored object.
     */
    public static synchronized Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    public void setInstance() {

    }

    public String getsId() {
        return sId;
    }
    public void setsId(String sId) {
        this.sId = sId;
    }


    public String getNopayState() {
		return nopayState;
	}

	public void setNopayState(String nopayState) {
		this.nopayState = nopayState;
	}

	public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }


    public String getShareUrl() {
        return shareUrl;
    }


    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }


    public String getGoodIdOrStoreId() {
        return goodIdOrStoreId;
    }


    public void setGoodIdOrStoreId(String goodIdOrStoreId) {
        this.goodIdOrStoreId = goodIdOrStoreId;
    }


    public String getStoreOrGoodsEnum() {
        return storeOrGoodsEnum;
    }


    public void setStoreOrGoodsEnum(String storeOrGoodsEnum) {
        this.storeOrGoodsEnum = storeOrGoodsEnum;
    }


}
