// Stand-in for the Youku APM sub-SDK Skate (not served): the host's reporter.
package com.youku.arch.apm.skate;

public class SkateReporter {
    public interface Reporter {
    }
}
