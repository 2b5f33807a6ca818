// Stand-in for the QQ Connect SDK: the error handed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;

	@Override
	public String toString() {
		return "UiError " + errorCode + ": " + errorMessage;
	}
}
