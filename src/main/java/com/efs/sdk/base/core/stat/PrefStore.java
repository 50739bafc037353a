/*
 * Keeps integer counters in a shared-preferences file named after the lowercased prefix plus
 * "_health", opening it lazily. Every read and write first calls ensurePrefs, so a failed open is
 * tried again on the next call. Until it succeeds, reads return 0 and writes are dropped without
 * error. Exceptions from opening are swallowed in the constructor and in both accessors.
 */
package com.efs.sdk.base.core.stat;

import android.app.Application;
import android.content.SharedPreferences;

import com.efs.sdk.base.core.storage.Storage;
import com.efs.sdk.base.newsharedpreferences.SharedPreferencesUtils;

public final class PrefStore {
    public volatile SharedPreferences.Editor editor;
    public Application mApplication;
    public String mPrefName;
    public volatile SharedPreferences prefs;

    public PrefStore(String prefName, Application application) {
        this.mPrefName = prefName;
        this.mApplication = application;
        try {
            ensurePrefs();
        } catch (Throwable th) {
        }
    }

    public final int getCount(String key) {
        try {
            ensurePrefs();
        } catch (Throwable th) {
        }
        if (this.prefs == null) {
            return 0;
        }
        return this.prefs.getInt(key, 0);
    }

    public final void setCount(String key, int value) {
        try {
            ensurePrefs();
        } catch (Throwable th) {
        }
        if (this.editor == null) {
            return;
        }
        this.editor.putInt(key, value);
        this.editor.apply();
    }

    /**
     * Double-checked locking on the Storage class lock; the volatile fields make prefs and editor
     * visible to other threads once set. The editor is created only after prefs exists, so a null
     * prefs also leaves editor null.
     */
    public final void ensurePrefs() {
        if (this.prefs == null) {
            synchronized (Storage.class) {
                if (this.prefs == null) {
                    this.prefs = SharedPreferencesUtils.getSharedPreferences(this.mApplication, this.mPrefName.toLowerCase() + "_health");
                }
            }
        }
        if (this.editor == null && this.prefs != null) {
            synchronized (Storage.class) {
                if (this.editor == null && this.prefs != null) {
                    this.editor = this.prefs.edit();
                }
            }
        }
    }
}
