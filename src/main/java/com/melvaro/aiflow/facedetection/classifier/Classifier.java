/*
 * Loads a TensorFlow Lite model and its label list from the app's assets and classifies bitmaps
 * with it, returning the three highest-scoring labels. The constructor sizes the input image and a
 * reusable output buffer from the model's tensors. recognizeImage then resizes and preprocesses
 * the bitmap, runs the interpreter into that buffer, post-processes the scores and ranks them.
 * Subclasses supply the asset paths and both tensor operators; these are called from this
 * constructor, before any subclass field initializers have run. After close the interpreter is
 * null, so recognizeImage must not be called again.
 */
package com.melvaro.aiflow.facedetection.classifier;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.nnapi.NnApiDelegate;
import org.tensorflow.lite.support.common.FileUtil;
import org.tensorflow.lite.support.common.TensorOperator;
import org.tensorflow.lite.support.common.TensorProcessor;
import org.tensorflow.lite.support.image.ImageProcessor;
import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.support.image.ops.ResizeOp;
import org.tensorflow.lite.support.label.TensorLabel;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

public abstract class Classifier {

  private MappedByteBuffer modelBuffer;
  protected Interpreter interpreter;
  private final int inputWidth;
  private final int inputHeight;
  private final List<String> labels;
  private TensorImage inputImage;
  private final TensorBuffer outputBuffer;

  private NnApiDelegate nnApiDelegate = null;
  private final TensorProcessor outputProcessor;

  private final String TAG = this.getClass().getSimpleName();

  protected abstract String getModelPath();

  protected abstract String getLabelPath();

  protected abstract TensorOperator getInputPreprocessor();

  protected abstract TensorOperator getOutputPostprocessor();

  protected Classifier(Context context) throws IOException {
      modelBuffer = FileUtil.loadMappedFile(context, getModelPath());

      Interpreter.Options options = new Interpreter.Options();
      interpreter = new Interpreter(modelBuffer, options);

      labels = FileUtil.loadLabels(context, getLabelPath());

      // The input shape is read as batch, height, width, channels; for example [1, 224, 224, 3]
      // gives inputHeight 224 and inputWidth 224.
      int[] shape = interpreter.getInputTensor(0).shape();
      inputHeight = shape[1];
      inputWidth = shape[2];
      System.out.println("---"+shape[0]+" "+shape[1]+" "+shape[2]+" "+shape[3]);

      DataType inputDataType = interpreter.getInputTensor(0).dataType();
      int[] outputShape = interpreter.getOutputTensor(0).shape();
      DataType outputDataType = interpreter.getOutputTensor(0).dataType();

      inputImage = new TensorImage(inputDataType);
      // The output buffer is allocated once here and overwritten by every inference call.
      outputBuffer = TensorBuffer.createFixedSize(outputShape, outputDataType);

      outputProcessor = new TensorProcessor.Builder().add(getOutputPostprocessor()).build();
  }

  public List<Recognition> recognizeImage(final Bitmap bitmap) {
      long startTime = SystemClock.uptimeMillis();
      // inputImage is shared instance state: the bitmap is loaded into the current image and the
      // field is replaced by the processed result.
      inputImage = preprocessImage(bitmap);
      String loadImageTime = "TimeCost to load the image: " + (SystemClock.uptimeMillis() - startTime);

      // Running inference
      startTime = SystemClock.uptimeMillis();
      // The output buffer is rewound so the interpreter writes from position zero on each run. The
      // cast to Buffer makes the call bind to Buffer.rewind rather than the covariant ByteBuffer
      // override found only on newer Java versions.
      interpreter.run(inputImage.getBuffer(), ((Buffer) outputBuffer.getBuffer()).rewind());
      String runModelTime = "TimeCost to run model inference: " + (SystemClock.uptimeMillis() - startTime);

      // TensorLabel pairs labels with output scores by position, so the label file must have one
      // line per output value.
      return topResults(new TensorLabel(labels, outputProcessor.process(outputBuffer)).getMapWithFloatValue());
  }

  public void close() {
      if (interpreter != null) {
          interpreter.close();
          interpreter = null;
      }
      if (nnApiDelegate != null) {
          nnApiDelegate.close();
          nnApiDelegate = null;
      }
      modelBuffer = null;
  }

  private TensorImage preprocessImage(final Bitmap bitmap) {
      inputImage.load(bitmap);
      // The bitmap is resized to the model's height and width first, and the subclass operator
      // then runs on the resized tensor.
      ImageProcessor imageProcessor =
              new ImageProcessor.Builder()
                      .add(new ResizeOp(inputHeight, inputWidth, ResizeOp.ResizeMethod.NEAREST_NEIGHBOR))
                      .add(getInputPreprocessor())
                      .build();
      return imageProcessor.process(inputImage);
  }

  /**
   * All scores are queued highest first and at most three are polled; for {a: 0.1, b: 0.7, c: 0.2,
   * d: 0.5} the result is b, d, c, and an empty map gives an empty list.
   */
  private static List<Recognition> topResults(Map<String, Float> labels) {
      PriorityQueue<Recognition> priorityQueue =
              new PriorityQueue<>(
                      3, (lhs, rhs) -> compareByConfidence(lhs, rhs));
      for (Map.Entry<String, Float> entry : labels.entrySet()) {
          priorityQueue.add(new Recognition(entry.getKey(), entry.getValue()));
          System.out.println(entry.getValue());
      }

      final List<Recognition> recognitions = new ArrayList<>();
      int recognitionsSize = Math.min(priorityQueue.size(), 3);
      for (int i = 0; i < recognitionsSize; ++i) {
          recognitions.add(priorityQueue.poll());
      }
      return recognitions;
  }

  public static class Recognition {
      private final String id;
      private final Float confidence;

      public Recognition(final String id, final Float confidence) {
          this.id = id;
          this.confidence = confidence;
      }

      public String getId() {
          return id;
      }

      public Float getConfidence() {
          return confidence;
      }

      @NonNull
      @Override
      public String toString() {
          String resultString = "";
          if (id != null) {
              resultString += "[" + id + "] ";
          }
          if (confidence != null) {
              // A confidence of 0.853 prints as "(85.3%)"; trim drops the trailing space, and with
              // both fields null the result is an empty string.
              resultString += String.format("(%.1f%%) ", confidence * 100.0f);
          }
          return resultString.trim();
      }
  }

  private static int compareByConfidence(Recognition lhs, Recognition rhs){
      // The arguments are swapped so larger confidences sort first; a null confidence throws when
      // unboxed.
      return Float.compare(rhs.getConfidence(), lhs.getConfidence());
  }
}
