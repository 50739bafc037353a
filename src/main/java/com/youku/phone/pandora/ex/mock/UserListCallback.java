/*
 * Turns the string taken from a response into a MockUsers object and reads its data list of
 * MockNewBranchs; failures are ignored.
 */
package com.youku.phone.pandora.ex.mock;

import com.alibaba.fastjson.JSON;
import com.youku.phone.pandora.ex.mock.bean.MockNewBranchs;
import com.youku.phone.pandora.ex.mock.bean.MockUsers;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class UserListCallback implements Callback {

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String jsonString = response.g.j();
        MockUsers userList = JSON.parseObject(jsonString, MockUsers.class);

        List<MockNewBranchs> datas = userList.data;

        throw null;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }
}
