/*
 * Static helpers that build an HttpClienthelper request for the favourites feature and queue it on
 * the thread pool held by User. Each result goes to the IHttpResult passed in. The delete and add
 * helpers use the "post1" request mode, and getcollection uses a GET for one page. All three set a
 * timeout of 5.
 */
package com.tallalia.integralmall.main.me.Collection;

import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;

import java.util.HashMap;

public class PublicMethod {
	/**
	 * 删除收藏
	 */
	public static void delectColection(String GoodsId,
			IHttpResult delectcoletionresult) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("favId", GoodsId);
		// A missing user id is sent as memberId "0" rather than being left out.
		if(User.getInstance().getuId() == null){
			map.put("memberId", "0");
		}else{
			map.put("memberId", User.getInstance().getuId());
		}
		
		//设置为post请求方式 
		HttpClienthelper httpClienthelper = new HttpClienthelper();
		// The parameters are built in a local map and then copied into the helper's own map.
		httpClienthelper.map.putAll(map);
		httpClienthelper.setListener(delectcoletionresult);
		httpClienthelper.setRequestmode("post1");
		httpClienthelper.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);
	}
	
	public static void addColection(String type, String favId,
			IHttpResult coletionresult) {
		HttpClienthelper httpClienthelper = new HttpClienthelper();
		httpClienthelper.map.put("act", "member");
		httpClienthelper.map.put("op", "collect");
		httpClienthelper.map.put("member_id", User.getInstance().getuId());
		// type is sent as fav_type and favId as _id, together with the fixed act and op values.
		httpClienthelper.map.put("fav_type", type);
		httpClienthelper.map.put("_id", favId);
		// 设为post请求方式
		httpClienthelper.setListener(coletionresult);
		httpClienthelper.setRequestmode("post1");
		// 设置连接超时等属性
		httpClienthelper.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);
	}

	/**
	 * Fetches page p of the user's favourites of type s_type with a GET request; the listener
	 * receives the raw JSON.
	 */
	public static void getcollection(String type, int p, IHttpResult coletionresult) {
		HttpClienthelper httpClienthelper = new HttpClienthelper();
		httpClienthelper.map.put("act", "member");
		httpClienthelper.map.put("op", "favList");
		httpClienthelper.map.put("member_id", User.getInstance().getuId());
		httpClienthelper.map.put("s_type", type);
		// The page number is sent as its decimal text, e.g. 2 becomes "2", and pNum is always
		// "10".
		httpClienthelper.map.put("p", p + "");
		httpClienthelper.map.put("pNum", "10");
		// 设为get请求方式
		httpClienthelper.setListener(coletionresult);
		httpClienthelper.setRequestmode("get");
		// 设置连接超时等属性
		httpClienthelper.settimeout(5);
		// Queuing hands the request to the shared pool; the listener is called once it finishes.
		User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);
	}

}
