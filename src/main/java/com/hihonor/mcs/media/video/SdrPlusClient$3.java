/*
 * State-change callback stub tied to one SdrPlusClient; onStateChanged only checks that the client
 * reference is non-null and discards the state value.
 */
package com.hihonor.mcs.media.video;

import com.hihonor.android.magicx.media.audioengine.IHnStateInfoCallBack;

import java.util.Objects;

public class SdrPlusClient$3 extends IHnStateInfoCallBack.Stub {

    public final SdrPlusClient client;

    public SdrPlusClient$3(SdrPlusClient sdrPlusClient) {
        this.client = sdrPlusClient;
    }

    @Override // com.hihonor.android.magicx.media.audioengine.IHnStateInfoCallBack
    public void onStateChanged(int state) {
        Objects.requireNonNull(this.client);
    }
}
