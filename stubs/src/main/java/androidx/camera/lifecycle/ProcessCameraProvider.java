// Stand-in for CameraX's ProcessCameraProvider (not served; the camera is a device): binds use cases to a
// lifecycle. Frames come from deliverFrame (a caller or test hands the images over); they reach the
// bound use cases whose lifecycle is at least STARTED. A destroyed lifecycle unbinds its use cases.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraX;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private CameraX cameraX;
    private final Map<UseCase, LifecycleOwner> bound = new LinkedHashMap<>();

    private ProcessCameraProvider() {
    }

    /** The process's provider, its camera stack initialised on first use. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        synchronized (INSTANCE) {
            if (INSTANCE.cameraX == null) {
                CallbackToFutureAdapter.getFuture(completer -> c(INSTANCE, new CameraX(), completer));
            }
        }
        return CallbackToFutureAdapter.getFuture(completer -> {
            completer.set(INSTANCE);
            return "ProcessCameraProvider-getInstance";
        });
    }

    /** Initialises the provider with the camera stack and completes with it. */
    @SuppressWarnings("unchecked")
    public static Object c(ProcessCameraProvider provider, CameraX cameraX, CallbackToFutureAdapter.Completer completer) {
        synchronized (provider) {
            provider.cameraX = cameraX;
        }
        completer.set(cameraX);
        return "ProcessCameraProvider-initializeCameraX";
    }

    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to create use case mediator with destroyed lifecycle.");
        }
        synchronized (this) {
            for (UseCase useCase : useCases) {
                LifecycleOwner owner = bound.get(useCase);
                if (owner != null && owner != lifecycleOwner) {
                    throw new IllegalStateException("Use case " + useCase + " already bound to a different lifecycle.");
                }
                bound.put(useCase, lifecycleOwner);
            }
        }
        lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                synchronized (ProcessCameraProvider.this) {
                    bound.values().removeIf(owner -> owner == source);
                }
            }
        });
        return new Camera() {
        };
    }

    public synchronized boolean isBound(UseCase useCase) {
        return bound.containsKey(useCase);
    }

    public synchronized void unbind(UseCase... useCases) {
        for (UseCase useCase : useCases) {
            bound.remove(useCase);
        }
    }

    public synchronized void unbindAll() {
        bound.clear();
    }

    /**
     * Stand-in device hook: the camera captures this picture (clockwise rotationDegrees makes it upright)
     * and hands it to every bound use case whose lifecycle is at least STARTED.
     */
    public void deliverFrame(Bitmap frame, int rotationDegrees) {
        List<UseCase> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<UseCase, LifecycleOwner> e : bound.entrySet()) {
                if (e.getValue().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    targets.add(e.getKey());
                }
            }
        }
        for (UseCase useCase : targets) {
            useCase.deliverFrame(frame, rotationDegrees);
        }
    }
}
