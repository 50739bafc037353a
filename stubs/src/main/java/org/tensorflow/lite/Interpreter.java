// Stand-in for the TFLite interpreter (org.tensorflow:tensorflow-lite, served, but its JNI has no host build):
// a plain engine whose "model" is a small text naming the task and the tensors, one per line:
//   task segmentation|classification
//   input float32 <dims...>     (one input)
//   output float32 <dims...>    (one output)
//   labels <name per output channel or class>
// run() checks the buffers against those shapes as the real interpreter does and computes the output from
// the input: segmentation scores each pixel's channel "face" for skin tone (SkinToneFaceFinder's rule),
// "hair" for dark pixels (brightest channel under 0.3) and "background" otherwise (SCORE for the chosen
// channel, 0 for the rest); classification gives two classes [1 - m, m], m the mean input value.
package org.tensorflow.lite;

import android.graphics.Color;

import com.google.mlkit.vision.face.SkinToneFaceFinder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public final class Interpreter {
    static final float SCORE = 4f;

    private final String task;
    private final TensorInfo input;
    private final TensorInfo output;
    private final List<String> labels;
    private boolean closed;

    public Interpreter(ByteBuffer model) {
        this(model, null);
    }

    /**
     * The options are ignored in this stub, unlike TFLite, which applies their thread count and
     * delegates.
     */
    public Interpreter(ByteBuffer model, Options options) {
        ByteBuffer copy = model.duplicate();
        copy.rewind();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        String task = null;
        TensorInfo in = null, out = null;
        List<String> labels = List.of();
        for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) {
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "task": task = words[1]; break;
                case "input": in = TensorInfo.parse(words); break;
                case "output": out = TensorInfo.parse(words); break;
                case "labels": labels = Arrays.asList(words).subList(1, words.length); break;
                default: break;
            }
        }
        if (task == null || in == null || out == null) {
            throw new IllegalArgumentException("Model provided lacks the task, input or output line");
        }
        this.task = task;
        this.input = in;
        this.output = out;
        this.labels = labels;
    }

    public Tensor getInputTensor(int index) {
        checkOpen();
        return tensor(index, input);
    }

    public Tensor getOutputTensor(int index) {
        checkOpen();
        return tensor(index, output);
    }

    /**
     * Only index 0 is accepted because the model text holds one input and one output, whereas
     * TFLite indexes every tensor the model has.
     */
    private static Tensor tensor(int index, TensorInfo info) {
        if (index != 0) {
            throw new IllegalArgumentException("Invalid tensor index " + index + " (model has 1)");
        }
        return info;
    }

    public void run(Object in, Object out) {
        checkOpen();
        // Only a ByteBuffer input is accepted here, while TFLite also takes a Java array of the
        // input's shape.
        if (!(in instanceof ByteBuffer) || ((ByteBuffer) in).capacity() != input.numBytes()) {
            throw new IllegalArgumentException("Cannot copy to a TensorFlowLite tensor (input) with "
                    + input.numBytes() + " bytes from a Java Buffer with "
                    + (in instanceof ByteBuffer ? ((ByteBuffer) in).capacity() : 0) + " bytes.");
        }
        ByteBuffer src = ((ByteBuffer) in).duplicate().order(ByteOrder.nativeOrder());
        float[] result = "segmentation".equals(task) ? segment(src) : classify(src);
        // Besides a ByteBuffer, only a float[1][n] output is filled here, whereas TFLite copies
        // into any array matching the output's shape.
        if (out instanceof ByteBuffer && ((ByteBuffer) out).capacity() == output.numBytes()) {
            ByteBuffer dst = ((ByteBuffer) out).duplicate().order(ByteOrder.nativeOrder());
            for (int i = 0; i < result.length; i++) {
                dst.putFloat(i * 4, result[i]);
            }
        } else if (out instanceof float[][] && ((float[][]) out).length == 1
                && ((float[][]) out)[0].length == result.length) {
            System.arraycopy(result, 0, ((float[][]) out)[0], 0, result.length);
        } else {
            throw new IllegalArgumentException("Cannot copy from a TensorFlowLite tensor (output) with shape "
                    + Arrays.toString(output.shape) + " to the Java object given.");
        }
    }

    /** [1, H, W, 3] input of 0..1 floats to [1, h, w, C] scores, sampling the nearest input pixel. */
    private float[] segment(ByteBuffer src) {
        int inH = input.shape[1], inW = input.shape[2];
        int h = output.shape[1], w = output.shape[2], depth = output.shape[3];
        int hair = labels.indexOf("hair"), face = labels.indexOf("face"), background = labels.indexOf("background");
        float[] scores = new float[h * w * depth];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int at = ((y * inH / h) * inW + x * inW / w) * 3 * 4;
                float r = src.getFloat(at), g = src.getFloat(at + 4), b = src.getFloat(at + 8);
                int channel = SkinToneFaceFinder.isSkin(Color.rgb(Math.round(r * 255), Math.round(g * 255),
                        Math.round(b * 255))) ? face : Math.max(r, Math.max(g, b)) < 0.3f ? hair : background;
                if (channel >= 0) {
                    scores[(y * w + x) * depth + channel] = SCORE;
                }
            }
        }
        return scores;
    }

    private float[] classify(ByteBuffer src) {
        int n = input.numElements();
        double sum = 0;
        for (int i = 0; i < n; i++) {
            sum += src.getFloat(i * 4);
        }
        float mean = n == 0 ? 0f : (float) (sum / n);
        return new float[]{1f - mean, mean};
    }

    /**
     * Only marks the interpreter closed, while TFLite also frees the native interpreter and its
     * buffers.
     */
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Internal error: The Interpreter has already been closed.");
        }
    }

    public static class Options extends InterpreterApi.Options {
        @Override
        public Options setNumThreads(int numThreads) {
            super.setNumThreads(numThreads);
            return this;
        }
    }

    /** A tensor of the model text: its type and shape. */
    private static final class TensorInfo implements Tensor {
        final DataType type;
        final int[] shape;

        TensorInfo(DataType type, int[] shape) {
            this.type = type;
            this.shape = shape;
        }

        static TensorInfo parse(String[] words) {
            if (!"float32".equals(words[1])) {
                throw new IllegalArgumentException("DataType error: unsupported tensor type " + words[1]);
            }
            int[] shape = new int[words.length - 2];
            for (int i = 0; i < shape.length; i++) {
                shape[i] = Integer.parseInt(words[i + 2]);
            }
            return new TensorInfo(DataType.FLOAT32, shape);
        }

        @Override public DataType dataType() { return type; }
        @Override public int numDimensions() { return shape.length; }
        @Override public int numBytes() { return numElements() * type.byteSize(); }
        @Override public int numElements() { int n = 1; for (int d : shape) n *= d; return n; }
        @Override public int[] shape() { return shape.clone(); }
        @Override public int[] shapeSignature() { return shape.clone(); }
        @Override public int index() { return 0; }
        /**
         * Tensor names are empty and asReadOnlyBuffer gives an empty buffer in this stub, whereas
         * TFLite returns the model's tensor name and a view of the tensor's data.
         */
        @Override public String name() { return ""; }
        @Override public QuantizationParams quantizationParams() { return new QuantizationParams(0f, 0); }
        @Override public ByteBuffer asReadOnlyBuffer() { return ByteBuffer.allocate(0).asReadOnlyBuffer(); }
    }
}
