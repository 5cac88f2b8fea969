// Stand-in for the Tencent SDKs (QQ connect): callbacks of a QQ call.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
