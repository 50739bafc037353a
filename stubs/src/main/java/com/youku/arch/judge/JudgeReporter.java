// Stand-in for the Youku APM sub-SDK Judge (not served): the host's reporter.
package com.youku.arch.judge;

public class JudgeReporter {
    public interface Reporter {
    }
}
