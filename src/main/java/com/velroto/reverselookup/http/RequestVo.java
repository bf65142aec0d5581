/*
 * Mutable holder that bundles what one network request needs (target, parameters, parsing and
 * result-delivery hooks) so callers pass a single object; it has no behaviour of its own.
 */
package com.velroto.reverselookup.http;

import android.content.Context;

import com.velroto.reverselookup.callback.ResultCallback;
import com.velroto.reverselookup.parser.BaseParser;

import java.util.HashMap;

/**
 * 接口请求类
 */
public class RequestVo {
    public HashMap<String, String> params;// 参数列表
    public String url;
    public BaseParser<?> parser;
    public Context context;
    public String number; // 号码
    public NetUtil.ResponseListener listener;
    public ResultCallback<?> callback;

    public int type;
    public int timeout;
}
