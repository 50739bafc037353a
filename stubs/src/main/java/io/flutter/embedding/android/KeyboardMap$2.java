// Stand-in for a Flutter engine keyboard table (engine not served): a map from one key code to another.
package io.flutter.embedding.android;

import java.util.HashMap;

public class KeyboardMap$2 extends HashMap<Long, Long> {
}
