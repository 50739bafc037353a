// Stand-in for the uploader SDK (not served): which environment an uploader instance uses.
package com.uploader.export;

public interface IUploaderEnvironment {
    int getInstanceType();

    EnvironmentElement getCurrentElement();
}
