// Stand-in for the Flutter engine's StandardMessageCodec (engine not served). Messages stay Java
// objects in-process, so this only names the codec a platform-view factory declares for its arguments.
package io.flutter.plugin.common;

public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
