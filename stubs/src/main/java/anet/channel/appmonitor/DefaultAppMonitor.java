// Stand-in for the anet/anetwork network SDK (not served): only the parts the app calls.
package anet.channel.appmonitor;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import anet.channel.statist.AlarmObject;
import anet.channel.statist.CountObject;
import anet.channel.statist.StatObject;

/** Logs every event to android.util.Log and keeps it in an in-memory list (getRecords()). */
public class DefaultAppMonitor implements IAppMonitor {
    private static final String TAG = "anet.AppMonitor";
    private final List<Object> records = new ArrayList<>();

    @Override
    public void register() {
        Log.d(TAG, "register");
    }

    @Override
    public void register(Class<?> clazz) {
        Log.d(TAG, "register " + clazz);
    }

    @Override
    public void commitAlarm(AlarmObject value) {
        record(value);
    }

    @Override
    public void commitCount(CountObject value) {
        record(value);
    }

    @Override
    public void commitStat(StatObject stat) {
        record(stat);
    }

    public synchronized List<Object> getRecords() {
        return new ArrayList<>(records);
    }

    private synchronized void record(Object event) {
        if (event != null) {
            records.add(event);
            Log.d(TAG, String.valueOf(event));
        }
    }
}
