/*
 * Result codes compared with ResultBean.code: 200 means success, while the negative codes are
 * raised locally for parse and network failures.
 */
package com.alsavo.http;

public enum NetCode {
	RESULT_OK(200, "成功"),
	DATA_ERROR(-1, "数据解析错误"),
	NETWORK_ERROR(-2, "网络连接失败，请稍后重试");

	public final int code;
	public final String codeStr;

	NetCode(int code, String codeStr) {
		this.code = code;
		this.codeStr = codeStr;
	}
}
