/*
 * Runs spatial audio on vivo devices, using Android's Spatializer on API 33 and up and vivo's
 * spatializer client below that. startSpatializer must run first, because it stores the
 * AudioManager that both lazy getters require. It then checks immersive level, enabled state and
 * availability, and registers inner listener objects on the main executor. Those listeners forward
 * switch-off events and head pose values to the listener set by setListener. Head pose always
 * comes from vivo's client. stopSpatializer removes the listeners held in the same fields and
 * clears them.
 */
package com.youku.android.audio.spatial;

import android.content.Context;
import android.media.AudioManager;
import android.media.IVivoSpatializer;
import android.media.Spatializer;
import android.media.VivoSpatializerClient;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.Arrays;
import java.util.Objects;

public class OPRSpatialAudioVivo extends OPRSpatialAudioBase {
    private static final String TAG = "OPR_v3_AudioVivo";

    public AudioManager audioManager = null;

    /**
     * Created lazily by getVsaClient. stopSpatializer treats null here as a sign that nothing was
     * set up on the vivo side.
     */
    @Nullable public VivoSpatializerClient vsaClient = null;

    @Nullable public VsaOnHeadTrackerAvailableListener vsaHeadTrackerListener = null;

    @Nullable public VsaOnSpatializerStateChangedListener vsaStateListener = null;

    @Nullable public VsaOnVHeadToSoundstagePoseUpdatedListener vsaPoseListener = null;

    /**
     * Cached by getGsaSpatializer on API 33 and up, and null until first requested.
     */
    public Spatializer gsaSpatializer;

    public GsaOnHeadTrackerAvailableListener gsaHeadTrackerListener = null;

    public GsaOnSpatializerStateChangedListener gsaStateListener = null;

    /**
     * Replaces the target of every callback below. Passing null silences them, because each
     * callback checks for null before calling. Always returns true.
     */
    @Override
    public boolean setListener(OPRSpatialAudioListener l) {
        Objects.toString(l);

        synchronized (this) {
            listener = l;
            return true;
        }
    }

    @Keep
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public class GsaOnHeadTrackerAvailableListener implements Spatializer.OnHeadTrackerAvailableListener {

        /**
         * Private, so instances are created only inside the outer class, in startSpatializer.
         */
        private GsaOnHeadTrackerAvailableListener() {}

        @Override
        public void onHeadTrackerAvailableChanged(@NonNull Spatializer spatializer, boolean available) {
            Objects.toString(spatializer);

            if (!available) {
                if (listener != null) {
                    listener.onTurnOffSpatialAudio(true);
                }
            }
        }

    }

    /**
     * Availability and enabled changes are handled the same way: a switch to false asks the app to
     * turn spatial audio off, and a switch to true does nothing.
     */
    @Keep
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public class GsaOnSpatializerStateChangedListener implements Spatializer.OnSpatializerStateChangedListener {

        private GsaOnSpatializerStateChangedListener() {}

        @Override
        public void onSpatializerAvailableChanged(@NonNull Spatializer spatializer, boolean available) {
            Objects.toString(spatializer);

            if (!available) {
                if (listener != null) {
                    listener.onTurnOffSpatialAudio(true);
                }
            }
        }

        @Override
        public void onSpatializerEnabledChanged(@NonNull Spatializer spatializer, boolean enabled) {
            Objects.toString(spatializer);

            if (!enabled) {
                if (listener != null) {
                    listener.onTurnOffSpatialAudio(true);
                }
            }
        }
    }

    /**
     * Applies the same off-only forwarding as the Google head-tracker listener, but is registered
     * on vivo's client for API 28 to 32.
     */
    @Keep
    public class VsaOnHeadTrackerAvailableListener implements IVivoSpatializer.OnHeadTrackerAvailableListener {

        private VsaOnHeadTrackerAvailableListener() {}

        @Override
        public void onHeadTrackerAvailableChanged(@NonNull IVivoSpatializer spatializer, boolean available) {
            Objects.toString(spatializer);

            if (!available) {
                if (listener != null) {
                    listener.onTurnOffSpatialAudio(true);
                }
            }

        }
    }

    /**
     * Mirrors the Google state listener for vivo's client: both the available and enabled
     * callbacks act only when the new value is false.
     */
    @Keep
    public class VsaOnSpatializerStateChangedListener implements IVivoSpatializer.OnSpatializerStateChangedListener {

        private VsaOnSpatializerStateChangedListener() {}

        @Override
        public void onSpatializerAvailableChanged(@NonNull IVivoSpatializer spatializer, boolean available) {
            Objects.toString(spatializer);

            if (!available) {
                if (listener != null) {
                    listener.onTurnOffSpatialAudio(true);
                }
            }

        }

        @Override
        public void onSpatializerEnabledChanged(@NonNull IVivoSpatializer spatializer, boolean enabled) {
            Objects.toString(spatializer);

            if (!enabled) {
                if (listener != null) {
                    listener.onTurnOffSpatialAudio(true);
                }
            }
        }
    }

    /**
     * Passes head pose values from vivo's client to the app. It is registered on API 28 and up,
     * whichever spatializer ran the state checks.
     */
    @Keep
    public class VsaOnVHeadToSoundstagePoseUpdatedListener implements IVivoSpatializer.OnVHeadToSoundstagePoseUpdatedListener {

        private VsaOnVHeadToSoundstagePoseUpdatedListener() {}

        @Override
        public void onHeadToSoundstagePoseUpdated(@NonNull IVivoSpatializer spatializer, @NonNull float[] floats) {

            Thread.currentThread().getName();

            Objects.toString(spatializer);
            Arrays.toString(floats);

            // Needs at least three values and forwards only the first three. For example, a
            // four-element array sends elements 0, 1 and 2, while a two-element array is dropped
            // silently.
            if (floats != null && floats.length >= 3) {
                if (listener != null) {
                    listener.onHeadPoseUpdated(floats[0], floats[1], floats[2]);
                }
            }

        }
    }

    @Override
    public void startSpatializer(Context ctx) {
        // Must come first, because both getters throw NullPointerException while audioManager is
        // null.
        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

        // -999 is only a starting value for the log below; each branch overwrites it before it is
        // logged.
        int saLevel = -999;
        boolean isEnabled = false;
        boolean isAvailable = false;
        boolean isHeadTrackerAvailable = false;

        // Each failed check below returns early, before any listener is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            saLevel = getGsaSpatializer().getImmersiveAudioLevel();
            // Only the multichannel immersive level continues; any other level ends start here.
            if (saLevel != Spatializer.SPATIALIZER_IMMERSIVE_LEVEL_MULTICHANNEL) {
                Log.e(TAG, "GoogleSpatializer Not supported, saLevel: " + saLevel);
                return;
            }

            isEnabled = getGsaSpatializer().isEnabled();
            if (!isEnabled) {
                Log.e(TAG, "GoogleSpatializer disabled, isEnabled: " + isEnabled);

                return;
            }

            isAvailable = getGsaSpatializer().isAvailable();
            isHeadTrackerAvailable = getGsaSpatializer().isHeadTrackerAvailable();
            // Continues when either flag is true. For example, isAvailable false with
            // isHeadTrackerAvailable true still goes on; only both being false stops here.
            if (!isAvailable && !isHeadTrackerAvailable) {
                Log.e(TAG, "GoogleSpatializer isAvailable: " + isAvailable + ", isHeadTrackerAvailable: " + isHeadTrackerAvailable);
                return;
            }

        }
        else {
            saLevel = getVsaClient().getImmersiveAudioLevel();
            // Only level 1 from vivo's client continues; every other value returns.
            if (saLevel != 1) {
                Log.e(TAG, "VivoSpatializer Not supported, saLevel: " + saLevel);
                return;
            }

            isEnabled = getVsaClient().isEnabled();
            if (!isEnabled) {
                Log.e(TAG, "VivoSpatializer disabled, isEnabled: " + isEnabled);

                return;
            }

            isAvailable = getVsaClient().isAvailable();
            isHeadTrackerAvailable = getVsaClient().isHeadTrackerAvailable();
            if (!isAvailable && !isHeadTrackerAvailable) {
                Log.e(TAG, "VivoSpatializer isAvailable: " + isAvailable + ", isHeadTrackerAvailable: " + isHeadTrackerAvailable);
                return;
            }
        }

        Log.e(TAG, "startVivoSpatializer isEnabled: " + isEnabled + ", mSa.isAvailable: " + isAvailable + ", isHeadTrackerAvailable: " + isHeadTrackerAvailable + ", mSa.getImmersiveAudioLevel: " + saLevel);

        // This check calls getVsaClient on every API level, so the vivo client is created even
        // when the Google spatializer passed the checks above.
        if (!getVsaClient().isSupported()) {
            Log.e(TAG, "VSA (Spatializer) is NOT supported on this device");
        }
        else {

            //对于vivo enabled, available关闭后，都通知app关闭
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Callbacks are delivered through ctx.getMainExecutor(), which needs API 28. The
                // listeners are kept in fields so stopSpatializer can remove the same objects.
                gsaHeadTrackerListener = new GsaOnHeadTrackerAvailableListener();
                getGsaSpatializer().addOnHeadTrackerAvailableListener(ctx.getMainExecutor(), gsaHeadTrackerListener);

                gsaStateListener = new GsaOnSpatializerStateChangedListener();

                getGsaSpatializer().addOnSpatializerStateChangedListener(ctx.getMainExecutor(), gsaStateListener);

            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                // On API 28 to 32, the two state listeners go on vivo's client instead of Google's
                // spatializer.
                vsaHeadTrackerListener = new VsaOnHeadTrackerAvailableListener();
                getVsaClient().addOnHeadTrackerAvailableListener(ctx.getMainExecutor(), vsaHeadTrackerListener);

                vsaStateListener = new VsaOnSpatializerStateChangedListener();

                getVsaClient().addOnSpatializerStateChangedListener(ctx.getMainExecutor(), vsaStateListener);
            }
            else {
                // Below API 28 nothing is registered, and the pose step is skipped as well.
                Log.e(TAG, "not support such api level: " + Build.VERSION.SDK_INT);

                return;
            }

            // Reached on API 28 and up from either branch above, so the pose listener is always
            // registered on vivo's client.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                vsaPoseListener = new VsaOnVHeadToSoundstagePoseUpdatedListener();
                getVsaClient().addOnVHeadToSoundstagePoseUpdatedListener(ctx.getMainExecutor(), vsaPoseListener);
            }
            else {
                Log.e(TAG, "not support such api level: " + Build.VERSION.SDK_INT);
            }
        }

    }

    @Override
    public void stopSpatializer() {

        // Uses the same API split as startSpatializer, so each listener is removed from the object
        // it was added to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // the spatializer may exist without registered listeners when start returned early
            if (gsaSpatializer != null && gsaHeadTrackerListener != null && gsaStateListener != null) {
                getGsaSpatializer().removeOnHeadTrackerAvailableListener(gsaHeadTrackerListener);
                gsaHeadTrackerListener = null;

                getGsaSpatializer().removeOnSpatializerStateChangedListener(gsaStateListener);
                gsaStateListener = null;
            }


        }
        else {
            // A null vsaClient means startSpatializer never reached the vivo client, so there is
            // nothing to remove on that side.
            if (vsaClient != null) {
                getVsaClient().removeOnHeadTrackerAvailableListener(vsaHeadTrackerListener);
                vsaHeadTrackerListener = null;

                getVsaClient().removeOnSpatializerStateChangedListener(vsaStateListener);
                vsaStateListener = null;
            }
        }

        // Runs on every API level, because startSpatializer registers the pose listener on vivo's
        // client in both branches.
        if (vsaClient != null) {
            getVsaClient().removeOnVHeadToSoundstagePoseUpdatedListener(vsaPoseListener);
            vsaPoseListener = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @NonNull
    public final Spatializer getGsaSpatializer() {
        // Throws NullPointerException with this message if startSpatializer has not yet stored an
        // AudioManager.
        Objects.requireNonNull(audioManager, "AudioManager is null for Google Spatializer");

        // Fetched once and cached, so later add and remove calls use the same Spatializer
        // instance.
        if (gsaSpatializer == null) {
            Log.e(TAG, "getGsa, +++++++++++++ Using Google API on Android T +++++++++++++");

            gsaSpatializer = audioManager.getSpatializer();
        }
        return gsaSpatializer;
    }

    @NonNull
    public final VivoSpatializerClient getVsaClient() {
        // Fails the same way as the Google getter when audioManager is still null.
        Objects.requireNonNull(audioManager, "AudioManager is null for VivoSpatializerClient");

        // Created once and cached, so listeners are added to and removed from the same client.
        if (vsaClient == null) {
            Log.e(TAG, "getVsa, +++++++++++++ Using vivo API +++++++++++++");

            vsaClient = VivoSpatializerClient.getInstance(audioManager);
        }
        return vsaClient;
    }


}
