// Stand-in for the Flutter engine's FlutterShellArgs (engine not served): the "--flag[=value]" list an
// engine is started with, partly taken from the launching intent's extras.
package io.flutter.embedding.engine;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FlutterShellArgs {
    /** Intent extras read as shell flags: a true boolean gives "--key", any other value "--key=value". */
    private static final String[] INTENT_KEYS = {"wcg-params", "disable-service-auth-codes", "observatory-port"};

    private final List<String> args;

    public FlutterShellArgs(String[] args) {
        this.args = new ArrayList<>(Arrays.asList(args));
    }

    public static FlutterShellArgs fromIntent(Intent intent) {
        List<String> list = new ArrayList<>();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : INTENT_KEYS) {
                if (!extras.containsKey(key)) {
                    continue;
                }
                Object value = extras.get(key);
                if (value instanceof Boolean) {
                    if ((Boolean) value) {
                        list.add("--" + key);
                    }
                } else if (value != null) {
                    list.add("--" + key + "=" + value);
                }
            }
        }
        return new FlutterShellArgs(list.toArray(new String[0]));
    }

    public void add(String arg) {
        args.add(arg);
    }

    public String[] toArray() {
        return args.toArray(new String[0]);
    }
}
