/*
 * Abstract options value whose factory a returns a builder already filled with defaults: compute
 * settings built around the a_5 delegate, and -1 for the int property read through c. The
 * generated subclass supplies the accessors b and c and the builder's build method a.
 */
package org.tensorflow.lite.task.core;

import util.StringUtils2;

import com.google.auto.value.AutoValue;

import java.util.Objects;

@AutoValue
public abstract class BaseOptions {

    public static Builder a() {
        AutoValue_BaseOptions.Builder builder = new AutoValue_BaseOptions.Builder();
        AutoValue_ComputeSettings.Builder computeSettingsBuilder = new AutoValue_ComputeSettings.Builder();
        ComputeSettings.Delegate delegate = ComputeSettings.a_5;
        // The null check has to happen here, because the AutoValue_ComputeSettings constructor
        // does not check its argument.
        Objects.requireNonNull(delegate, "Null delegate");
        computeSettingsBuilder.delegate = delegate;
        if (!"".isEmpty()) {
            throw new IllegalStateException(StringUtils2.concat("Missing required properties:", ""));
        }
        // The compute settings are built straight away, so the returned builder already holds a
        // finished settings object.
        builder.a_5 = new AutoValue_ComputeSettings(computeSettingsBuilder.delegate);
        // -1 leaves the thread count to the runtime
        builder.b = -1;
        return builder;
    }

    public abstract ComputeSettings b();

    public abstract int c();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract BaseOptions a();
    }

}
