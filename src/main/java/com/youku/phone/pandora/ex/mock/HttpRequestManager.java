/*
 * Fetches mock branch data over HTTP with a single shared OkHttp client. loadBranchs builds a GET
 * call through buildGetCall, runs it asynchronously and hands the parsed MockBranchs to a
 * RequestFinishListener. Both call builders create the shared client the first time either one is
 * used, so callers never set it up themselves. Listener interfaces are declared here for callers
 * that receive branch results.
 */
package com.youku.phone.pandora.ex.mock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.phone.pandora.ex.mock.bean.MockBranchs;
import com.youku.phone.pandora.ex.mock.bean.MockNewBranchs;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;


public class HttpRequestManager {

    /**
     * Created lazily by whichever builder runs first; both builders reuse it afterwards.
     */
    public static OkHttpClient client;

    public static String branchListUrl = "http://gitlab.internal.example/dev-user/component_test/raw/master/moke_user_branch_list.json";

    public static String fileListPath = "/moke_file_list.json";

    /**
     * The listener receives the parsed branches on success and null on a non-2xx status or a
     * network error, so it must handle null.
     */
    public static void loadBranchs(RequestFinishListener listener) {
        Call call = buildGetCall(branchListUrl);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply closes the response and goes through onFailure, so the listener
                // gets null rather than a parse of an error page.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // Reading the body as a string consumes it and closes it.
                String jsonString = response.body().string();

                MockBranchs mockBranchs = JSON.parseObject(jsonString, MockBranchs.class);
                listener.finish(mockBranchs);

            }

            // On failure the listener is called with null.
            @Override
            public void onFailure(Call call, IOException e) {
                listener.finish(null);
            }
        });
    }


    public static Call buildGetCall(String url) {
        if (client == null) {
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
            client = okBuilder.build();
        }

        Request.Builder builder = new Request.Builder();

        builder.method("GET", null);

        builder.url(url);
        Request request = builder.build();

        return client.newCall(request);
    }


    /**
     * postParam must not be null, because it is serialised with toJSONString to form the UTF-8
     * JSON body.
     */
    public static Call buildPostCall(String url, JSONObject postParam) {
        if (client == null) {
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
            client = okBuilder.build();
        }
        MediaType jsonType = MediaType.get("application/json; charset=utf-8");
        RequestBody jsonBody = RequestBody.create(jsonType, postParam.toJSONString());
        Request.Builder builder = new Request.Builder();

        builder.method("POST", jsonBody);
        builder.url(url);
        Request request = builder.build();

        return client.newCall(request);
    }



    public interface NewRequestFinishListener {
        void finish(List<MockNewBranchs> datas);
    }


    public interface RequestFinishListener {
        void finish(MockBranchs mockBranchs);
    }
}
