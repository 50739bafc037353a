// Stand-in for the uploader SDK (not served): what an uploader instance depends on.
package com.uploader.export;

public interface IUploaderDependency {
    IUploaderEnvironment getEnvironment();

    IUploaderLog getLog();

    IUploaderStatistics getStatistics();
}
