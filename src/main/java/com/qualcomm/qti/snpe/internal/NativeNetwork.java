/*
 * Wraps a native network handle behind the NeuralNetwork interface. Each constructor packs its
 * options into a JniInputBundle, creates the native network from a file path or a native buffer
 * address, and then calls init, which reads the model's metadata and checks the selected output
 * layers. The float execute sends per-tensor headers plus a separate array of the tensors' direct
 * buffers, and wraps each returned output in a new NativeFloatTensor. The user-buffer execute
 * sends only handles and names, then updates quantization values on TF8 output tensors. release
 * and finalize free the handle.
 */
package com.qualcomm.qti.snpe.internal;

import android.os.SystemClock;
import android.util.Pair;

import com.qualcomm.qti.snpe.FloatTensor;
import com.qualcomm.qti.snpe.NeuralNetwork;
import com.qualcomm.qti.snpe.SnpeError;
import com.qualcomm.qti.snpe.TF8UserBufferTensor;
import com.qualcomm.qti.snpe.Tensor;
import com.qualcomm.qti.snpe.TensorAttributes;
import com.qualcomm.qti.snpe.UserBufferTensor;
import com.qualcomm.qti.snpe.internal.util.JniInputBundle;
import com.qualcomm.qti.snpe.internal.util.JniOutputBundle;
import com.qualcomm.qti.snpe.internal.util.NativeBufferOutputStream;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NativeNetwork implements NeuralNetwork {
  /**
   * Shared by all instances and touched only inside the static synchronized isRuntimeAvailable; it
   * keeps the first answer for each runtime.
   */
  private static final HashMap<Runtime, Boolean> mRuntimeAvailability
      = new HashMap<Runtime, Boolean>();

  /**
   * 0 means no native network exists, either before initialization or after release.
   */
  private long mNativeHandle = 0;

  private Set<String> mOutputLayerNames;
  private TensorAttributesMap mInputTensors;
  private TensorAttributesMap mOutputTensors;
  private String mModelVersion;
  private Runtime mTargetRuntime;
  private boolean mIsDebugEnabled;

  public NativeNetwork(Runtime runtime, File container, Set<String> layerNames,
      boolean enableInitCache, PerformanceProfile profile, ProfilingLevel profilingLevel,
      ExecutionPriorityHint priority, boolean enableUserlogs, boolean useAdvancedQuantization,
      boolean enableL1Caching, boolean splitNetwork, boolean compileOnly, boolean useCaching,
      String failIfCacheMiss, String forceRecompile, Map<String, int[]> outputTensorNamesWithDims) {
    // The same bundle layout is used for both file-based and buffer-based creation.
    JniInputBundle inputBundle = createInitBundle(runtime, layerNames, enableInitCache, profile,
        profilingLevel, priority, enableUserlogs, useAdvancedQuantization, enableL1Caching,
        splitNetwork, compileOnly, useCaching, failIfCacheMiss, forceRecompile,
        outputTensorNamesWithDims);
    ByteBuffer inputBundleBuffer = inputBundle.marshall();
    SystemClock.elapsedRealtime();

    try {
      mNativeHandle = nativeInitFromFile(container.getAbsolutePath(), inputBundleBuffer,
          inputBundleBuffer.capacity());
    } catch (IllegalStateException e) {
      throw SnpeError.getInstance().getSnpeNativeError(e.getMessage());
    }
    SystemClock.elapsedRealtime();

    // init needs mNativeHandle, so it can run only after native creation succeeds.
    init(runtime, layerNames, enableInitCache);
  }

  public NativeNetwork(Runtime runtime, NativeBufferOutputStream container, Set<String> layerNames,
      boolean enableInitCache, PerformanceProfile profile, ProfilingLevel profilingLevel,
      ExecutionPriorityHint priority, boolean enableUserlogs, boolean useAdvancedQuantization,
      boolean enableL1Caching, boolean splitNetwork, boolean compileOnly, boolean useCaching,
      String failIfCacheMiss, String forceRecompile, Map<String, int[]> outputTensorNamesWithDims) {
    JniInputBundle inputBundle = createInitBundle(runtime, layerNames, enableInitCache, profile,
        profilingLevel, priority, enableUserlogs, useAdvancedQuantization, enableL1Caching,
        splitNetwork, compileOnly, useCaching, failIfCacheMiss, forceRecompile,
        outputTensorNamesWithDims);
    ByteBuffer inputBundleBuffer = inputBundle.marshall();
    SystemClock.elapsedRealtime();

    try {
      mNativeHandle = nativeInitFromBuffer(container.getNativeAddress(), inputBundleBuffer,
          inputBundleBuffer.capacity());
    } catch (IllegalStateException e) {
      throw SnpeError.getInstance().getSnpeNativeError(e.getMessage());
    }
    SystemClock.elapsedRealtime();

    // As with the file constructor, metadata is read only once a handle exists.
    init(runtime, layerNames, enableInitCache);
  }

  /**
   * Checks run in this order: not null, a NativeFloatTensor (the cast in execute depends on this),
   * a name the model lists as an input, and finally a shape that matches the model's dims for that
   * input.
   */
  private void assertInputTensor(String name, Tensor inputTensor) {
    if (inputTensor == null) {
      throw SnpeError.getInstance().getInvalidInputError(SnpeError.Error.INVALID_TENSOR_NULL, name);
    }

    if (!(inputTensor instanceof NativeFloatTensor)) {
      throw SnpeError.getInstance()
          .getInvalidInputError(SnpeError.Error.INVALID_TENSOR_INSTANCE,
              "" + NativeFloatTensor.class);
    }

    if (!mInputTensors.containsKey(name)) {
      throw SnpeError.getInstance()
          .getInvalidInputError(SnpeError.Error.INVALID_INPUT_NETWORK_TENSORS, name);
    }

    TensorUtil.assertShape(name, mInputTensors.get(name).getDims(), inputTensor.getShape());
  }

  /**
   * Unlike the float overload, this one does not compare the tensor's shape.
   */
  private void assertInputTensor(String name, UserBufferTensor inputTensor) {
    if (inputTensor == null) {
      throw SnpeError.getInstance().getInvalidInputError(SnpeError.Error.INVALID_TENSOR_NULL, name);
    }

    if (!(inputTensor instanceof NativeUserBufferHandle)) {
      throw SnpeError.getInstance()
          .getInvalidInputError(SnpeError.Error.INVALID_TENSOR_INSTANCE,
              "" + NativeUserBufferHandle.class);
    }

    if (!mInputTensors.containsKey(name)) {
      throw SnpeError.getInstance()
          .getInvalidInputError(SnpeError.Error.INVALID_INPUT_NETWORK_TENSORS, name);
    }
  }

  private void assertOutputTensor(String name, UserBufferTensor outputTensor) {
    if (outputTensor == null) {
      throw SnpeError.getInstance().getInvalidInputError(SnpeError.Error.INVALID_TENSOR_NULL, name);
    }

    if (!(outputTensor instanceof NativeUserBufferHandle)) {
      throw SnpeError.getInstance()
          .getInvalidInputError(SnpeError.Error.INVALID_OUTPUT_INSTANCE,
              "" + NativeUserBufferHandle.class);
    }

    if (!mOutputTensors.containsKey(name)) {
      throw SnpeError.getInstance()
          .getInvalidInputError(SnpeError.Error.INVALID_OUTPUT_NETWORK_TENSORS, name);
    }
  }

  /**
   * An empty selection passes; the first name not among the model's output layers throws.
   */
  private static void assertSelectedOutputLayer(Set<String> allOutputLayers, Set<String> selected) {
    for (String ii : selected) {
      if (!allOutputLayers.contains(ii)) {
        throw SnpeError.getInstance().getIllegalError(SnpeError.Error.ILLEGAL_SELECTED_LAYER, ii);
      }
    }
  }

  /**
   * Values go out in a fixed order with no tags: four ordinals, the layer names, seven booleans,
   * two strings, and then the output dims entries. Reordering any of these writes changes the
   * bundle's layout.
   */
  private static JniInputBundle createInitBundle(Runtime runtime, Set<String> layerNames,
      boolean enableInitCache, PerformanceProfile profile, ProfilingLevel profilingLevel,
      ExecutionPriorityHint priority, boolean enableUserlogs, boolean useAdvancedQuantization,
      boolean enableL1Caching, boolean splitNetwork, boolean compileOnly, boolean useCaching,
      String failIfCacheMiss, String forceRecompile, Map<String, int[]> outputTensorNamesWithDims) {

    JniInputBundle inputBundle = new JniInputBundle();
    inputBundle.writeInt(runtime.ordinal);
    inputBundle.writeInt(profile.ordinal);
    inputBundle.writeInt(profilingLevel.ordinal);
    inputBundle.writeInt(priority.ordinal);
    inputBundle.writeStrings(layerNames);
    inputBundle.writeBoolean(enableInitCache);
    inputBundle.writeBoolean(enableUserlogs);
    inputBundle.writeBoolean(useAdvancedQuantization);
    inputBundle.writeBoolean(enableL1Caching);
    inputBundle.writeBoolean(splitNetwork);
    inputBundle.writeBoolean(compileOnly);
    inputBundle.writeBoolean(useCaching);
    inputBundle.writeString(failIfCacheMiss);
    inputBundle.writeString(forceRecompile);
    // Each entry is written as a count followed by name and dims pairs; for example, {"out" ->
    // {1,10}} writes 1, "out", then the ints {1,10}.
    inputBundle.writeInt(outputTensorNamesWithDims.size());

    for (Map.Entry<String, int[]> entry : outputTensorNamesWithDims.entrySet()) {
      inputBundle.writeString(entry.getKey());
      inputBundle.writeInts(entry.getValue());
    }

    return inputBundle;
  }

  private void doRelease() {
    if (mNativeHandle != 0) {
      try {
        nativeRelease(mNativeHandle);
      } catch (IllegalStateException e) {
        throw SnpeError.getInstance().getSnpeNativeError(e.getMessage());
      }

      // As in the tensor class, the handle is zeroed only after nativeRelease returns normally.
      mNativeHandle = 0;
    }
  }

  private void init(Runtime runtime, Set<String> layerNames, boolean enableInitCache) {
    JniOutputBundle outputBundle;
    try {
      outputBundle = nativeGetModelMetadata(mNativeHandle);
    } catch (IllegalStateException e) {
      throw SnpeError.getInstance().getSnpeNativeError(e.getMessage());
    }
    // The reads follow the bundle's order: version, output layer names, input attributes, then
    // output attributes. Each TensorAttributesMap constructor consumes its own section, so
    // swapping these lines would misread the data.
    mModelVersion = outputBundle.readString();
    mOutputLayerNames = readOutputLayerNames(outputBundle);
    mInputTensors = new TensorAttributesMap(outputBundle);
    mOutputTensors = new TensorAttributesMap(outputBundle);

    mTargetRuntime = runtime;
    mIsDebugEnabled = enableInitCache;

    // Must run after the metadata read, because it checks against mOutputLayerNames. By the time
    // it throws, mNativeHandle is already set, so it is released before rethrowing.
    try {
      assertSelectedOutputLayer(mOutputLayerNames, layerNames);
    } catch (RuntimeException e) {
      doRelease();
      throw e;
    }
  }

  public static synchronized boolean isRuntimeAvailable(Runtime runtime,
      RuntimeCheckOption runtimeCheckOption) {
    try {
      // The native check runs only on the first call for a runtime, so later calls with a
      // different runtimeCheckOption get the cached answer.
      if (!mRuntimeAvailability.containsKey(runtime)) {
        mRuntimeAvailability.put(runtime,
            nativeIsRuntimeAvailable(runtime.ordinal, runtimeCheckOption.ordinal));
      }
    } catch (IllegalStateException e) {
      throw SnpeError.getInstance().getSnpeNativeError(e.getMessage());
    }

    return mRuntimeAvailability.get(runtime);
  }

  private static Set<String> readOutputLayerNames(JniOutputBundle outputBundle) {
    Set<String> layerNames = new HashSet<String>();

    // The count comes first, then that many strings; duplicate names collapse in the set.
    int numStrings = outputBundle.readInt();
    for (int i = 0; i < numStrings; i++) {
      layerNames.add(outputBundle.readString());
    }

    return layerNames;
  }

  private Map<String, FloatTensor> readOutputTensors(JniOutputBundle outputBundle) {
    Map<String, FloatTensor> outputTensors = new HashMap<String, FloatTensor>();

    // The count comes first, then each tensor record; a repeated layer name replaces the earlier
    // tensor in the map.
    int numTensors = outputBundle.readInt();
    for (int i = 0; i < numTensors; i++) {
      Pair<String, FloatTensor> outputTensor = readTensor(outputBundle);
      outputTensors.put(outputTensor.first, outputTensor.second);
    }

    return outputTensors;
  }

  private boolean readOutputUserBufferTensors(JniOutputBundle outputBundle,
      Map<String, ? extends UserBufferTensor> outputTensors) {
    int numTensors = outputBundle.readInt();
    for (int i = 0; i < numTensors; i++) {
      String outputLayer = outputBundle.readString();
      // Returns false at the first output name the caller did not supply. Records not yet read are
      // skipped, and tensors already read keep their updates.
      if (!outputTensors.containsKey(outputLayer)) {
        return false;
      }

      UserBufferTensor outputTensor = outputTensors.get(outputLayer);
      readUserBufferTensor(outputBundle, outputTensor);
    }

    return true;
  }

  private Pair<String, FloatTensor> readTensor(JniOutputBundle outputBundle) {
    String outputLayer = outputBundle.readString();
    int[] shape = outputBundle.readIntArray();
    float[] values = outputBundle.readFloatArray();

    // Each output becomes a fresh native tensor, filled from its start with all the values
    // returned.
    NativeFloatTensor tensor = new NativeFloatTensor(shape);
    tensor.write(values, 0, values.length);

    return Pair.create(outputLayer, (FloatTensor) tensor);
  }

  private void readUserBufferTensor(JniOutputBundle outputBundle, UserBufferTensor outputTensor) {
    // Only TF8 tensors consume data here, an int and then a float; tensors with any other encoding
    // read nothing from the bundle.
    if (outputTensor.getEncoding() == UserBufferTensor.Encoding.TF8) {
      if (outputTensor instanceof NativeTF8UserBufferTensor) {
        NativeTF8UserBufferTensor tf8 = NativeTF8UserBufferTensor.class.cast(outputTensor);
        tf8.setStepExactly0(outputBundle.readInt());
        tf8.setQuantizedStepSize(outputBundle.readFloat());
      } else {
        throw SnpeError.getInstance().getIllegalError(SnpeError.Error.ILLEGAL_USER_BUFFER_TENSOR);
      }
    }
  }

  private List<ByteBuffer> writeInputTensors(JniInputBundle inputBundle,
      Map<String, NativeFloatTensor> inputTensors) {
    inputBundle.writeInt(inputTensors.size());
    // Buffers are added in the same key order that writeTensor writes headers, so the i-th buffer
    // goes with the i-th header in the bundle.
    List<ByteBuffer> directBuffers = new LinkedList<ByteBuffer>();

    for (String inputLayer : inputTensors.keySet()) {
      ByteBuffer buffer = writeTensor(inputBundle, inputLayer, inputTensors.get(inputLayer));
      directBuffers.add(buffer);
    }

    return directBuffers;
  }

  private void writeUserBufferTensors(JniInputBundle inputBundle,
      Map<String, ? extends UserBufferTensor> userBufferTensors) {
    // Each tensor adds its native handle and then its name after the count; execute writes the
    // inputs first and the outputs second.
    inputBundle.writeInt(userBufferTensors.size());

    for (String outputLayer : userBufferTensors.keySet()) {
      // This cast depends on the assertInputTensor or assertOutputTensor check having run earlier.
      inputBundle.writeLong(
          NativeUserBufferHandle.class.cast(userBufferTensors.get(outputLayer)).getNativeHandle());
      inputBundle.writeString(outputLayer);
    }
  }

  private ByteBuffer writeTensor(JniInputBundle inputBundle,
      String inputLayerName, NativeFloatTensor inputTensor) {
    // Only the handle, name and byte capacity go into the bundle; the float data travels in the
    // returned direct buffer.
    inputBundle.writeLong(inputTensor.getNativeHandle());
    inputBundle.writeString(inputLayerName);
    ByteBuffer tensorBuffer = inputTensor.asByteBuffer();
    inputBundle.writeInt(tensorBuffer.capacity());

    return tensorBuffer;
  }

  @Override
  public FloatTensor createFloatTensor(int... shape) {
    // A null or empty shape is rejected, and so is any dimension below 1; for example, {1,0,3}
    // throws.
    if (shape == null || shape.length == 0) {
      throw SnpeError.getInstance()
          .getIllegalError(SnpeError.Error.ILLEGAL_TENSOR_SHAPE_NULL_EMPTY);
    }

    for (int ii : shape) {
      if (ii < 1) {
        throw SnpeError.getInstance().getIllegalError(SnpeError.Error.ILLEGAL_SHAPE_DIM);
      }
    }

    return new NativeFloatTensor(shape);
  }

  @Override
  public TF8UserBufferTensor createTF8UserBufferTensor(int bufferSize, int[] stride,
      int stepExactly0, float stepSize, ByteBuffer rawData) {
    if (bufferSize <= 0) {
      throw SnpeError.getInstance().getIllegalError(SnpeError.Error.ILLEGAL_BUFFER_SIZE);
    }

    for (int stride_i : stride) {
      if (stride_i < 1) {
        throw SnpeError.getInstance().getIllegalError(SnpeError.Error.ILLEGAL_STRIDE);
      }
    }

    // Accepts values from 0 to 255 inclusive, so -1 and 256 both throw.
    if (stepExactly0 < 0 || stepExactly0 > 255) {
      throw SnpeError.getInstance().getIllegalError(SnpeError.Error.ILLEGAL_STEP_ZERO);
    }

    if (stepSize <= 0) {
      throw SnpeError.getInstance().getIllegalError(SnpeError.Error.ILLEGAL_STEP_VALUE);
    }

    if (rawData == null) {
      throw SnpeError.getInstance().getIllegalError(SnpeError.Error.ILLEGAL_BUFFER_NULL);
    }

    NativeTF8UserBufferTensor tensor = new NativeTF8UserBufferTensor(bufferSize, stride,
        stepExactly0, stepSize, rawData);
    return tensor;
  }

  @Override
  public Map<String, FloatTensor> execute(Map<String, FloatTensor> input) {
    if (input == null || input.isEmpty()) {
      throw SnpeError.getInstance()
          .getInvalidInputError(SnpeError.Error.INVALID_INPUT_TENSOR_NULL_EMPTY);
    }

    Map<String, NativeFloatTensor> inputTensors = new HashMap<String, NativeFloatTensor>();

    // Every entry is checked before anything is marshalled, so one bad tensor throws before any
    // native call.
    for (String inputLayer : input.keySet()) {
      Tensor inputTensor = input.get(inputLayer);
      assertInputTensor(inputLayer, inputTensor);
      inputTensors.put(inputLayer, NativeFloatTensor.class.cast(inputTensor));
    }

    JniInputBundle inputBundle = new JniInputBundle();
    List<ByteBuffer> directBuffers = writeInputTensors(inputBundle, inputTensors);

    ByteBuffer inputBundleBuffer = inputBundle.marshall();

    JniOutputBundle outputBundle;

    SystemClock.elapsedRealtime();
    try {
      // The direct buffers go over as an array in the same order as the headers in the bundle.
      outputBundle = nativeForward(mNativeHandle, inputBundleBuffer, inputBundleBuffer.capacity(),
          directBuffers.toArray(new ByteBuffer[directBuffers.size()]));
    } catch (IllegalStateException e) {
      throw SnpeError.getInstance().getSnpeNativeError(e.getMessage());
    }

    SystemClock.elapsedRealtime();

    // Callers get new tensors on every call; the input tensors are not reused for results.
    return readOutputTensors(outputBundle);
  }

  @Override
  public boolean execute(Map<String, ? extends UserBufferTensor> inputTensors,
      Map<String, ? extends UserBufferTensor> outputTensors) {
    if (inputTensors == null || inputTensors.isEmpty()) {
      throw SnpeError.getInstance()
          .getInvalidInputError(SnpeError.Error.INVALID_INPUT_TENSOR_NULL_EMPTY);
    }

    if (outputTensors == null || outputTensors.isEmpty()) {
      throw SnpeError.getInstance()
          .getInvalidInputError(SnpeError.Error.INVALID_OUTPUT_TENSOR_NULL_EMPTY);
    }

    // Both maps are fully checked before the bundle is built.
    for (String inputName : inputTensors.keySet()) {
      assertInputTensor(inputName, inputTensors.get(inputName));
    }
    for (String outputName : outputTensors.keySet()) {
      assertOutputTensor(outputName, outputTensors.get(outputName));
    }

    JniInputBundle inputBundle = new JniInputBundle();
    writeUserBufferTensors(inputBundle, inputTensors);
    writeUserBufferTensors(inputBundle, outputTensors);
    ByteBuffer inputBundleBuffer = inputBundle.marshall();

    JniOutputBundle outputBundle;

    SystemClock.elapsedRealtime();
    try {
      outputBundle = nativeUserBufferForward(mNativeHandle, inputBundleBuffer,
          inputBundleBuffer.capacity());
    } catch (Exception e) {
      throw SnpeError.getInstance().getSnpeNativeError(e.getMessage());
    }

    SystemClock.elapsedRealtime();

    // false means the native result named an output missing from outputTensors.
    return readOutputUserBufferTensors(outputBundle, outputTensors);
  }

  @Override
  public void finalize() throws Throwable {
    super.finalize();

    doRelease();
  }

  @Override
  public Set<String> getInputTensorsNames() {
    return mInputTensors.keySet();
  }

  @Override
  public Map<String, int[]> getInputTensorsShapes() {
    // The map is copied, but its int[] values are the same arrays getTensorShapes returned.
    return new HashMap(mInputTensors.getTensorShapes());
  }

  @Override
  public String getModelVersion() {
    return mModelVersion;
  }

  @Override
  public Set<String> getOutputLayers() {
    // The stored set itself is returned, not a copy.
    return mOutputLayerNames;
  }

  @Override
  public Set<String> getOutputTensorsNames() {
    return mOutputTensors.keySet();
  }

  @Override
  public Map<String, int[]> getOutputTensorsShapes() {
    return new HashMap(mOutputTensors.getTensorShapes());
  }

  @Override
  public Runtime getRuntime() {
    return mTargetRuntime;
  }

  @Override
  public TensorAttributes getTensorAttributes(String name) {
    TensorAttributes tensorAttributes;
    // Inputs are checked first, so a name present in both maps returns the input's attributes.
    if (mInputTensors.containsKey(name)) {
      tensorAttributes = mInputTensors.get(name);
    } else if (mOutputTensors.containsKey(name)) {
      tensorAttributes = mOutputTensors.get(name);
    } else {
      throw SnpeError.getInstance().getIllegalError(SnpeError.Error.ILLEGAL_TENSOR_NAME, name);
    }

    return tensorAttributes;
  }

  @Override
  public synchronized void release() {
    // Releasing twice throws; finalize skips a handle that is already 0.
    if (mNativeHandle != 0) {
      doRelease();
    } else {
      throw SnpeError.getInstance().getIllegalError(SnpeError.Error.ILLEGAL_NETWORK_RELEASE);
    }
  }

  private native long nativeInitFromFile(String containerFileAbsolutePath, ByteBuffer inputBundle,
      int inputBundleSize);

  private native long nativeInitFromBuffer(long nativeAddress, ByteBuffer inputBundle,
      int inputBundleSize);

  private native void nativeRelease(long nativeHandle);

  private native JniOutputBundle nativeGetModelMetadata(long nativeHandle);

  /**
   * inputTensorBuffers must follow the order of the tensor headers in inputBundle.
   */
  private native JniOutputBundle nativeForward(long nativeHandle, ByteBuffer inputBundle,
      int inputBundleSize, ByteBuffer[] inputTensorBuffers);

  private native JniOutputBundle nativeUserBufferForward(long nativeHandle, ByteBuffer inputBundle,
      int inputBundleSize);

  private static native boolean nativeIsRuntimeAvailable(int runtime, int runtimeCheckOption);
}
