/*
 * Request callback base: subclasses must implement onResponse; onError, onSuccess and onFail
 * default to no-ops; getData returns resultData.
 */
package com.android.volley;

import com.alsavo.http.NetCode;

public abstract class RequestCallBack<T> {

	public String resultData;

	public abstract void onResponse(String data);

	public void onError(NetCode netCode) {
	}

	protected void onSuccess(int code, String msg, String result) {
	}

	protected void onFail(int code, String msg) {
	}

	public String getData() {
		return resultData;
	}
}
