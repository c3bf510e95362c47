/*
 * Holds an optional pair of poses, each made of a Point3f transform and a Point22 rotation, and
 * any of the four may be null. Setters store a new instance built from the argument, and the copy
 * constructor goes through them, so a copy made that way does not share point objects with its
 * source. equals compares all four fields null-safely, while copyFrom merges in only the fields
 * the source has set.
 */
package unnamed;

import annotations.Nullable;
import geometry.Point22;
import geometry.Point3f;

import java.util.Objects;

public class DualPose {

    @Nullable
    Point3f firstTransform;
    @Nullable
    Point22 firstRotation;
    @Nullable
    Point3f secondTransform;
    @Nullable
    Point22 secondRotation;

    /**
     * Starts with all four fields null, the same state that reset leaves.
     */
    public DualPose() {
        reset();
    }

    public DualPose(DualPose other) {
        setFirstTransform(other.firstTransform);
        setFirstRotation(other.firstRotation);
        setSecondTransform(other.secondTransform);
        setSecondRotation(other.secondRotation);
    }

    public void reset() {
        this.firstTransform = null;
        this.firstRotation = null;
        this.secondTransform = null;
        this.secondRotation = null;
    }

    @Override
    public boolean equals(Object otherPose) {
        if (!(otherPose instanceof DualPose)) {
            return false;
        }
        DualPose other = (DualPose) otherPose;
        if (!Objects.equals(this.firstTransform, other.firstTransform)) {
            return false;
        }
        if (!Objects.equals(this.firstRotation, other.firstRotation)) {
            return false;
        }
        if (!Objects.equals(this.secondTransform, other.secondTransform)) {
            return false;
        }
        if (!Objects.equals(this.secondRotation, other.secondRotation)) {
            return false;
        }
        return true;
    }

    /**
     * Stores a new Point3f made from the argument rather than the argument itself; null clears the
     * field.
     */
    public void setFirstTransform(Point3f firstTransform) {
        this.firstTransform = firstTransform != null ? new Point3f(firstTransform) : null;
    }

    public void setFirstRotation(Point22 firstRotation) {
        this.firstRotation = firstRotation != null ? new Point22(firstRotation) : null;
    }

    public void setSecondTransform(Point3f secondTransform) {
        this.secondTransform = secondTransform != null ? new Point3f(secondTransform) : null;
    }

    public void setSecondRotation(Point22 secondRotation) {
        this.secondRotation = secondRotation != null ? new Point22(secondRotation) : null;
    }

    /**
     * Overwrites only the fields that are non-null in result, and a null there keeps this pose's
     * current value instead of clearing it. For example, if this pose has a firstRotation and
     * result's is null, the rotation stays, so call reset first when a full replace is needed.
     */
    public void copyFrom(DualPose result) {
        if (result.firstRotation != null) {
            setFirstRotation(result.firstRotation);
        }
        if (result.firstTransform != null) {
            setFirstTransform(result.firstTransform);
        }
        if (result.secondRotation != null) {
            setSecondRotation(result.secondRotation);
        }
        if (result.secondTransform != null) {
            setSecondTransform(result.secondTransform);
        }
    }
}
