/*
 * Immutable AutoValue implementation of Detection that pairs a bounding rectangle with a category
 * list. Both fields feed equals, hashCode and toString.
 */
package org.tensorflow.lite.task.vision.detector;

import util.StringUtils2;

import android.graphics.RectF;

import java.util.List;
import java.util.Objects;

import org.tensorflow.lite.support.label.Category;

// AutoValue: Represents one detected object.
final class AutoValue_Detection extends Detection {

    public final RectF boundingBox;
    public final List<Category> categories;

    public AutoValue_Detection(
            RectF boundingBox,
            List<Category> categories) {
        // boundingBox is stored without a null check, yet equals and hashCode dereference it, so
        // callers must supply one.
        this.boundingBox = boundingBox;
        Objects.requireNonNull(categories, "Null categories");
        // Both references are kept as given, so mutating the RectF or the list afterwards changes
        // this value's equality and hash.
        this.categories = categories;
    }

    @Override
    public RectF a() {
        return boundingBox;
    }

    @Override
    public List<Category> b() {
        return categories;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Detection) {
            Detection detection = (Detection) o;
            // RectF.equals compares the four coordinates, so separately created boxes with the
            // same coordinates match, and any Detection implementation can compare equal.
            return boundingBox.equals(detection.a()) && categories.equals(detection.b());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Fields are folded in declaration order: the box hash is XORed with 1000003, multiplied
        // by 1000003, then XORed with the list hash.
        return (boundingBox.hashCode() ^ 0xf4243) * 1000003 ^ categories.hashCode();
    }

    @Override
    public String toString() {
        return StringUtils2.newBuilder("Detection{boundingBox=").append(boundingBox).append(", categories=").append(categories).append("}").toString();
    }

}
