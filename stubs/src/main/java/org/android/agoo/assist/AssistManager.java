// Stand-in for the Agoo push SDK's assist module (not served): only the parts the app calls.
package org.android.agoo.assist;

import android.content.Context;

/**
 * Entry point of the vendor-push assist module. a(..) keeps the application context, which the
 * assist utilities read for their "ACCS_SDK" preferences; vendor channels are not registered here.
 */
public class AssistManager {

    public static Context context;

    public static void a(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
