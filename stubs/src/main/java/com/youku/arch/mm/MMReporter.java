// Stand-in for the Youku APM sub-SDK MMDog (not served): the host's reporter.
package com.youku.arch.mm;

public interface MMReporter {
}
