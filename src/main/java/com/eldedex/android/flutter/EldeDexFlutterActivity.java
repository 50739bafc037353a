package com.eldedex.android.flutter;

import androidx.annotation.NonNull;

import com.eldedex.android.flutter.channel.FlutterChannelManager;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.eldedex.tcbasecommon.views.BugletView;

import io.flutter.embedding.engine.FlutterEngine;

public class EldeDexFlutterActivity extends BoostFlutterActivity {

    /**
     * Null until the first showMessage call. After it is created and attached, later messages
     * reuse it.
     */
    public BugletView bugletView;

    /**
     * showTime is not read.
     */
    public void showMessage(final String msg, long showTime) {
        // Creates the view first; the message is shown on a later call
        runOnUiThread(new EldeDexFlutterActivity$1(this, msg));
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The Dart pages shown in this container call native code on the mtop and page-jump
        // channels, so they are registered on this container's engine.
        FlutterChannelManager.getInstance().registerChannels(flutterEngine.getDartExecutor());
    }
}
