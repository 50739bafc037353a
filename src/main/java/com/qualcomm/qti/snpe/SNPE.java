package com.qualcomm.qti.snpe;

import android.content.Context;

import com.qualcomm.qti.snpe.internal.NativeNetwork;
import com.qualcomm.qti.snpe.internal.util.IOUtil;
import com.qualcomm.qti.snpe.internal.util.NativeBufferOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The entry point of Snapdragon Neural Processing Engine (SNPE) for
 * 3rd-party developers.
 *
 * <p>
 * Networks are created through {@link NeuralNetworkBuilder}. The native
 * libraries are loaded and initialized on first use.
 * </p>
 *
 * @see NeuralNetwork for what you can do
 * @see NeuralNetwork.Runtime for which computational units are supported
 * @see NeuralNetwork.PerformanceProfile to optimize lower power usage or minimum latency
 */
@SuppressWarnings("JniMissingFunction")
public abstract class SNPE {
    public static final String LOG_TAG = "snpe-android";
    private static boolean sInitialized;
    private static String sRuntimeVersion;
    public static Logger logger = new Logger();

    public static class Logger {
        /**
         * init runs first because the native logging call needs the libraries loaded.
         */
        public boolean initializeLogging(String runtimeDirectory, NeuralNetwork.LogLevel loglevel) {
            SNPE.init(runtimeDirectory);
            // The enum ordinal is passed, so reordering LogLevel constants changes the value the
            // native side receives.
            return nativeInitializeLogging(loglevel.ordinal());
        }

        /**
         * Unlike initializeLogging, this does not call init. It expects an earlier builder,
         * version query or initializeLogging call to have loaded the libraries.
         */
        public boolean setLogLevel(NeuralNetwork.LogLevel loglevel) {
            return nativeSetLogLevel(loglevel.ordinal());
        }

        public boolean terminateLogging() {
            return nativeTerminateLogging();
        }

        /**
         * Private, so the static logger field is the only instance.
         */
        private Logger() {
        }
    }

    /**
     * A utility class to configure the process of building
     * {@link com.qualcomm.qti.snpe.NeuralNetwork} object.
     *
     * <p>When building the {@link com.qualcomm.qti.snpe.NeuralNetwork} instances,
     * clients may have a few optional parameters, and this class offers chained
     * calls to setup these parameters to reduce clutter. All the setter methods
     * of this class support the chained call in which the setter methods return
     * this.</p>
     */
    public static class NeuralNetworkBuilder {
        private boolean mIsDebugEnabled;
        private boolean mIsCpuFallbackEnabled;
        private boolean mIsInitCacheEnabled;
        private NativeBufferOutputStream mModelBuffer;
        private File mModelFile;
        private boolean mUseUserSuppliedBuffers;
        /**
         * The default order is CPU only. setRuntimeOrder replaces the whole array.
         */
        private NeuralNetwork.Runtime[] mRuntimeOrder = new NeuralNetwork.Runtime[] {
                NeuralNetwork.Runtime.CPU
        };
        private NeuralNetwork.PerformanceProfile mPerformanceProfile = NeuralNetwork.PerformanceProfile.DEFAULT;
        private NeuralNetwork.ProfilingLevel mProfilingLevel = NeuralNetwork.ProfilingLevel.BASIC;
        private NeuralNetwork.ExecutionPriorityHint mExecutionPriorityHint = NeuralNetwork.ExecutionPriorityHint.NORMAL;
        private final Map<String, int[]> mInputDimensions = new HashMap<>();
        private final Set<String> mOutputLayerNames = new HashSet<>();
        private boolean mUnsignedPD = false;
        private NeuralNetwork.RuntimeCheckOption mRuntimeCheckOption = NeuralNetwork.RuntimeCheckOption.NORMAL_CHECK;
        private boolean mCpuFixedPointMode = false;
        /**
         * This starts true and is updated only when build() checks the cache file.
         */
        private boolean mIsDLCacheAvailable = true;
        private String mStorageDirectory = "";
        private String mDlCachePath = "";

        /**
         * Constructs a NeuralNetworkBuilder, initializing SNPE if needed.
         *
         * @param runtimeDirectory the runtime directory passed to the native
         *                         initialization
         */
        public NeuralNetworkBuilder(String runtimeDirectory) {
            SNPE.init(runtimeDirectory);
        }

        /**
         * If a cached DLC exists at mDlCachePath, it replaces the configured
         * model. Records whether the cached DLC was available.
         */
        private void handleDLCaching() {
            // Any exception here is swallowed and the configured model stays in place.
            try {
                File targetFile = new File(mDlCachePath);
                // This overwrites the default of true with the actual file state, and it is passed
                // to the native network.
                mIsDLCacheAvailable = targetFile.exists();
                if (mIsDLCacheAvailable) {
                    // Clearing both models first releases any stream buffer, so only the cached
                    // file remains.
                    resetModel();
                    mModelFile = targetFile;
                }
            } catch (Exception ex) {
                if (mIsDebugEnabled) {
                    ex.getMessage();
                }
            }
        }

        /**
         * Clears the fields that exist for a call to setModel(File)
         */
        private void resetFileModel() {
            mModelFile = null;
        }

        /**
         * Clears the fields set by both setModel(InputStream, int) and
         * setModel(File).
         */
        private void resetModel() {
            resetStreamModel();
            resetFileModel();
        }

        /**
         * Clears the fields that exist for a call to setModel(InputStream,
         * int).
         */
        private void resetStreamModel() {
            // release() is called at most once per buffer, because the field is nulled right
            // after.
            if (mModelBuffer != null) {
                mModelBuffer.release();
                mModelBuffer = null;
            }
        }

        /**
         * Selects a Runtime for use in constructing a NativeNetwork.
         *
         * @return The first Runtime in the client-supplied array
         *         mRuntimeOrder for which isRuntimeSupported() returns
         *         true.
         */
        private NeuralNetwork.Runtime selectRuntime() {
            NeuralNetwork.Runtime selected = null;
            // Runtimes are tried in priority order and the first supported one wins. With the
            // default order only CPU is tried.
            for (NeuralNetwork.Runtime runtime : mRuntimeOrder) {
                if (isRuntimeSupported(runtime)) {
                    selected = runtime;
                    break;
                }
            }

            // Thrown when none of the listed runtimes is available under the current runtime check
            // option.
            if (selected == null) {
                throw SnpeError.getInstance().getIllegalError(SnpeError.Error.RUNTIME_TARGET_NOT_SUPPORTED_ERROR);
            }
            return selected;
        }

        /**
         * Builds a NeuralNetwork using the configured parameters and model.
         *
         * @return A newly-constructed NeuralNetwork.
         * @throws ModelNotSet If the model to use for the network is not set.
         * @see NeuralNetworkBuilder#setPerformanceProfile(NeuralNetwork.PerformanceProfile)
         * @see NeuralNetworkBuilder#setDebugEnabled(boolean)
         * @see NeuralNetworkBuilder#setRuntimeOrder(NeuralNetwork.Runtime...)
         * @see NeuralNetworkBuilder#setModel(InputStream, int)
         * @see NeuralNetworkBuilder#setUseUserSuppliedBuffers(boolean)
         */
        public NeuralNetwork build() {
            // The runtime is chosen before caching is considered, because caching applies only to
            // DSP and AIP.
            final NeuralNetwork.Runtime selectedRuntime = selectRuntime();
            if ((selectedRuntime == NeuralNetwork.Runtime.DSP || selectedRuntime == NeuralNetwork.Runtime.AIP)
                    && mIsInitCacheEnabled) {
                // This may replace a stream or file model with the cached DLC file when one exists
                // at mDlCachePath.
                handleDLCaching();
            }
            // The stream buffer takes priority over a file. After a stream build the buffer is
            // released, so a second build() without a new setModel throws ModelNotSet.
            if (mModelBuffer != null) {
                //noinspection UnnecessaryLocalVariable
                NeuralNetwork network = new NativeNetwork(selectedRuntime, mModelBuffer, mOutputLayerNames, mIsDebugEnabled,
                        mPerformanceProfile, mProfilingLevel, mExecutionPriorityHint, mIsCpuFallbackEnabled,
                        mUnsignedPD, mUseUserSuppliedBuffers, mIsInitCacheEnabled, mIsDLCacheAvailable,
                        mCpuFixedPointMode, mStorageDirectory, mDlCachePath, mInputDimensions);
                // The buffer is released right after the network is constructed from it.
                resetStreamModel();
                return network;
            } else if (mModelFile != null) {
                //noinspection UnnecessaryLocalVariable
                NeuralNetwork network = new NativeNetwork(selectedRuntime, mModelFile, mOutputLayerNames, mIsDebugEnabled,
                        mPerformanceProfile, mProfilingLevel, mExecutionPriorityHint, mIsCpuFallbackEnabled,
                        mUnsignedPD, mUseUserSuppliedBuffers, mIsInitCacheEnabled, mIsDLCacheAvailable,
                        mCpuFixedPointMode, mStorageDirectory, mDlCachePath, mInputDimensions);
                // The file model is kept, so the builder can build again from the same file.
                return network;
            } else throw new ModelNotSet();
        }

        public boolean isRuntimeSupported(NeuralNetwork.Runtime runtime) {
            return NativeNetwork.isRuntimeAvailable(runtime, mRuntimeCheckOption);
        }

        /**
         * Set to enable CPU fallback mode.
         *
         * @param isCpuFallbackEnabled true, if cpu fallback mode is to be enabled,
         *            false otherwise
         * @return A reference to this builder
         */
        public NeuralNetworkBuilder setCpuFallbackEnabled(boolean isCpuFallbackEnabled) {
            mIsCpuFallbackEnabled = isCpuFallbackEnabled;
            return this;
        }

        /**
         * Set to enable CPU fixed-point mode.
         *
         * @param cpuFixedPointMode true, if cpu fixed point mode is to be
         *            enabled, false otherwise
         * @return A reference to this builder
         */

        public NeuralNetworkBuilder setCpuFixedPointMode(boolean cpuFixedPointMode) {
            mCpuFixedPointMode = cpuFixedPointMode;
            return this;
        }

        /**
         * Sets whether debugging is enabled for the network.
         *
         * @param isDebugEnabled boolean indicating if we should enable debugging;
         *            defaults to false
         * @return A reference to this builder
         */
        public NeuralNetworkBuilder setDebugEnabled(boolean isDebugEnabled) {
            mIsDebugEnabled = isDebugEnabled;
            return this;
        }

        /**
         * For the Builder instance, sets an execution priority hint value.
         *
         * @param executionPriority The desired execution priority hint value
         * @return this builder
         * @see NeuralNetwork.ExecutionPriorityHint
         */
        public NeuralNetworkBuilder setExecutionPriorityHint(NeuralNetwork.ExecutionPriorityHint executionPriority) {
            if (executionPriority == null) {
                throw SnpeError.getInstance().getIllegalError(SnpeError.Error.EXECUTION_PRIORITY_NULL_ERROR);
            }

            mExecutionPriorityHint = executionPriority;
            return this;
        }

        /**
         * Sets whether it is allowed to create DLC with cache and load
         * cache if it is available.
         *
         * It is by default disabled.
         *
         * @param enable enables / disables init caching w.r.t. DLC
         * @param tag defines a tag that names the cached DLC file.
         * @param ctx Android context. Used for getting the on-device DLC
         *            caching directory.
         */
        public NeuralNetworkBuilder setInitCacheEnabled(boolean enable, String tag, Context ctx)
        throws SnpeError.IllegalArgsOrStateException
        {
            // The tag is validated and the cache path recorded even when enable is false.
            if (tag == null) {
                throw SnpeError.getInstance().getIllegalError(SnpeError.Error.CACHE_TAG_NULL_ERROR);
            }

            // The emptiness check trims the tag, but the untrimmed tag is used in the path.
            if (tag.trim().isEmpty()) {
                throw SnpeError.getInstance().getIllegalError(SnpeError.Error.CACHE_TAG_EMPTY_ERROR);
            }

            if (ctx == null) {
                throw SnpeError.getInstance().getIllegalError(SnpeError.Error.CONTEXT_NULL_ERROR);
            }

            // For example, tag "net1" gives "<filesDir>/net1.dlc". Since caching can only be
            // enabled here, mDlCachePath is always non-empty when mIsInitCacheEnabled is true.
            mDlCachePath = ctx.getFilesDir() + "/" + tag + ".dlc";
            mIsInitCacheEnabled = enable;
            return this;
        }

        /**
         * For the Builder instance, sets the maximum input dimensions that will
         * be supplied to the NeuralNetwork.
         *
         * @param dims A map of
         *            (inputName, dimensions) for the maximum input
         *            dimensions
         * @return this builder
         */
        public NeuralNetworkBuilder setInputDimensions(Map<String, int[]> dims) {
            if (dims == null) {
                throw SnpeError.getInstance().getIllegalError(SnpeError.Error.INPUT_DIMEN_NULL_OR_EMPTY_ERROR);
            }
            // Entries replace the previous map entirely. An empty map is accepted and clears the
            // dimensions. The int arrays are shared with the caller, not copied.
            mInputDimensions.clear();
            mInputDimensions.putAll(dims);
            return this;
        }

        /**
         * Sets the DLC in the form of an InputStream from which the DLC can be
         * read.
         *
         * @param dlc The InputStream from which the model can be read
         * @param dlcSize The number of bytes available in the InputStream
         * @return This builder
         * @throws IOException If an error occurs reading from the input stream.
         */
        public NeuralNetworkBuilder setModel(InputStream dlc, int dlcSize) throws IOException {
            // The previous model is cleared before the stream is read. If reading throws, the
            // builder is left with no model.
            resetModel();
            mModelBuffer = IOUtil.bufferFromStream(dlc, dlcSize);
            return this;
        }

        /**
         * Sets the output layers to retrieve from the network
         *
         * @param layerNames names of the layers to return from the network
         * @throws SnpeError.IllegalArgsOrStateException if {@code layerNames} is null
         * @return this builder
         */
        public NeuralNetworkBuilder setOutputLayers(String... layerNames) {
            if (layerNames == null) {
                throw SnpeError.getInstance().getIllegalError(SnpeError.Error.OUTPUT_LAYER_NULL_ERROR);
            }
            mOutputLayerNames.clear();
            // Duplicate names collapse into one entry. An empty argument list clears the set.
            mOutputLayerNames.addAll(Arrays.asList(layerNames));
            return this;
        }

        /**
         * Set a performance profile for a neural network object.
         *
         * @return A reference to this builder
         * @throws SnpeError.IllegalArgsOrStateException if {@code performanceProfile} is null
         * @see #build()
         */
        public NeuralNetworkBuilder setPerformanceProfile(NeuralNetwork.PerformanceProfile performanceProfile) {
            if (performanceProfile == null) {
                throw SnpeError.getInstance().getIllegalError(SnpeError.Error.PERFORMANCE_PROFILE_NULL_ERROR);
            }
            mPerformanceProfile = performanceProfile;
            return this;
        }

        /**
         * Sets the profiling detail.
         *
         * @param profilingLevel A profiling level to set
         * @return A reference to this builder.
         * @throws SnpeError.IllegalArgsOrStateException if {@code profilingLevel} is null
         */
        public NeuralNetworkBuilder setProfilingLevel(NeuralNetwork.ProfilingLevel profilingLevel) {
            if (profilingLevel == null) {
                throw SnpeError.getInstance().getIllegalError(SnpeError.Error.PROFILE_LEVEL_NULL_ERROR);
            }
            mProfilingLevel = profilingLevel;
            return this;
        }

        /**
         * Optionally disable specific runtime capability check(s)
         * Normal check by default
         *
         * @param runtimeCheckOption @see NeuralNetwork.RuntimeCheckOption
         * @return this builder
         */
        public NeuralNetworkBuilder setRuntimeCheckOption(NeuralNetwork.RuntimeCheckOption runtimeCheckOption) {
            mRuntimeCheckOption = runtimeCheckOption;
            return this;
        }

        /**
         * Sets the ordering of runtimes for network execution, based on their
         * availability on the device starting with the first one supplied as
         * highest priority.
         *
         * @param runtime A variable argument of Runtime target, of which index
         *            zero is the most preferred.
         * @return A reference to the builder
         * @throws SnpeError.IllegalArgsOrStateException if {@code runtime} is null or empty, or if
         *   contains any null for {@link com.qualcomm.qti.snpe.NeuralNetwork.Runtime}
         * @see #build()
         */
        public NeuralNetworkBuilder setRuntimeOrder(NeuralNetwork.Runtime... runtime) {
            // All checks finish before the field is replaced, so a rejected call keeps the
            // previous order.
            if (runtime == null || runtime.length == 0) {
                throw SnpeError.getInstance().getIllegalError(SnpeError.Error.RUNTIME_ORDER_NULL_OR_EMPTY_ERROR);
            }

            // check for null runtime value in list of runtimes
            for (NeuralNetwork.Runtime element : runtime) {
                if (element == null) {
                    throw SnpeError.getInstance().getIllegalError(SnpeError.Error.RUNTIME_NULL_ERROR);
                }
            }

            // This copies the array, so later changes to the caller's array do not affect the
            // order.
            mRuntimeOrder = new NeuralNetwork.Runtime[runtime.length];
            System.arraycopy(runtime, 0, mRuntimeOrder, 0, runtime.length);
            return this;
        }

        /**
         * Sets the optional writable storage directory parameter.
         *
         * @param path A writable directory path
         * @return A reference to this builder
         * @throws SnpeError.SnpeIOException, if path is null or empty, if directory doesn't exist,
         * that is not a directory, that doesn't have read access, or if it doesn't have write access
         */

        public NeuralNetworkBuilder setStorageDirectory(String path) throws SnpeError.SnpeIOException {
           // Checks run in this order and stop at the first failure, so a missing directory
           // reports existence rather than permissions.
           if (path == null) {
              throw SnpeError.getInstance().getIOError(SnpeError.Error.DIRECTORY_PATH_NULL_ERROR);
           }

           if (path.trim().isEmpty()) {
              throw SnpeError.getInstance().getIOError(SnpeError.Error.DIRECTORY_PATH_EMPTY_ERROR);
           }

           File dir = new File(path);

           // check if the directory exists
           if (!dir.exists()) {
              throw SnpeError.getInstance().getIOError(SnpeError.Error.DIRECTORY_EXISTENCE_ERROR,
                      dir.getAbsolutePath());
           }

           // check if the file is a directory (and not a file)
           if(!dir.isDirectory()) {
              throw SnpeError.getInstance().getIOError(SnpeError.Error.NOT_A_DIRECTORY_ERROR,
                      dir.getAbsolutePath());
           }

           // check if we can read from the directory
           if (!dir.canRead()) {
              throw SnpeError.getInstance().getIOError(SnpeError.Error.FILE_READ_ERROR,
                      dir.getAbsolutePath());
           }

           // check if we can write into the directory
           if (!dir.canWrite()) {
              throw SnpeError.getInstance().getIOError(SnpeError.Error.FILE_WRITE_ERROR, dir.getAbsolutePath());
           }

           // The path is stored as given, not as the absolute path used in the error messages. It
           // is checked only at this call, not again at build().
           mStorageDirectory = path;
           return this;
        }

        /**
         * Sets untrusted or unsigned PD usage for builder instance.
         *
         * @return this builder
         */
        public NeuralNetworkBuilder setUnsignedPD(boolean enable) {
           mUnsignedPD = enable;
           return this;
        }

        /**
         * Sets whether user supplied buffer(s) will be used as inputs and outputs.
         *
         * @param enable User supplied buffers are used if true.
         *            defaults value is false
         * @return A reference to this builder
         */
        public NeuralNetworkBuilder setUseUserSuppliedBuffers(boolean enable) {
            mUseUserSuppliedBuffers = enable;
            return this;
        }

        /**
         * Switches to a file model. The stream model set earlier is released.
         */
        public NeuralNetworkBuilder setModel(File dlc) throws IOException {
            if (dlc == null) {
                throw SnpeError.getInstance().getIllegalError(SnpeError.Error.MODEL_FILE_NULL_ERROR);
            }

            // Validation happens before resetModel, so a rejected file leaves the previous model
            // in place.
            if (!dlc.exists()) {
                throw SnpeError.getInstance().getIOError(SnpeError.Error.FILE_EXISTENCE_ERROR, dlc.getAbsolutePath());
            }

            if (!dlc.canRead()) {
                throw SnpeError.getInstance().getIOError(SnpeError.Error.FILE_READ_ERROR, dlc.getAbsolutePath());
            }

            resetModel();
            mModelFile = dlc;
            return this;
        }

        /**
         * Thrown by build() when neither a stream nor a file model is set.
         */
        public static class ModelNotSet extends RuntimeException {
        }
    }

    private static native boolean nativeAddOpPackage(String container);

    private static native boolean nativeInitializeLogging(int loglevelBitmask);

    private static native boolean nativeSetLogLevel(int loglevelBitmask);

    private static native boolean nativeTerminateLogging();

    private static native void nativeInit(String runtimeDirectory);

    private static native String nativeGetRuntimeVersion();

    private SNPE() {
    }

    // Loads the native libraries and initializes the runtime once.
    private static synchronized void init(String runtimeDirectory) {
        if (!sInitialized) {
            // Both libraries are loaded, in this order, before any native method is called.
            // nativeInit is the first native call made.
            System.loadLibrary("SNPE");
            System.loadLibrary("snpe-android");
            try {
                nativeInit(runtimeDirectory);
            } catch (IllegalStateException ex) {
                throw SnpeError.getInstance().getSnpeNativeError(ex.getMessage());
            }
            sInitialized = true;
        }
    }

    /**
     * runtimeDirectory only takes effect on the first init in the process. Later calls ignore it.
     */
    public static String getRuntimeVersion(String runtimeDirectory) {
        init(runtimeDirectory);
        // The version is cached after the first non-null result. A null result is queried again on
        // the next call.
        if (sRuntimeVersion == null) {
            sRuntimeVersion = nativeGetRuntimeVersion();
        }
        return sRuntimeVersion;
    }

    /**
     * Adds a supplemental library to be loaded for SNPE runtime Op Package
     * execution.
     *
     * @return true if successful, false otherwise or if {@code container} is null.
     */
    public static boolean addOpPackage(String runtimeDirectory, String container) {
        // init runs before the null check, so the libraries are loaded even when container is
        // null.
        init(runtimeDirectory);
        if (container == null) {
            return false;
        }
        return nativeAddOpPackage(container);
    }
}
