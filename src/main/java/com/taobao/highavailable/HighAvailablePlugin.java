/*
 * Serves the "high_available" Flutter method channel, which answers three calls: a start time, a
 * preheat start time and the display refresh rate. The two time values are public static fields
 * that other code can write. Each is returned once as a string and then reset to -1. The refresh
 * rate is snapped to the nearest common rate. The first such call also registers a display
 * listener that pushes later rate changes back to Dart as "updateRefreshRate". Detaching clears
 * this instance's handler and removes that listener.
 */
package com.taobao.highavailable;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.WindowManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * One instance acts both as the engine plugin and as the call handler for the channel it creates.
 */
public class HighAvailablePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Holds the channel from the most recent attach; the display listener sends its updates
     * through this field.
     */
    public static MethodChannel channel;
    /**
     * Stays -1 until a value is stored, and returns to -1 after each getStartTime read.
     */
    public static long startTime = -1L;
    /**
     * Returned as is when no context or window manager is available, so it keeps its 60 default or
     * the last snapped value.
     */
    public static float refreshRate = 60f;
    public static long preheatStartTime = -1L;

    public Context context;

    /**
     * Keeps this instance's own channel so that detaching clears the handler it set, even after
     * another attach has replaced the static field.
     */
    private MethodChannel ownChannel;
    /**
     * Stays null until the first getRefreshRate call; once non-null it also marks the listener as
     * already registered.
     */
    private DisplayManager.DisplayListener displayListener;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "high_available");
        ownChannel = channel;
        channel.setMethodCallHandler(this);

        context = flutterPluginBinding.getApplicationContext();
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The unregister below needs the context, so it must run before the context is cleared at
        // the end.
        ownChannel.setMethodCallHandler(null);
        if (displayListener != null) {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            if (displayManager != null) {
                displayManager.unregisterDisplayListener(displayListener);
            }
            displayListener = null;
        }

        // With no context, later getRefreshRate calls skip the lookup and return the cached
        // refreshRate.
        context = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "getStartTime":
                // The long is sent as a string, for example 1234 becomes "1234" and an unset value
                // becomes "-1".
                result.success(String.valueOf(startTime));
                startTime = -1L;
                break;
            case "getRefreshRate":
                if (context != null) {
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    if (windowManager != null) {
                        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                        if (displayManager != null && displayListener == null) {
                            // With a null handler, callbacks arrive on the looper of the thread
                            // that made this call. Only the first getRefreshRate call registers a
                            // listener.
                            displayListener = new DisplayManager.DisplayListener() {
                                @Override
                                public void onDisplayAdded(int displayId) {

                                }

                                @Override
                                public void onDisplayRemoved(int displayId) {

                                }

                                @Override
                                public void onDisplayChanged(int displayId) {
                                    // Each change event reads the default display's rate again
                                    // instead of using the cached static value.
                                    float nowRefreshRate = windowManager.getDefaultDisplay().getRefreshRate();
                                    // Rates within 3 Hz of 60, 80, 90, 120 or 144 snap to that
                                    // value; for example 59.94 becomes 60, and 100 falls outside
                                    // every band and becomes -1.
                                    if (57f < nowRefreshRate && nowRefreshRate < 63f) {
                                        nowRefreshRate = 60f;
                                    } else if (77f < nowRefreshRate && nowRefreshRate < 83f) {
                                        nowRefreshRate = 80f;
                                    } else if (87f < nowRefreshRate && nowRefreshRate < 93f) {
                                        nowRefreshRate = 90f;
                                    } else if (117f < nowRefreshRate && nowRefreshRate < 123f) {
                                        nowRefreshRate = 120f;
                                    } else if (141f < nowRefreshRate && nowRefreshRate < 147f) {
                                        nowRefreshRate = 144f;
                                    } else {
                                        nowRefreshRate = -1f;
                                    }
                                    // Sends the snapped float to Dart; a change to any display
                                    // triggers a read of the default display.
                                    channel.invokeMethod("updateRefreshRate", nowRefreshRate);
                                }
                            };
                            displayManager.registerDisplayListener(displayListener, null);
                        }
                    }
                    if (windowManager != null) {
                        // Uses the same bands as the listener and stores the result in the static
                        // field, so later calls without a context still return it.
                        refreshRate = windowManager.getDefaultDisplay().getRefreshRate();
                        if (57f < refreshRate && refreshRate < 63f) {
                            refreshRate = 60f;
                        } else if (77f < refreshRate && refreshRate < 83f) {
                            refreshRate = 80f;
                        } else if (87f < refreshRate && refreshRate < 93f) {
                            refreshRate = 90f;
                        } else if (117f < refreshRate && refreshRate < 123f) {
                            refreshRate = 120f;
                        } else if (141f < refreshRate && refreshRate < 147f) {
                            refreshRate = 144f;
                        } else {
                            refreshRate = -1f;
                        }
                    }
                }
                result.success(refreshRate);
                break;
            case "getPreheatStartTime":
                result.success(String.valueOf(preheatStartTime));
                preheatStartTime = -1L;
                break;
            default:
                // Any other method name is answered as not implemented.
                result.notImplemented();
                break;
        }
    }
}
