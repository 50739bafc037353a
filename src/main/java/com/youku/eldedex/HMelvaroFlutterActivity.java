/*
 * Declares a Flutter host activity that adds nothing to FlutterActivity's behavior.
 */
package com.youku.eldedex;

import io.flutter.embedding.android.FlutterActivity;

public class HMelvaroFlutterActivity extends FlutterActivity {
}
