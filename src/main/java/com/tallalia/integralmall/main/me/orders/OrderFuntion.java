/*
 * Builds and queues the member order requests: listing by state and page, refund listing, cancel,
 * refund, arbitration and points payment. Each method makes a new HttpClienthelper, fills its map
 * with act=member, an op name and the request fields, attaches the caller's IHttpResult, sets mode
 * "post1" and timeout 5, then enters it into the shared pool held by User. Nothing is returned;
 * the caller learns the outcome only through its listener. Where a member id is sent, it is read
 * from User at call time, so these calls assume a signed-in user.
 */
package com.tallalia.integralmall.main.me.orders;

import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.network.HttpClienthelper;
import com.tallalia.integralmall.network.IHttpResult;

/**
 * Order
 * 订单
 */
public class OrderFuntion {
	/**
	 * 根据订单的状态获取订单
	 */
	public void getorder(IHttpResult iHttpResult,String state,int pNum,int p){
		// pNum and p are appended to "" so they go out as decimal text, for example p=2 sends "2";
		// state is sent exactly as given.
		HttpClienthelper httpClienthelper= new HttpClienthelper();
		httpClienthelper.map.put("act", "member");
		httpClienthelper.map.put("op", "order_list");
		httpClienthelper.map.put("member_id", User.getInstance().getuId());
		httpClienthelper.map.put("pNum", pNum+"");
		httpClienthelper.map.put("p",p+"");
		httpClienthelper.map.put("state",state);
		httpClienthelper.setListener(iHttpResult);
		httpClienthelper.setRequestmode("post1");
		httpClienthelper.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);
	}
	public void getorder(IHttpResult iHttpResult){
		// Same order_list op with no pNum, p or state fields in the request.
		HttpClienthelper httpClienthelper= new HttpClienthelper();
		httpClienthelper.map.put("act", "member");
		httpClienthelper.map.put("op", "order_list");
		httpClienthelper.map.put("member_id", User.getInstance().getuId());
		httpClienthelper.setListener(iHttpResult);
		httpClienthelper.setRequestmode("post1");
		httpClienthelper.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);
	}
	/**
	 * 获取退款的请求
	 */
	public void getorderback(IHttpResult iHttpResult,int p){
		HttpClienthelper httpClienthelper= new HttpClienthelper();
		httpClienthelper.map.put("act", "member");
		httpClienthelper.map.put("op", "order_list");
		httpClienthelper.map.put("member_id", User.getInstance().getuId());
		// pNum is fixed at "6" and r_state at "1", so only the page number p changes between
		// calls.
		httpClienthelper.map.put("pNum", "6");
		httpClienthelper.map.put("p", p+"");
		httpClienthelper.map.put("r_state", "1");
		httpClienthelper.setListener(iHttpResult);
		httpClienthelper.setRequestmode("post1");
		httpClienthelper.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);
	}

	/**
	 * 取消订单
	 * @param orderId
	 */
	public void cansel(String orderId,IHttpResult cancelHttpResult){
		HttpClienthelper httpClienthelper= new HttpClienthelper();
		httpClienthelper.map.put("act", "member");
		// The op value is sent exactly as spelled here, and the server matches it by that text.
		httpClienthelper.map.put("op", "cancleOrder");
		httpClienthelper.map.put("member_id", User.getInstance().getuId());
		httpClienthelper.map.put("order_id", orderId);
		httpClienthelper.setListener(cancelHttpResult);
		httpClienthelper.setRequestmode("post1");
		httpClienthelper.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);
	}

	/**
	 * @param orderId
	 * @param reason
	 */
	public void refund(String orderId,String reason,IHttpResult refundHttpResult){
		HttpClienthelper httpClienthelper= new HttpClienthelper();
		httpClienthelper.map.put("act", "member");
		httpClienthelper.map.put("op", "orderRefund");
		httpClienthelper.map.put("member_id", User.getInstance().getuId());
		httpClienthelper.map.put("order_id", orderId);
		// reason is passed through unchanged, and no intro field is sent.
		httpClienthelper.map.put("reason", reason);
		httpClienthelper.setListener(refundHttpResult);
		httpClienthelper.setRequestmode("post1");
		httpClienthelper.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);
	}


	/**
	 * @param orderId
	 * @param reason
	 * 订单id reason =0；intro退款理由
	 */
	public void refund(String orderId,String reason,String intro,IHttpResult refundHttpResult){
		HttpClienthelper httpClienthelper= new HttpClienthelper();
		httpClienthelper.map.put("act", "member");
		httpClienthelper.map.put("op", "orderRefund");
		httpClienthelper.map.put("member_id", User.getInstance().getuId());
		httpClienthelper.map.put("order_id", orderId);
		// The reason argument is not used: the field is always "0", and the caller's text travels
		// in intro.
		httpClienthelper.map.put("reason", "0");
		httpClienthelper.map.put("intro",intro);
		httpClienthelper.setListener(refundHttpResult);
		httpClienthelper.setRequestmode("post1");
		httpClienthelper.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);
	}

	/**
	 * 申请仲裁
	 * @param orderId order_id
	 * @param reason  仲裁原因
	 * @param image_f 图片
     * @param iHttpResult result
     */
	public void applyArbitrate(String orderId,String reason,String image_f,IHttpResult iHttpResult){
		// Three overloads share op arbitration: this one sends both reason and image_f, the next
		// sends only reason, and the last sends neither.
		HttpClienthelper httpClienthelper= new HttpClienthelper();
		httpClienthelper.map.put("act", "member");
		httpClienthelper.map.put("op", "arbitration");
		httpClienthelper.map.put("member_id", User.getInstance().getuId());
		httpClienthelper.map.put("order_id", orderId);
		httpClienthelper.map.put("reason", reason);
		httpClienthelper.map.put("image_f", image_f);
		httpClienthelper.setListener(iHttpResult);
		httpClienthelper.setRequestmode("post1");
		httpClienthelper.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);
	}
	public void applyArbitrate(String orderId,String reason,IHttpResult iHttpResult){
		HttpClienthelper httpClienthelper= new HttpClienthelper();
		httpClienthelper.map.put("act", "member");
		httpClienthelper.map.put("op", "arbitration");
		httpClienthelper.map.put("member_id", User.getInstance().getuId());
		httpClienthelper.map.put("order_id", orderId);
		httpClienthelper.map.put("reason", reason);
		httpClienthelper.setListener(iHttpResult);
		httpClienthelper.setRequestmode("post1");
		httpClienthelper.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);
	}
	public void applyArbitrate(String orderId,IHttpResult iHttpResult){
		HttpClienthelper httpClienthelper= new HttpClienthelper();
		httpClienthelper.map.put("act", "member");
		httpClienthelper.map.put("op", "arbitration");
		httpClienthelper.map.put("member_id", User.getInstance().getuId());
		httpClienthelper.map.put("order_id", orderId);
		httpClienthelper.setListener(iHttpResult);
		httpClienthelper.setRequestmode("post1");
		httpClienthelper.settimeout(5);
		User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);
	}

	public void pay(String orderId,String points,String password,IHttpResult payHttpResult){
		HttpClienthelper httpClienthelper= new HttpClienthelper();
		// Unlike the other requests, no member_id is added and the order key is orderId rather
		// than order_id; points go out as recruit_val and the password as paypw.
		httpClienthelper.map.put("act", "member");
		httpClienthelper.map.put("op", "payment");
		httpClienthelper.map.put("orderId", orderId);
		httpClienthelper.map.put("paypw",password );
		httpClienthelper.map.put("recruit_val", points);
		httpClienthelper.setListener(payHttpResult);
		httpClienthelper.setRequestmode("post1");
		httpClienthelper.settimeout(5);
		// The listener later receives the server body, which OrderDetailsActivity checks for code
		// 1, -3 or any other value.
		User.getInstance().getMyThreedPool().EntryQueue(httpClienthelper);
	}

}
