// Stand-in for the uploader SDK (not served): bundles context, environment (a), log and statistics.
package com.uploader.portal;

import android.content.Context;

import com.uploader.export.IUploaderDependency;
import com.uploader.export.IUploaderEnvironment;
import com.uploader.export.IUploaderLog;
import com.uploader.export.IUploaderStatistics;

public class UploaderDependencyImpl implements IUploaderDependency {
    public final Context context;
    public final IUploaderEnvironment a;
    public final IUploaderLog b;
    public final IUploaderStatistics c;

    public UploaderDependencyImpl(Context context, IUploaderEnvironment environment, IUploaderLog log,
                                  IUploaderStatistics statistics) {
        this.context = context;
        this.a = environment;
        this.b = log;
        this.c = statistics;
    }

    @Override
    public IUploaderEnvironment getEnvironment() {
        return a;
    }

    @Override
    public IUploaderLog getLog() {
        return b;
    }

    @Override
    public IUploaderStatistics getStatistics() {
        return c;
    }
}
