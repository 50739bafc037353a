package com.youku.monitor.listener;

import com.youku.monitor.memory.MemLevel;

/** An activity that wants the heap level each time an activity is created. */
public interface IResourceListener {
    void onJavaMemory(MemLevel level, long freeMemoryByte);
}
