/*
 * Sends the Orange config table to the debugging tool, both when the channel is selected and right
 * after the socket connects. receiveData parses the string form of ConfigCenter.o.h() as JSON. It
 * turns each entry of that JSON's "config" object into a row of name, load level and version plus
 * its content, and sends the rows with four column headers under the "orange" channel.
 * ributDidConnect sends the same parsed data wrapped as a request/response pair built with
 * RibutSendOrangeBean. No state is kept between calls.
 */
package com.youku.ribut.channel.orange;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.ConfigCenter;
import com.youku.ribut.api.AliRibutChannelInterface;
import com.youku.ribut.api.AliRibutManager;
import com.youku.ribut.channel.orange.bean.RibutSendOrangeBean;

import java.util.Map;

public class OrangeChannel implements AliRibutChannelInterface {

    @Override
    public void receiveData(JSONObject messageRet) {
        if (messageRet == null || messageRet.getString("event") == null) {
            return;
        }
        if (messageRet.getString("event").equals("RIBUT_TOOL_CHANNEL_SELECTED_EVENT")) {
            JSONObject dataJSONObject = new JSONObject();
            JSONArray columnsJSONArray = new JSONArray();
            JSONArray dataSourceJSONArray = new JSONArray();

            JSONObject column1 = new JSONObject();
            JSONObject column2 = new JSONObject();
            JSONObject column3 = new JSONObject();
            JSONObject column4 = new JSONObject();

            column1.put("title","name");
            column1.put("key","column1");
            column2.put("title","level");
            column2.put("key","column2");
            column3.put("title","version");
            column3.put("key","column3");
            column4.put("title", "\u67e5\u770b");
            column4.put("key", "more");
            columnsJSONArray.add(column1);
            columnsJSONArray.add(column2);
            columnsJSONArray.add(column3);
            columnsJSONArray.add(column4);

            String configStr = ConfigCenter.o.h().toString();
            JSONObject configCenterJsonObject = JSON.parseObject(configStr);
            for (Map.Entry<String, Object> entry : configCenterJsonObject.getJSONObject("config").entrySet()) {
                JSONObject dataRowJSONObject = new JSONObject();
                // Entries whose value is not a JSON object still add a row, only an empty one, so
                // the row count always equals the number of config entries.
                if (entry.getValue() instanceof JSONObject) {
                    JSONObject valueJsonObject = (JSONObject) entry.getValue();
                    dataRowJSONObject.put("column1",entry.getKey());
                    dataRowJSONObject.put("column2",valueJsonObject.getString("loadLevel"));
                    dataRowJSONObject.put("column3",valueJsonObject.getString("version"));
                    JSONObject contentJSONObject;
                    try {
                        // fastjson tries to convert a non-object content value, such as a plain
                        // string, and throws when it cannot; that case gets the json_error
                        // placeholder instead.
                        contentJSONObject = valueJsonObject.getJSONObject("content");
                    } catch (Exception e) {
                        contentJSONObject = JSON.parseObject("{\"json_error\": \"orange\u914d\u7f6e\u4e3a\u7a7a\u6216orange\u683c\u5f0f\u9519\u8bef\"}");
                    }
                    // A missing content key yields null, and the row then carries no content field
                    // at all rather than an empty one.
                    if (contentJSONObject != null) {
                        dataRowJSONObject.put("content",contentJSONObject);
                    }
                }
                dataSourceJSONArray.add(dataRowJSONObject);
            }

            dataJSONObject.put("columns",columnsJSONArray);
            dataJSONObject.put("dataSource",dataSourceJSONArray);
            JSONObject rootJSONObject = new JSONObject();
            rootJSONObject.put("channel","orange");
            rootJSONObject.put("message",dataJSONObject);
            AliRibutManager.getInstance().sendMessage(rootJSONObject.toJSONString());
        }
    }

    @Override
    public void ributDidConnect() {
        try {
            // The message is shaped like a reply to a WVDevelopTool.configCenterData call with
            // empty params, with ret set to HY_SUCCESS and the parsed config as result.
            RibutSendOrangeBean bean = new RibutSendOrangeBean();
            bean.message = new RibutSendOrangeBean.MessageBean();
            bean.message.request = new JSONObject();
            bean.message.request.put("api","WVDevelopTool.configCenterData");
            bean.message.request.put("params","{}");
            JSONObject responseJSONObject = new JSONObject();
            responseJSONObject.put("ret","HY_SUCCESS");
            Object responseResult = JSON.parse(ConfigCenter.o.h().toString());
            responseJSONObject.put("result",responseResult);
            bean.message.response = responseJSONObject;
            String messageStr = JSON.toJSONString(bean);
            AliRibutManager aliRibutManager = AliRibutManager.getInstance();
            aliRibutManager.sendMessage(messageStr);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void ributDidFailConnect() {

    }
}
