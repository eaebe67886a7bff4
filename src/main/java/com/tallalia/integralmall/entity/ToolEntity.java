/*
 * Plain holder for a goods class entry: name, id and pic as strings that default to empty, plus an
 * int resourceId that defaults to 0. It has no JSON constructor, so every value arrives through
 * setters.
 */
package com.tallalia.integralmall.entity;

public class ToolEntity {
	private String goods_class_name = "";
	private String goods_class_id = "";
	private String pic = "";
	private int resourceId;
	public String getGoods_class_name() {
		return goods_class_name;
	}
	public void setGoods_class_name(String goods_class_name) {
		this.goods_class_name = goods_class_name;
	}
	public int getResourceId() {
		return resourceId;
	}
	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}
	public String getGoods_class_id() {
		return goods_class_id;
	}
	public void setGoods_class_id(String goods_class_id) {
		this.goods_class_id = goods_class_id;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}

}
