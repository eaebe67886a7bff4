// Stand-in for the Tencent QQ SDK (com.tencent.tauth): the result callback of a QQ share.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
