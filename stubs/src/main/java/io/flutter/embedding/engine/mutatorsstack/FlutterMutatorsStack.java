// Stand-in for the Flutter engine's mutators stack (engine not served): the clip/transform list the engine
// sends with each platform-view frame. No compositor runs in-process, so it carries no entries.
package io.flutter.embedding.engine.mutatorsstack;

public class FlutterMutatorsStack {
}
