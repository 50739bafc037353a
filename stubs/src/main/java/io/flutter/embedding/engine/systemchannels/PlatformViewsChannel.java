// Stand-in for the Flutter engine's platform-views system channel (engine not served): the creation and
// touch requests the Dart side sends for a platform view.
package io.flutter.embedding.engine.systemchannels;

public class PlatformViewsChannel {

    /** Request to create platform view viewId of viewType, sized in logical pixels. */
    public static class PlatformViewCreationRequest {
        public final int viewId;
        public final String viewType;
        public final double logicalWidth;
        public final double logicalHeight;
        public final Object params;

        public PlatformViewCreationRequest(int viewId, String viewType, double logicalWidth,
                                           double logicalHeight, Object params) {
            this.viewId = viewId;
            this.viewType = viewType;
            this.logicalWidth = logicalWidth;
            this.logicalHeight = logicalHeight;
            this.params = params;
        }
    }

    /**
     * A touch for platform view viewId. rawPointerPropertiesList holds one [id, toolType] list per
     * pointer; rawPointerCoords holds one list of nine doubles per pointer, in logical pixels.
     */
    public static class PlatformViewTouch {
        public final int viewId;
        public final Number downTime;
        public final Number eventTime;
        public final int action;
        public final int pointerCount;
        public final Object rawPointerPropertiesList;
        public final Object rawPointerCoords;
        public final int metaState;
        public final int buttonState;
        public final float xPrecision;
        public final float yPrecision;
        public final int deviceId;
        public final int edgeFlags;
        public final int source;
        public final int flags;

        public PlatformViewTouch(int viewId, Number downTime, Number eventTime, int action, int pointerCount,
                                 Object rawPointerPropertiesList, Object rawPointerCoords, int metaState,
                                 int buttonState, float xPrecision, float yPrecision, int deviceId,
                                 int edgeFlags, int source, int flags) {
            this.viewId = viewId;
            this.downTime = downTime;
            this.eventTime = eventTime;
            this.action = action;
            this.pointerCount = pointerCount;
            this.rawPointerPropertiesList = rawPointerPropertiesList;
            this.rawPointerCoords = rawPointerCoords;
            this.metaState = metaState;
            this.buttonState = buttonState;
            this.xPrecision = xPrecision;
            this.yPrecision = yPrecision;
            this.deviceId = deviceId;
            this.edgeFlags = edgeFlags;
            this.source = source;
            this.flags = flags;
        }
    }
}
