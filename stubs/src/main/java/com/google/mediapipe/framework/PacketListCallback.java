// Stand-in for MediaPipe's multi-stream output callback (not served).
package com.google.mediapipe.framework;

import java.util.List;

public interface PacketListCallback {
    void process(List<Packet> packets);
}
