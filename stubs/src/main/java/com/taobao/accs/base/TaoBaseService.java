// Stand-in for the ACCS push-channel SDK (not served): base Service for the app's ACCS data services.
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class TaoBaseService extends Service {

    /** Extra information that comes with an ACCS callback. */
    public static class ExtraInfo {
    }

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onData(String serviceId, String dataId, String userId, byte[] data, ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    /** Extras of the Intent ACCSClient.deliverData starts the service with. */
    public static final String EXTRA_SERVICE_ID = "serviceId";
    public static final String EXTRA_DATA_ID = "dataId";
    public static final String EXTRA_USER_ID = "userInfo";
    public static final String EXTRA_DATA = "data";

    /** A start with the data extras hands them to onData, as the ACCS channel does. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_DATA)) {
            onData(intent.getStringExtra(EXTRA_SERVICE_ID), intent.getStringExtra(EXTRA_DATA_ID),
                    intent.getStringExtra(EXTRA_USER_ID), intent.getByteArrayExtra(EXTRA_DATA), new ExtraInfo());
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
