/*
 * Declares an empty class with an empty nested Build class; neither holds state.
 */
package com.youku.appalarm;

public class AppAlarmEntity {

    public static class Build {

    }
}
