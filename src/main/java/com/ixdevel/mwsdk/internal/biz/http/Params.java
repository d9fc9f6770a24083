/*
 * Holds the path and ordered form fields for one request. Calling setKV again with the same key
 * replaces the value but keeps its first position. The getters are package-private so that only
 * HttpClient reads them.
 */
package com.ixdevel.mwsdk.internal.biz.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数: 相对于中间件服务器地址的路径和表单键值
 */
public class Params {
    private String url;
    private final Map<String, String> kvs = new LinkedHashMap<String, String>();

    public void setUrl(String url) {
        this.url = url;
    }

    public void setKV(String key, String value) {
        kvs.put(key, value);
    }

    String getUrl() {
        return url;
    }

    Map<String, String> getKVs() {
        return kvs;
    }
}
