/*
 * Embedded HTTP server that lists recorded requests and lets a page switch response mocking on and
 * off. Mock settings flow out through three channels: the API name saved under a preferences key,
 * the response body saved to a file via FileUtils, and a broadcast with the
 * "onearchdev.MockReceiver" action carrying an enable flag. Pages and templates are read from the
 * app's assets under the mock folder, and recorded requests come from RequestInfoDao.
 */
package com.youku.onearchdev.mock;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.youku.onearchdev.db.DatabaseManager;
import com.youku.onearchdev.utils.ContextUtil;
import com.youku.onearchdev.utils.FileUtils;
import com.youku.onearchdev.utils.SPUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.youku.onearchdev.dao.impl.RequestInfoDao;
import com.youku.onearchdev.db.bean.RequestInfo;

import fi.iki.elonen.NanoHTTPD;

@SuppressWarnings("WeakerAccess")
public class MockServer extends NanoHTTPD {

    /**
     * Binds to the given port; starting the server is left to the caller.
     */
    public MockServer(int port) {
        super(port);
    }

    /**
     * Reads an asset as text, joining lines with newlines and dropping the final one, so a
     * two-line file "a", "b" becomes builder "a\nb\n" and then "a\nb". Any exception while reading
     * returns "" instead of propagating.
     */
    public static String readAsset(Context context, String fileName) {
        StringBuilder builder = null;
        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = context.getResources().getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            int last = builder.lastIndexOf("\n");
            if (last >= 0) {
                builder.deleteCharAt(last);
            }
        } catch (Exception e) {
            e.toString();
            return "";
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
                e.toString();
                return "";
            }
        }
        return builder.toString();
    }

    @Override
    public Response serve(IHTTPSession session) {
        Method method = session.getMethod();
        session.getParameters();
        String uri = session.getUri();
        session.getQueryParameterString();
        session.getRemoteIpAddress();
        method.name();
        if (TextUtils.equals(uri, "/")) { // 可视化页面
            String html = MockServer.readAsset(ContextUtil.application, "mock/reqList.html");
            RequestInfoDao dao = DatabaseManager.getRequestInfoDao();
            List<RequestInfo> requests = dao.queryAll();
            StringBuilder rows = new StringBuilder();
            for (RequestInfo info : requests) {
                // Text fields are escaped before going into the HTML, while id and rt are numbers
                // written directly.
                rows.append("<tr><td>").append(info.id).append("</td><td>").append(escape(info.mtop))
                        .append("</td><td>").append(escape(info.activityName)).append("</td><td>").append(info.rt)
                        .append("</td><td><a href=\"/mock?id=").append(info.id).append("&mtop=")
                        .append(escape(info.mtop)).append("\">mock</a></td></tr>\n");
            }
            // The reqList.html template is filled by String.format with the row count first and
            // the table rows second, so the asset must hold matching format placeholders.
            return newFixedLengthResponse(String.format(html, requests.size(), rows));
        } else if (TextUtils.equals(uri, "/mock")) { // 使用数据 mock
            try {
                // parseBody reads a POST form body so its fields join the query parameters
                // returned by getParms; failures are printed and the existing parameters are used.
                session.parseBody(new HashMap<>());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, String> params = session.getParms();
            if (null != params) {
                String id = params.get("id");
                String mtop = params.get("mtop");
                RequestInfo info = null;
                if (!TextUtils.isEmpty(id)) {
                    try {
                        // A non-numeric id throws in parseLong and is ignored, leaving info null.
                        info = DatabaseManager.getRequestInfoDao().queryById(Long.parseLong(id));
                    } catch (Exception e) {
                    }
                }
                // A record without a stored response cannot be replayed, so it is treated like a
                // missing record.
                if (info == null || TextUtils.isEmpty(info.resp)) {
                    return messageResponse("未找到请求记录");
                }
                // An empty mtop parameter falls back to the API name stored with the record.
                if (TextUtils.isEmpty(mtop)) {
                    mtop = info.mtop;
                }
                Intent intent = new Intent();
                intent.setAction("onearchdev.MockReceiver");
                intent.putExtra("enable", true);
                intent.putExtra("mtop", mtop);
                // The API name and response body are saved before the broadcast is sent, so a
                // receiver reading them on arrival finds the new values.
                SPUtils.saveString("mock_mtop_url", mtop);
                FileUtils.saveToFile(info.resp);
                ContextUtil.application.sendBroadcast(intent);
                return messageResponse("Mock数据成功");
            } else {
                return messageResponse("获取参数失败");
            }
        } else if (TextUtils.equals(uri, "/mock_data")) { // 使用数据 mock
            try {
                session.parseBody(new HashMap<>());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ResponseException e) {
                e.printStackTrace();
            }
            Map<String, String> params = session.getParms();
            if (null != params) {
                // Posted values are used as given; missing parameters become null extras and saved
                // values.
                String mockMethod = params.get("mockMethod");
                String mockData = params.get("mockData");
                Intent intent = new Intent();
                intent.setAction("onearchdev.MockReceiver");
                intent.putExtra("enable", true);
                intent.putExtra("mtop", mockMethod);
                // 保存在SP中
                SPUtils.saveString("mock_mtop_url", mockMethod);
                // 在文件中
                FileUtils.saveToFile(mockData);
                ContextUtil.application.sendBroadcast(intent);
                return messageResponse("Mock数据成功");
            }
            return messageResponse("Mock数据失败");
        } else if (TextUtils.equals(uri, "/unmock")) { // 取消数据 mock
            Intent intent = new Intent();
            intent.setAction("onearchdev.MockReceiver");
            intent.putExtra("enable", false);
            // Clearing the saved API name to "" accompanies the disable broadcast; the saved
            // response file is left as is.
            SPUtils.saveString("mock_mtop_url", "");
            ContextUtil.application.sendBroadcast(intent);
            return messageResponse("已取消Mock数据");
        } else {
            String contentType = "";
            //缺省页面
            String filePath = "mock" + uri;
            // The suffix starts at the last dot of the whole path, so "/js/app.min.js" gives
            // ".js"; it is looked up in ContentType.mimeTypes by exact match on the first entry.
            int idx = filePath.lastIndexOf(".");
            if (idx >= 0) {
                String suffix = filePath.substring(idx);
                for (String[] e : com.youku.onearchdev.mock.ContentType.mimeTypes) {
                    if (TextUtils.equals(suffix, e[0])) {
                        contentType = e[1];
                        break;
                    }
                }
            }
            // Paths without a dot or with an unknown suffix are served as text/html.
            if (TextUtils.isEmpty(contentType)) {
                contentType = "text/html";
            }
            String assetFile = MockServer.readAsset(ContextUtil.application, filePath);
            return newFixedLengthResponse(Response.Status.OK, contentType, assetFile);
        }
    }

    /**
     * Fills the message.html template's single format placeholder with the given text.
     */
    public final Response messageResponse(String message) {
        String html = MockServer.readAsset(ContextUtil.application, "mock/message.html");
        html = String.format(html, message);
        return newFixedLengthResponse(html);
    }

    /**
     * Ampersands are replaced first so the entities added afterwards are not escaped again; "a<b"
     * becomes "a&lt;b", and null becomes "".
     */
    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

}
