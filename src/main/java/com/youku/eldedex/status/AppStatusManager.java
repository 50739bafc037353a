/*
 * Turns system screen broadcasts and app lifecycle callbacks into bus events. register() takes the
 * single lazily created instance and attaches its broadcast receiver to the Application for
 * screen-on and screen-off. It also hands the instance's two lifecycle listeners to the lifecycle
 * manager. From then on, each callback posts a new Event carrying the matching type string to the
 * default EventBus. Events are posted only for changes that happen after register() has run.
 */
package com.youku.eldedex.status;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.youku.kubus.Event;
import com.youku.kubus.EventBus;
import com.youku.phone.lifecycle.LifeCycleManager;
import com.youku.phone.lifecycle.app.OnAppBackground;
import com.youku.phone.lifecycle.app.OnAppForeground;

public class AppStatusManager {

    /**
     * One receiver handles both screen actions, and any other action that reaches it is ignored.
     */
    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                EventBus.getDefault().post(new Event(AppStatusChangedEventType.STATUS_SCREEN_ON));
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                EventBus.getDefault().post(new Event(AppStatusChangedEventType.STATUS_SCREEN_OFF));
            }
        }
    };

    public OnAppForeground foregroundListener = new OnAppForeground() {
        @Override
        public void onForeground() {
            EventBus.getDefault().post(new Event(AppStatusChangedEventType.STATUS_FOREGROUND));
        }
    };

    public OnAppBackground backgroundListener = new OnAppBackground() {
        @Override
        public void onBackground() {
            EventBus.getDefault().post(new Event(AppStatusChangedEventType.STATUS_BACKGROUND));
        }
    };


    /**
     * The instance is built when LazyHolder is first accessed, which in this code happens inside
     * register(). The JVM's class initialisation guarantees that this runs once.
     */
    public static final class LazyHolder {
        public static AppStatusManager instance = new AppStatusManager();
    }

    public AppStatusManager() {
    }


    public static void register(Application application) {
        AppStatusManager instance = LazyHolder.instance;

        // Each of the two registrations uses a filter for one action, and both point at the same
        // receiver. Screen on and off broadcasts reach only receivers registered at runtime, so
        // they are registered here on the Application context.
        application.registerReceiver(instance.screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        application.registerReceiver(instance.screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        LifeCycleManager.instance.register(instance.foregroundListener);
        LifeCycleManager.instance.register(instance.backgroundListener);

        // 查询屏幕点亮状态
        PowerManager powerManager = (PowerManager)application.getSystemService(Context.POWER_SERVICE);
        powerManager.isInteractive();
    }
}
