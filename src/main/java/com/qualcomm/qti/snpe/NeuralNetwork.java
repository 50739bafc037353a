/*
 * Declares how a loaded model is run: callers create float tensors by shape or TF8 user-buffer
 * tensors over raw bytes, execute them keyed by tensor name, query input and output names, shapes
 * and per-tensor attributes, and release the network. Each nested option enum carries an explicit
 * int code for the native side.
 */
package com.qualcomm.qti.snpe;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Set;

/**
 * A network built by {@link SNPE.NeuralNetworkBuilder}; runs float or user-buffer inputs through
 * the model.
 */
public interface NeuralNetwork {

    /**
     * Computational units. The int ordinal is the value the native side takes.
     */
    enum Runtime {
        CPU(0), GPU(1), DSP(2), GPU_FLOAT16(3), AIP(5);

        /**
         * This field, not Enum.ordinal(), holds the code: for AIP it is 5 while ordinal() returns
         * 4, because no constant takes 4.
         */
        public final int ordinal;

        Runtime(int ordinal) {
            this.ordinal = ordinal;
        }
    }

    enum PerformanceProfile {
        DEFAULT(0), BALANCED(1), HIGH_PERFORMANCE(2), POWER_SAVER(3), SYSTEM_SETTINGS(4),
        SUSTAINED_HIGH_PERFORMANCE(5), BURST(6), LOW_POWER_SAVER(7), HIGH_POWER_SAVER(8),
        LOW_BALANCED(9), EXTREME_POWER_SAVER(10);

        public final int ordinal;

        PerformanceProfile(int ordinal) {
            this.ordinal = ordinal;
        }
    }

    enum ProfilingLevel {
        OFF(0), BASIC(1), DETAILED(2), MODERATE(3);

        public final int ordinal;

        ProfilingLevel(int ordinal) {
            this.ordinal = ordinal;
        }
    }

    enum ExecutionPriorityHint {
        NORMAL(0), HIGH(1), LOW(2);

        public final int ordinal;

        ExecutionPriorityHint(int ordinal) {
            this.ordinal = ordinal;
        }
    }

    enum RuntimeCheckOption {
        NORMAL_CHECK(0), BASIC_CHECK(1), UNSIGNEDPD_CHECK(2);

        public final int ordinal;

        RuntimeCheckOption(int ordinal) {
            this.ordinal = ordinal;
        }
    }

    /** Passed to the native logger by its enum ordinal (see SNPE.Logger). */
    enum LogLevel {
        /**
         * These constants have no explicit codes, so their position is the value: LOG_ERROR is 0
         * and LOG_DEBUG is 4, and inserting or reordering constants changes what the native logger
         * receives.
         */
        LOG_ERROR, LOG_WARN, LOG_INFO, LOG_VERBOSE, LOG_DEBUG
    }

    FloatTensor createFloatTensor(int... shape);

    TF8UserBufferTensor createTF8UserBufferTensor(int bufferSize, int[] stride,
            int stepExactly0, float stepSize, ByteBuffer rawData);

    Map<String, FloatTensor> execute(Map<String, FloatTensor> input);

    /**
     * Unlike the float form, which returns a name-to-tensor map, this form takes the caller's
     * output tensors alongside the inputs and returns only a boolean.
     */
    boolean execute(Map<String, ? extends UserBufferTensor> inputTensors,
            Map<String, ? extends UserBufferTensor> outputTensors);

    Set<String> getInputTensorsNames();

    Map<String, int[]> getInputTensorsShapes();

    String getModelVersion();

    Set<String> getOutputLayers();

    Set<String> getOutputTensorsNames();

    Map<String, int[]> getOutputTensorsShapes();

    Runtime getRuntime();

    TensorAttributes getTensorAttributes(String name);

    void release();
}
