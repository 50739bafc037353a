/*
 * Immutable AutoValue implementation of Classifications that holds a category list and an int head
 * index. The constructor requires a non-null list, and equals, hashCode and toString all use both
 * fields.
 */
package org.tensorflow.lite.task.vision.classifier;

import util.StringUtils2;

import java.util.List;
import java.util.Objects;

import org.tensorflow.lite.support.label.Category;

// AutoValue: Classification object that stores classification results.
final class AutoValue_Classifications extends Classifications {

    public final List<Category> categories;
    public final int headIndex;

    public AutoValue_Classifications(
            List<Category> categories,
            int headIndex) {
        Objects.requireNonNull(categories, "Null categories");
        // The list is stored as passed, with no copy, so later changes made by the caller show
        // through in equals and hashCode.
        this.categories = categories;
        this.headIndex = headIndex;
    }

    @Override
    public List<Category> a() {
        return categories;
    }

    @Override
    public int b() {
        return headIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Classifications) {
            Classifications classifications = (Classifications) o;
            // Any Classifications implementation can be equal to this one, because the comparison
            // goes through accessors; List.equals compares elements pairwise and in order.
            return categories.equals(classifications.a()) && headIndex == classifications.b();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: an empty list hashes to 1, so with headIndex 0 the result is (1 ^ 1000003) =
        // 1000002 multiplied by 1000003, with the int overflow wrapping around.
        return (categories.hashCode() ^ 0xf4243) * 1000003 ^ headIndex;
    }

    @Override
    public String toString() {
        return StringUtils2.appendAndBuild(StringUtils2.newBuilder("Classifications{categories=").append(categories).append(", headIndex="), headIndex, "}");
    }

}
