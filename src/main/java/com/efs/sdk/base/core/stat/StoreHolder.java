/*
 * Wraps the PrefStore that StatReporter and StatSession share for counter reads and writes.
 */
package com.efs.sdk.base.core.stat;

final class StoreHolder {
    public PrefStore prefStore;

    public StoreHolder(PrefStore prefStore2) {
        this.prefStore = prefStore2;
    }
}
