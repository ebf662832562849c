package com.android.volley;

import com.alsavo.http.NetCode;

/**
 * Callback of a DDHttp request, called on the main thread.
 */
public abstract class RequestCallBack<T> {

	/** The raw JSON text of the answer's "data", once the answer was taken as a success. */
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
