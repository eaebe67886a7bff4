/*
 * Static builders for member requests. Each creates a fresh HttpClienthelper and fills act
 * "member" with its own op. It then sets POST, a 5-second timeout and the caller's listener, and
 * queues the request on the shared pool, so results arrive on the main thread.
 */
package com.tallalia.integralmall.requst.user;

import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;

/**
 * 用户相关请求
 */
public class Userrequest {

	//登录
	public static void login(String member_name, String password, IHttpResult data) {
		HttpClienthelper client = new HttpClienthelper();
		client.map.put("act", "member");
		client.map.put("op", "login");
		client.map.put("member_name", member_name);
		client.map.put("password", password);
		client.setRequestmode("post1");
		client.setListener(data);
		client.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	}

	//用户信息(积分、内测积分、支付密码)
	public static void getUserInfo(IHttpResult data) {
		HttpClienthelper client = new HttpClienthelper();
		client.map.put("act", "member");
		client.map.put("op", "getUserInfo");
		// The id is read when the call is made; if it is null, getParams drops it and the request
		// goes out without member_id.
		client.map.put("member_id", User.getInstance().getuId());
		client.setRequestmode("post1");
		client.setListener(data);
		client.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	}

	//内测会员积分
	public static void getVipMemIntegral(IHttpResult data) {
		HttpClienthelper client = new HttpClienthelper();
		client.map.put("act", "member");
		client.map.put("op", "getVipMemIntegral");
		client.map.put("member_id", User.getInstance().getuId());
		client.setRequestmode("post1");
		client.setListener(data);
		client.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(client);
	}
}
