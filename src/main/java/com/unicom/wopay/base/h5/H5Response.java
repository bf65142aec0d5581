/*
 * Callback that receives a result code and a data string returned by the H5 page.
 */
package com.unicom.wopay.base.h5;

// 返回结果的接口
public interface H5Response {
	public abstract void onResponse(String code, String data);
}
