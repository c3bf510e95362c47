package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;

/**
 * The form of a value shown in a form: a plain value, an angle, or a point, displacement, direction or
 * tuple, and the unit its numbers are given in.
 */
public enum FormContext {
    VALUE(PrimaryValue.NONE),
    ANGLE(PrimaryValue.ANGLE),
    ANGLE3(PrimaryValue.ANGLE),
    ANGLE3_INVARIANT(PrimaryValue.ANGLE),
    POSITION3(PrimaryValue.LENGTH),
    POSITION3_INVARIANT(PrimaryValue.LENGTH),
    DISPLACEMENT3(PrimaryValue.LENGTH),
    DISPLACEMENT3_INVARIANT(PrimaryValue.LENGTH),
    DISPLACEMENT3_LITERAL(PrimaryValue.LENGTH),
    DISPLACEMENT2_LITERAL(PrimaryValue.LENGTH),
    DIRECTION3(PrimaryValue.NONE),
    DIRECTION3_INVARIANT(PrimaryValue.NONE),
    TUPLE2_LITERAL(PrimaryValue.NONE),
    TUPLE2_INT(PrimaryValue.NONE);

    private final PrimaryValue unit;

    FormContext(PrimaryValue unit) {
        this.unit = unit;
    }

    /** @return the unit the numbers of this form are given in */
    public PrimaryValue getUnit() {
        return unit;
    }

    /** @return the unit setting the numbers of this form are shown with */
    public Handle getHandle() {
        return Handle.valueOf(unit.name());
    }

    /** @return the first form of the same unit, the one the variants of a form (ANGLE3 of ANGLE) stem from */
    public FormContext getParent() {
        for (FormContext form : values()) {
            if (form.unit == unit) {
                return form;
            }
        }
        return this;
    }

    /**
     * @return whether the values of this form are tuples of the kind: {@code Tuple2d} for the forms of two
     * numbers, {@code Tuple3d} for those of three
     */
    public boolean supports(Class<?> kind) {
        switch (this) {
            case TUPLE2_LITERAL:
            case TUPLE2_INT:
            case DISPLACEMENT2_LITERAL:
                return kind == Tuple2d.class;
            case VALUE:
            case ANGLE:
                return false;
            default:
                return kind == Tuple3d.class;
        }
    }

    /** @return the name of this form in message keys */
    public String getBundleName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * @return whether a value can be stored in this form: a number for an angle, any value otherwise
     */
    public boolean accepts(Object value) {
        if (value == null) {
            return false;
        }
        if (this == ANGLE) {
            return value instanceof Number;
        }
        return true;
    }

    /**
     * @return the form the values under the key take: a point for a center, angles for rotation angles,
     * a direction for an axis, a plain value otherwise
     */
    public static FormContext forKey(Property key) {
        Alignment alignment = key == null ? null : key.as(Alignment.class);
        if (alignment == Alignment.CENTER) {
            return POSITION3;
        }
        if (alignment == Alignment.EULER_ANGLES) {
            return ANGLE3;
        }
        if (alignment == Alignment.AXISX || alignment == Alignment.AXISY || alignment == Alignment.AXISZ) {
            return DIRECTION3;
        }
        return VALUE;
    }

    /**
     * @return a form entry for each key, showing the target's value under that key
     */
    public static ComponentNode[] createNodes(Property[] keys, Alignment2 target) {
        List<ComponentNode> nodes = new ArrayList<>(keys.length);
        for (Property key : keys) {
            nodes.add(new ActionItem(key.getLabel(), key, target));
        }
        return nodes.toArray(new ComponentNode[0]);
    }
}
