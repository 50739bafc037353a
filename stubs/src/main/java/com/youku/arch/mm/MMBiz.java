// Stand-in for the Youku APM sub-SDK MMDog (memory-leak watch, not served): a business the host adds.
package com.youku.arch.mm;

public interface MMBiz {
}
