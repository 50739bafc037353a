/*
 * Serializable row of the request table; fields map one-to-one to its columns, and activityName
 * defaults to "unknown" when not set.
 */
package com.youku.onearchdev.db.bean;

import java.io.Serializable;

public class RequestInfo implements Serializable {

    /**
     * id
     */
    public int id;
    /**
     * 当前页面
     */
    public String activityName = "unknown";

    /**
     * 请求url
     */
    public String httpUrl;

    /**
     * mtop内容
     */
    public String mtop;

    /**
     * 头部
     */
    public String headers;

    /**
     * 请求参数
     */
    public String params;

    /**
     * 返回结果
     */
    public String resp;

    /**
     * 请求开始时间
     */
    public long startTime;

    /**
     * 请求结束时间
     */
    public long endTime;

    /**
     * 请求耗时
     */
    public int rt;

}
