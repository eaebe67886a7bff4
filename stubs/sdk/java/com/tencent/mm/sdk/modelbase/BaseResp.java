// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the answer the WeChat app sends back (see IWXAPI.handleIntent).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	/**
	 * These are the same values as WeChat's ErrCode, which also has ERR_COMM, ERR_SENT_FAILED and
	 * ERR_UNSUPPORT.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;
}
