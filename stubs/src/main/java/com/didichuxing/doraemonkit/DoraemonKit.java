// Stand-in for DiDi DoKit's entry point (not served in the shrunk form the app calls): DoraemonKit.
package com.didichuxing.doraemonkit;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.didichuxing.doraemonkit.kit.IKit;
import com.didichuxing.doraemonkit.ui.base.FloatPageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * install(..) readies the float-page manager and builds the kit registry: the fork's built-in list of the
 * app's "ex" kits, each created once and given onAppInit. h is set once the tester passed the white list.
 */
public class DoraemonKit {
    public static boolean h;
    private static Application application;
    private static final List<IKit> KITS = new ArrayList<>();

    static final String[] EX_KITS = {
            "com.didichuxing.doraemonkit.ex.AlgorithmDebugKit",
            "com.didichuxing.doraemonkit.ex.AutoStartKit",
            "com.didichuxing.doraemonkit.ex.DataCheckInfo",
            "com.didichuxing.doraemonkit.ex.GaiaXSearch",
            "com.didichuxing.doraemonkit.ex.GitlabMock",
            "com.didichuxing.doraemonkit.ex.MtopCaptureWindow",
            "com.didichuxing.doraemonkit.ex.OneConfigInfoKit",
            "com.didichuxing.doraemonkit.ex.OrangeInfo",
            "com.didichuxing.doraemonkit.ex.PandoraKitInfo",
            "com.didichuxing.doraemonkit.ex.QAEntryButton",
            "com.didichuxing.doraemonkit.ex.SwitchCenterKit",
            "com.didichuxing.doraemonkit.ex.TaobaoMtopSwitch",
            "com.didichuxing.doraemonkit.ex.TestReleaseKit",
            "com.didichuxing.doraemonkit.ex.UiCheckInfoKit",
            "com.didichuxing.doraemonkit.ex.WebServerMock",
            "com.didichuxing.doraemonkit.ex.YoukuEggBucketEntry",
            "com.didichuxing.doraemonkit.ex.YoukuEggEntry",
            "com.didichuxing.doraemonkit.ex.YoukuEnvSwitchEntry",
            "com.didichuxing.doraemonkit.ex.YoukuMiniappEntryKit",
            "com.didichuxing.doraemonkit.ex.YoukuNavToolKit",
            "com.didichuxing.doraemonkit.ex.YoukuSdkAutoEntry",
            "com.didichuxing.doraemonkit.ex.YoukuUTTestToolInfo",
            "com.didichuxing.doraemonkit.ex.pandora.OkhttpPicker",
            "com.didichuxing.doraemonkit.ex.pandora.SandboxPicker",
            "com.didichuxing.doraemonkit.ex.sysinfo.YoukuSysInfo",
            "com.didichuxing.doraemonkit.kit.alignruler.AlignRuler",
    };

    public static void install(Application app) {
        application = app;
        FloatPageManager.c().d(app);
        if (!KITS.isEmpty()) {
            return;
        }
        for (String name : EX_KITS) {
            try {
                IKit kit = (IKit) Class.forName(name).newInstance();
                kit.onAppInit(app);
                KITS.add(kit);
            } catch (Throwable t) {
                Log.w("DoraemonKit", "kit not available: " + name);
            }
        }
    }

    public static Context a() {
        return application;
    }

    /** The registered kits, in the panel's order. */
    public static List<IKit> getKits() {
        return Collections.unmodifiableList(KITS);
    }

    /** The registered kit of a class, or null. */
    public static IKit findKit(Class<?> cls) {
        for (IKit kit : KITS) {
            if (cls.isInstance(kit)) {
                return kit;
            }
        }
        return null;
    }
}
