/*
 * Project builder that also records each added task by task.f in a map shared with BootProject,
 * and can link a predecessor task found there.
 */
package com.youku.phone.boot;

import com.alibaba.android.alpha.Project;
import com.alibaba.android.alpha.Task;

import java.util.Map;

/**
 * 记录添加的 task，便于按名称查找
 */
final class BootProjectBuilder extends Project.Builder {

    public Map<String, Task> taskMap;

    public BootProjectBuilder(boolean sync, Map<String, Task> taskDataMap) {
        super(sync);
        this.taskMap = taskDataMap;
    }

    @Override
    public Project.Builder a(Task task) {
        super.a(task);
        taskMap.put(task.f, task);
        return this;
    }

    /**
     * Null, as for an unknown name, returns without change; otherwise it sets c, which BootProject
     * checks.
     */
    public Project.Builder addPredecessor(Task predecessor) {
        if (null == predecessor) {
            return this;
        }
        predecessor.b(a);
        d.j.remove(predecessor);
        c = true;
        return this;
    }

}
