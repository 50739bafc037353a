/*
 * Immutable AutoValue implementation of ComputeSettings that holds one delegate, with equality,
 * hashing and text all derived from that field. BaseOptions fills the nested Builder's delegate
 * field and then passes it to this constructor.
 */
package org.tensorflow.lite.task.core;

import util.StringUtils2;

final class AutoValue_ComputeSettings extends ComputeSettings {

    public final ComputeSettings.Delegate delegate;

    /**
     * The constructor does not reject null, and equals and hashCode dereference the delegate, so
     * callers must pass a non-null one.
     */
    public AutoValue_ComputeSettings(ComputeSettings.Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public ComputeSettings.Delegate a() {
        return delegate;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ComputeSettings) {
            ComputeSettings settings = (ComputeSettings) o;
            // Matches any ComputeSettings through its accessor, not only instances of this class.
            return delegate.equals(settings.a());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // 0xf4243 is 1000003, the multiplier the other generated classes use; with one field the
        // hash is simply the delegate's hash XORed with it.
        return delegate.hashCode() ^ 0xf4243;
    }

    @Override
    public String toString() {
        return StringUtils2.newBuilder("ComputeSettings{delegate=").append(delegate).append("}").toString();
    }

    public static final class Builder extends ComputeSettings.Builder {
        /**
         * Holds the delegate until it is handed to the AutoValue_ComputeSettings constructor.
         */
        public ComputeSettings.Delegate delegate;
    }

}
