// Stand-in for MediaPipe Tasks' Delegate (not served): where a model would run.
package com.google.mediapipe.tasks.core;

public enum Delegate {
    CPU,
    GPU
}
