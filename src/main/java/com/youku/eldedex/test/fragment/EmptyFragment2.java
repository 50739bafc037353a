/*
 * Runs a sequence of calls against shared middleware services when the fragment is created, then
 * shows a fixed text label. testcase reads two app keys from the static data store and queries
 * application info. It then writes the current time into high-performance key-value storage and
 * reads it back. Finally, it exercises the logging helpers, including pretty-printing a JSON
 * message and printing a filtered stack trace in chunks. All of this runs synchronously on the
 * main thread before the view is built.
 */
package com.youku.eldedex.test.fragment;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.alipay.camera.open.a_2;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;
import com.youku.common.util.LogUtil;
import com.youku.common.util.log.BaseLog;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.middlewareservice.provider.kvdata.HighPerfSPProvider;
import com.youku.middlewareservice.provider.kvdata.HighPerfSPProviderProxy;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Objects;

import org.joor.Reflect;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmptyFragment2 extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because this runs in onCreate, it executes before onCreateView, each time a new instance
        // of this fragment is created. The activity creates that instance only when the third tab
        // is first shown.
        testcase();
    }

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(inflater.getContext());
        textView.setText("EmptyFragment2");
        return textView;
    }

    public void testcase() {
        // 1. get keys
        IStaticDataStoreComponent staticDataStoreComp = SecurityGuardManager.getInstance(AppInfoProviderProxy.getAppContext()).getStaticDataStoreComp();
        // Key slots 0 and 1 are both read from the same component, which is obtained for the
        // application context.
        String firstAppKey = staticDataStoreComp.getAppKeyByIndex(0);
        String secondAppKey = staticDataStoreComp.getAppKeyByIndex(1);

        // 1. get info
        Context context = AppInfoProviderProxy.getAppContext();
        Application application = AppInfoProviderProxy.getApplication();
        Objects.toString(context);
        Objects.toString(application);
        AppInfoProviderProxy.getVersionName();
        AppInfoProviderProxy.getAppName();
        AppInfoProviderProxy.getVersionName();
        AppInfoProviderProxy.getVersionCode();
        AppInfoProviderProxy.getDebugUrl();

        // 3. get highPerfSP
        String sp = HighPerfSPProviderProxy.getStringValue("test_sp","testkey");
        // The pattern yields a 19-character text, a four-digit year through a 24-hour time, and
        // this becomes the stored value.
        String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
        try {
            // If no provider is set yet, one is created by reflection from the named
            // implementation class and stored in the shared static field, so later callers reuse
            // it. A missing class or a failed construction goes to the catch.
            if (HighPerfSPProviderProxy.instance == null) {
                HighPerfSPProviderProxy.instance = (HighPerfSPProvider) Reflect.onClass("com.youku.middlewareservice_impl.provider.storage.HighPerfSPProviderImpl")
                        .create().get();
            }
            HighPerfSPProviderProxy.instance.putString("test_sp", "testkey", nowTime);
        } catch (Throwable e) {
            // Catching Throwable also covers linkage errors raised by reflection. The failure is
            // logged under the "OneService" tag and the method carries on.
            a_2.logException(e,
                    new StringBuilder("Create AutoProxyClass instance error, implClassName: com.youku.middlewareservice_impl.provider.storage.HighPerfSPProviderImpl  Throwable: "),
                    "OneService");
        }
        // A second read of the same table and key, taken after the write, so it can be compared
        // with the first.
        sp = HighPerfSPProviderProxy.getStringValue("test_sp","testkey");


        // 4. get logging
        String lineSeparator = LogUtil.LINE_SEPARATOR;
        // Each debug-only block is skipped entirely when the debug flag is off.
        if (LogUtil.sDebug) {
            TextUtils.isEmpty("LogUtil.v");
        }
        if (LogUtil.sDebug) {
            TextUtils.isEmpty("LogUtil.i");
        }
        if (LogUtil.sDebug) {
            TextUtils.isEmpty("LogUtil.w");
        }
        LogUtil.d("testcase", "LogUtil.d");
        LogUtil.e("testcase", "LogUtil.e");
        // The message is a JSON object string, so the formatting branch below takes the object
        // path.
        Object[] jsonArgs = {"{\"a\": \"Hello\", \"b\": \"World\"}"};
        if (LogUtil.sDebug) {
            // Results are read by position: index 0 is the tag, 1 the message and 2 the header.
            String[] contents = LogUtil.wrapperContent(5, "testcase", jsonArgs);
            String tag = contents[0];
            String msg = contents[1];
            String headString = contents[2];
            try {
                if (msg.startsWith("{")) {
                    // Re-indents with four spaces per level. For example, {"a": "Hello", "b":
                    // "World"} becomes an opening brace, one indented line per key and a closing
                    // brace. Text that starts with a brace but is not valid JSON stays unchanged,
                    // because the exception is swallowed.
                    msg = new JSONObject(msg).toString(4);
                } else if (msg.startsWith("[")) {
                    msg = new JSONArray(msg).toString(4);
                }
            } catch (JSONException e) {
            }
            StringBuilder builder = new StringBuilder(headString);
            String separator = LogUtil.LINE_SEPARATOR;
            // The header and the message are joined with the line separator and then split on it
            // again, which gives one entry per output line.
            for (String line : builder.append(separator).append(msg).toString().split(separator)) {
            }
        }
        String stackSeparator = LogUtil.LINE_SEPARATOR;
        if (LogUtil.sDebug) {
            // A new Throwable captures the current call stack without being thrown.
            Throwable throwable = new Throwable();
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            printWriter.flush();
            // Splitting on newline plus tab separates the stack frames. Frames containing "at
            // com.eldedex.anroid" are dropped.
            String[] frames = stringWriter.toString().split("\\n\\t");
            StringBuilder builder = new StringBuilder("\n");
            for (String frame : frames) {
                if (!frame.contains("at com.eldedex.anroid")) {
                    builder.append(frame);
                    builder.append("\n");
                }
            }
            // The filtered frames, which start with a newline, become the message, and the header
            // at index 2 is put in front of it below.
            String[] contents = LogUtil.wrapperContent(4, null, builder.substring(0));
            String tag = contents[0];
            String msg = contents[1];
            String log = contents[2] + msg;
            int length = log.length();
            // long logs are printed in chunks of 4000 characters
            int chunkCount = length / 4000;
            // Example: a 9500-character log gives 2 full chunks, 0–4000 and 4000–8000, then the
            // remainder 8000–9500. A length that is an exact multiple, such as 8000, ends with an
            // empty final print. A log under 4000 characters goes out in a single print.
            if (chunkCount > 0) {
                int start = 0;
                int chunk = 0;
                while (chunk < chunkCount) {
                    int end = start + 4000;
                    // Every chunk is printed at verbose level under the same tag.
                    BaseLog.print(Log.VERBOSE, tag, log.substring(start, end));
                    chunk++;
                    start = end;
                }
                BaseLog.print(Log.VERBOSE, tag, log.substring(start, length));
            } else {
                BaseLog.print(Log.VERBOSE, tag, log);
            }
        }
        String endSeparator = LogUtil.LINE_SEPARATOR;
    }

}
