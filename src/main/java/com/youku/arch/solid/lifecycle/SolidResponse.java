package com.youku.arch.solid.lifecycle;

import com.youku.arch.solid.Status;

/**
 * The outcome handed to a listener: the group, its status and a message.
 */
public class SolidResponse {
    public String groupName;
    public Status status = Status.UN_KNOW;
    public String msg;
}
