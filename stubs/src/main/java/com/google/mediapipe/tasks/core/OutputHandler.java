// Stand-in for MediaPipe Tasks' OutputHandler (not served): turns a task's output packets into the result
// listener call. In the stand-in the first packet holds the result and the second (if any) the input.
package com.google.mediapipe.tasks.core;

import com.google.mediapipe.framework.Packet;

import java.util.List;

public class OutputHandler<OutputT extends TaskResult, InputT> {
    public interface ResultListener<OutputT extends TaskResult, InputT> {
        void run(OutputT result, InputT input);
    }

    private ResultListener<OutputT, InputT> resultListener;
    private ErrorListener errorListener;

    public void setResultListener(ResultListener<OutputT, InputT> resultListener) {
        this.resultListener = resultListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /** A failure goes to the error listener, or is thrown when there is none. */
    @SuppressWarnings("unchecked")
    public void run(List<Packet> packets) {
        try {
            OutputT output = (OutputT) packets.get(0).getValue();
            InputT input = packets.size() > 1 ? (InputT) packets.get(1).getValue() : null;
            if (resultListener != null) {
                resultListener.run(output, input);
            }
        } catch (RuntimeException e) {
            if (errorListener == null) {
                throw e;
            }
            errorListener.onError(e);
        }
    }
}
