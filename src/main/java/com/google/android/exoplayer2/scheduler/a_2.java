/*
 * Runnable built around a NetworkCallback that re-evaluates the owning RequirementsWatcher's unmet
 * requirements and calls onRequirementsStateChanged only when the value changed. Mode 0 first
 * checks extra conditions and then falls into the same re-check used by every other mode.
 */
package com.google.android.exoplayer2.scheduler;

public final class a_2 implements Runnable {
    public final int a;
    public final RequirementsWatcher.NetworkCallback b;

    public a_2(RequirementsWatcher.NetworkCallback callback, int mode) {
        this.a = mode;
        this.b = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.a) {
            case 0:
                RequirementsWatcher requirementsWatcher = this.b.c;
                if (requirementsWatcher.f == null) {
                    return;
                }
                // Mode 0 continues only when e shares a bit with mask 3; for example e = 4 gives 4
                // & 3 = 0 and returns, while e = 1 goes on.
                if (!((requirementsWatcher.e & 3) != 0)) {
                    return;
                }
                // falls through to the shared re-check
            default:
                RequirementsWatcher requirementsWatcher2 = this.b.c;
                if (requirementsWatcher2.f == null) {
                    return;
                }
                int notMetRequirements = requirementsWatcher2.c.getNotMetRequirements(requirementsWatcher2.a);
                // e keeps the last reported value, so an unchanged result from
                // getNotMetRequirements triggers no callback.
                if (requirementsWatcher2.e != notMetRequirements) {
                    requirementsWatcher2.e = notMetRequirements;
                    requirementsWatcher2.b.onRequirementsStateChanged(requirementsWatcher2, notMetRequirements);
                    return;
                }
                return;
        }
    }
}
