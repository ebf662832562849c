/*
 * Callback that turns a list response into objects of T. Parse failures, and an OK reply without a
 * list, go to onError with DATA_ERROR. Non-OK codes go to onFail with the server's code and
 * message. Otherwise the raw data is kept in resultData before onSuccess is called.
 */
package com.alsavo.http.data;

import com.android.volley.RequestCallBack;
import com.alsavo.http.NetCode;
import com.alsavo.utils.DDJsonUtils;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

public abstract class ArrayRCB<T> extends RequestCallBack<T> {

	public abstract void onSuccess(ArrayList<T> list);

	@Override
	public void onResponse(String data) {
		ResultBean bean;
		ArrayList<T> list = null;
		try {
			bean = new ResultBean(data);
			if (bean.code == NetCode.RESULT_OK.code) {
				// T is read from the subclass's generic superclass, so a subclass must name a
				// concrete T directly, as an anonymous ArrayRCB of a bean type does; otherwise the
				// cast throws and the catch reports DATA_ERROR.
				Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
				list = (ArrayList<T>) DDJsonUtils.parseList(bean.data, type);
			}
		} catch (Exception e) {
			onError(NetCode.DATA_ERROR);
			return;
		}
		if (bean.code != NetCode.RESULT_OK.code) {
			onFail(bean.code, bean.msg);
		} else if (list == null) {
			onError(NetCode.DATA_ERROR);
		} else {
			resultData = bean.data;
			onSuccess(list);
		}
	}
}
