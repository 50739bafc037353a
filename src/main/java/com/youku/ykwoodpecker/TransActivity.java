/*
 * Performs setup and closes at once without showing anything: onCreate registers the application
 * with two tool libraries, adds three gateway hosts to the shared MtopGateways collection, stores
 * the application in ContextUtil, broadcasts an in-process intent, then calls finish.
 */
package com.youku.ykwoodpecker;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didichuxing.doraemonkit.DoraemonKit;
import com.youku.onearchdev.constants.MtopGateways;
import com.youku.onearchdev.utils.ContextUtil;

import tech.ralvevan.pandora.Pandora;

public class TransActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application application = (Application) getApplicationContext();
        DoraemonKit.install(application);
        MtopGateways.gateways.add("acs.youku.com");
        MtopGateways.gateways.add("pre-acs.youku.com");
        MtopGateways.gateways.add("daily-acs.youku.com");
        Pandora.init(application);
        ContextUtil.application = application;
        // The broadcast carries isSaveItemData=true and reaches only receivers registered with
        // LocalBroadcastManager in this process.
        Intent intent = new Intent("save_item_data_key_action");
        intent.putExtra("isSaveItemData", true);
        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);
        finish();
    }

}
