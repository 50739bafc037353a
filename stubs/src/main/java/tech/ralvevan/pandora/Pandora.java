// Stand-in for the Pandora inspector core (renamed fork of tech.linjiang.pandora, not served): Pandora.
package tech.ralvevan.pandora;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import tech.ralvevan.pandora.inspector.attribute.AttrFactory;

/**
 * The inspector's singleton i, made by init/a(app). b() opens its panel (here: counted in openCount);
 * g marks that a view pick is pending for the app's inspector pages; e parses a view's attributes; f is the activity
 * under the one shown last (the page the inspector looks at), kept from the activity lifecycle.
 */
public class Pandora {
    public static Pandora i;

    public final Application application;
    public boolean g;
    public int openCount;
    public final AttrFactory e = new AttrFactory();
    public Activity f;
    private final List<Activity> activities = new ArrayList<>();

    private Pandora(Application application) {
        this.application = application;
        tech.ralvevan.pandora.util.Utils.d = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.remove(activity);
                activities.add(activity);
                below(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                below(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
                if (f == activity) {
                    f = null;
                }
            }
        });
    }

    private void below(Activity activity) {
        int index = activities.indexOf(activity);
        if (index > 0) {
            f = activities.get(index - 1);
        }
    }

    public static void init(Application application) {
        a(application);
    }

    public static void a(Application application) {
        if (i == null) {
            i = new Pandora(application);
        }
    }

    public void b() {
        openCount++;
    }
}
