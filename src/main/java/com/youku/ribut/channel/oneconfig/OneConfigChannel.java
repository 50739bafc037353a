/*
 * Answers the debugging tool's channel-selected event by sending a two-column table of every
 * config namespace and its settings. receiveData builds the column headers and fills the data
 * source from getNamespaceConfigs, which reads all namespaces and their config maps from
 * OccServiceManager. The result goes out through AliRibutManager as one JSON string tagged with
 * the "oneConfig" channel. The connect and failed-connect callbacks do nothing here.
 */
package com.youku.ribut.channel.oneconfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.oneconfigcenter.OccServiceManager;
import com.youku.ribut.api.AliRibutChannelInterface;
import com.youku.ribut.api.AliRibutManager;

import java.util.Map;

public class OneConfigChannel implements AliRibutChannelInterface {

    @Override
    public void receiveData(JSONObject messageRet) {
        // Messages without an event string are ignored, so a null or incomplete payload never
        // reaches the table builder.
        if (messageRet == null || messageRet.getString("event") == null) {
            return;
        }
        if (messageRet.getString("event").equals("RIBUT_TOOL_CHANNEL_SELECTED_EVENT")) {
            AliRibutManager aliRibutManager = AliRibutManager.getInstance();
            JSONObject rootJson = new JSONObject();
            rootJson.put("channel","oneConfig");
            JSONObject messageJson = new JSONObject();
            JSONArray columns = new JSONArray();
            JSONObject column1 = new JSONObject();
            JSONObject column2 = new JSONObject();
            column1.put("title","nameSpace");
            column1.put("key","column1");
            column2.put("title","\u67e5\u770b\u8be6\u60c5");
            column2.put("key","more");
            columns.add(column1);
            columns.add(column2);
            messageJson.put("columns",columns);
            messageJson.put("dataSource",getNamespaceConfigs());
            rootJson.put("message",messageJson);
            aliRibutManager.sendMessage(rootJson.toJSONString());
        }
    }

    /**
     * Returns one row per namespace, in the order getAllNamespaces yields them, with column1
     * holding the namespace name and content holding that namespace's settings.
     */
    public final JSONArray getNamespaceConfigs() {
        JSONArray namespaceDataRowArray = new JSONArray();
        for (String namespace : OccServiceManager.getInstance().getAllNamespaces()) {
            JSONObject dataRowJSONObject = new JSONObject();
            dataRowJSONObject.put("column1",namespace);
            Map<String, Object> configMap= OccServiceManager.getInstance().getConfigs(namespace);
            JSONObject contentJSONObject;
            try {
                contentJSONObject = new JSONObject();
                for (String key : configMap.keySet()) {
                    // Each value is stored as its JSON text rather than as a nested object, so a
                    // value of 3 becomes "3" and a string abc becomes "\"abc\"".
                    contentJSONObject.put(key, JSON.toJSONString(configMap.get(key)));
                }
            } catch (Exception e) {
                // If serializing any value fails, or the config map is null, the row's content
                // becomes this single ribut_tips entry and any keys already copied are discarded.
                contentJSONObject = JSON.parseObject("{\"ribut_tips\":\"\u6682\u4e0d\u652f\u6301\u975ejson\u683c\u5f0f\u6570\u636e\"}");
            }
            dataRowJSONObject.put("content",contentJSONObject);
            namespaceDataRowArray.add(dataRowJSONObject);
        }
        return namespaceDataRowArray;
    }

    @Override
    public void ributDidFailConnect() {

    }

    @Override
    public void ributDidConnect() {

    }
}
