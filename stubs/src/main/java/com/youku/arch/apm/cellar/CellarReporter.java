// Stand-in for the Youku APM sub-SDK Cellar (not served): the host's reporter.
package com.youku.arch.apm.cellar;

public class CellarReporter {
    public interface Reporter {
    }
}
