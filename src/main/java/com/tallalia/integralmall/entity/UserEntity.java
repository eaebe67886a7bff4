/*
 * Builds a member profile from one JSON object, copying each key that is present into a string
 * field and turning is_recruit into the isVip flag. Absent keys leave fields at their defaults: ""
 * for strings, null for member_id and false for isVip. password, gender, zipcode and
 * shipped_to_name are never read from JSON and change only through setters. member_id is public,
 * so other code can read or write it directly as well as through its accessors.
 */
package com.tallalia.integralmall.entity;

import org.json.JSONObject;

public class UserEntity{
	String member_name = "";
	String password = "";
	String mobile = "";
	String integral = "";
	String total_integral = "";
	String VipPoint = "";
	String email = "";
	String nickname = "";
	String gender ="";
	String zipcode = "";
	String password_pay = "";
	public String member_id;
	String shipped_to_name = "";
	String address = "";
	/**
	 * Defaults to false and stays false when is_recruit is missing.
	 */
	boolean isVip;
	
	public UserEntity(JSONObject obj) {
		if (obj.has("member_name")) {
			this.member_name = obj.optString("member_name");
		}
		if (obj.has("mobile")) {
			this.mobile = obj.optString("mobile");
		}
		// When member_id is absent this public field stays null, not "".
		if (obj.has("member_id")) {
			this.member_id = obj.optString("member_id");
		}
		if (obj.has("integral")) {
			// A later "member_point" key overwrites this value.
			this.integral = obj.optString("integral");
		}
		if(obj.has("is_recruit")){
			// optInt gives 0 for a value it cannot convert, so only a value equal to 1 sets isVip.
			// The string "1" also counts, since optInt converts numeric strings.
			if(obj.optInt("is_recruit")==1)
				this.isVip = true;
			else
				this.isVip =false;
		}
		if(obj.has("recruit_integral")){
			// recruit_integral is stored in VipPoint, which getVipPoint returns.
			VipPoint = obj.optString("recruit_integral");
		}
		if (obj.has("email")) {
			this.email = obj.optString("email");
		}
		if (obj.has("nickname")) {
			this.nickname = obj.optString("nickname");
		}
		if (obj.has("address")) {
			this.address = obj.optString("address");
		}
		if (obj.has("member_point")) {
			this.integral = obj.optString("member_point");
		}
		// member_total_point is the only source for total_integral; without it getTotal_integral
		// returns "".
		if (obj.has("member_total_point")) {
			this.total_integral = obj.optString("member_total_point");
		}
		if (obj.has("pay_password")) {
			this.password_pay = obj.optString("pay_password");
		}
	}
	public String getPassword_pay() {
		return password_pay;
	}
	public void setPassword_pay(String password_pay) {
		this.password_pay = password_pay;
	}
	public String getTotal_integral() {
		return total_integral;
	}
	public void setTotal_integral(String total_integral) {
		this.total_integral = total_integral;
	}
	public String getMember_name() {
		return member_name;
	}
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public boolean isVip() {
		return isVip;
	}
	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}
	public String getVipPoint() {
		return VipPoint;
	}
	public void setVipPoint(String vipPoint) {
		VipPoint = vipPoint;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	
	public String getShipped_to_name() {
		return shipped_to_name;
	}
	public void setShipped_to_name(String shipped_to_name) {
		this.shipped_to_name = shipped_to_name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
}
