package com.tallalia.integralmall.network;

/**
 * 请求结果回调,由 HttpClienthelper 在主线程调用
 */
public interface IHttpResult {

	/** 请求返回: json 为返回内容, statusCode 为 HTTP 状态码 */
	void gethttpresult(String json, int statusCode);

	/** 请求异常(超时也会回调) */
	void requestException(Exception e);

	/** 请求超时 */
	void timeoutNotification();
}
