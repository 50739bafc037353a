/*
 * Turns API mocking on and off from the app side. enableMock saves the API name to preferences and
 * the body through FileUtils, then broadcasts the action that NetworkPlugin.MockReceiver listens
 * for. disableMock clears the saved name and broadcasts a disable flag. setServerRunning starts or
 * stops one lazily created MockServer.
 */
package com.youku.onearchdev.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.onearchdev.mock.MockServer;

import java.io.IOException;

public class MockUtil{
    public static MockServer mockServer;

    public static void disableMock() {
        // Storing "" clears the saved API name.
        SPUtils.saveString("mock_mtop_url", "");
        Intent intent = new  Intent();
        intent.setAction("onearchdev.MockReceiver");
        intent.putExtra("enable", false);
        ContextUtil.application.sendBroadcast(intent);
        ToastUtil.show("关闭Mock接口成功");    }

    public static void enableMock(String mtopUrl, String mockData) {
        // Returns silently, with no toast, unless AppInfoProviderProxy.isDebuggable() is true.
        if(!AppInfoProviderProxy.isDebuggable()) {
            return;
        }

        if (TextUtils.isEmpty(mtopUrl) || TextUtils.isEmpty(mockData)) {
            ToastUtil.show("mtop接口或者mtop mock数据为空");
        } else {
            // 将mtopUrl和mtopMockData保存到本地
            SPUtils.saveString("mock_mtop_url", mtopUrl);
            // Only the API name and the flag go in the intent; the body is handed to FileUtils,
            // from which the receiver reads it.
            FileUtils.saveMockData(mockData);
            Intent intent = new  Intent();
            intent.setAction("onearchdev.MockReceiver");
            intent.putExtra("enable", true);
            intent.putExtra("mtop", mtopUrl);
            ContextUtil.application.sendBroadcast(intent);
            ToastUtil.show("尝试Mock mtop接口: " + mtopUrl);
        }

    }

    public static void setServerRunning(boolean running) throws IOException {
        if (mockServer == null) {
            // Created once and reused, so start and stop always act on the same instance; an
            // IOException from start reaches the caller.
            mockServer = new MockServer(7777);
        }
        if (running) {
            mockServer.start(5000, true);
        } else {
            mockServer.stop();
        }
    }
}
