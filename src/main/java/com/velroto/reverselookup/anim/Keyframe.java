package com.velroto.reverselookup.anim;

import android.view.animation.Interpolator;

/**
 * This class holds a time/value pair for an animation. Each keyframe also holds an
 * optional {@link Interpolator} object for the interval preceding the keyframe.
 */
public abstract class Keyframe implements Cloneable {
    /**
     * The time at which the value will hold true.
     */
    float fraction;

    /**
     * The type of the value in this Keyframe. This type is determined at construction time.
     */
    Class valueType;
    /**
     * The optional time interpolator for the interval preceding this keyframe.
     */
    private Interpolator interpolator = null;
    /**
     * Flag to indicate whether this keyframe has a valid value.
     */
    boolean hasValue = false;

    /**
     * Sets the time for this keyframe.
     *
     * @param fraction
     */
    private void setFraction(float fraction) {
        this.fraction = fraction;
    }

    /**
     * Constructs a Keyframe object with the given time and no value.
     *
     * @param fraction The time, as a fraction of the overall animation duration.
     * @return
     */
    public static Keyframe ofFloat(float fraction) {
        // With no value, hasValue stays false and the float reads as 0 until setValue is given a
        // Float.
        return new FloatKeyframe(fraction);
    }

    public static Keyframe ofFloat(float fraction, float value) {
        return new FloatKeyframe(fraction, value);
    }

    /**
     * Constructs a Keyframe object with the given time and no value.
     *
     * @param fraction
     * @return
     */
    public static Keyframe ofInt(float fraction) {
        return new IntKeyframe(fraction);
    }

    /**
     * Constructs a Keyframe object with the given time and value.
     *
     * @param fraction
     * @param value
     * @return
     */
    public static Keyframe ofInt(float fraction, int value) {
        return new IntKeyframe(fraction, value);
    }

    /**
     * Constructs a Keyframe object with the given time and no value.
     *
     * @param fraction
     * @return
     */
    public static Keyframe ofObject(float fraction) {
        // A null value leaves this keyframe without a value and fixes its valueType to
        // Object.class.
        return new ObjectKeyframe(fraction, null);
    }

    /**
     * Constructs a Keyframe object with the given time and value.
     *
     * @param fraction The time, as a fraction of the overall animation duration.
     * @param value The value of this keyframe.
     * @return
     */
    public static Keyframe ofObject(float fraction, Object value) {
        return new ObjectKeyframe(fraction, value);
    }

    /**
     * Sets the interpolator for the interval preceding this keyframe. A null interpolator is
     * allowed here.
     *
     * @param interpolator The interpolator for the interval preceding this keyframe.
     */
    public final void setInterpolator(Interpolator interpolator) {
        // The same interpolator reference is kept, and copies share it.
        this.interpolator = interpolator;
    }

    /**
     * Sets the value of this keyframe.
     *
     * @param value
     */
    public abstract void setValue(Object value);

    /**
     * @return boolean Whether this Keyframe has a valid value.
     */
    public final boolean isValueSet() {
        return hasValue;
    }

    /**
     * Gets the value for this Keyframe.
     *
     * @return The value of this Keyframe.
     */
    public abstract Object getValue();

    /**
     * Gets the time for this keyframe, as a fraction of the overall animation duration.
     *
     * @return float The time associated with this keyframe.
     */
    public final float getFraction() {
        return fraction;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so the result is a new keyframe of the same subclass sharing the
        // interpolator. None of the subclasses here throw CloneNotSupportedException.
        return copy();
    }

    /**
     * Gets the optional interpolator for the interval preceding this keyframe.
     *
     * @return The optional interpolator for this keyframe, or <code>null</code>.
     */
    public final Interpolator getInterpolator() {
        return interpolator;
    }

    public final Class getValueType() {
        return valueType;
    }

    public abstract Keyframe copy();

    /**
     * Internal utility class to deal with floats.
     *
     */
    static final class FloatKeyframe extends Keyframe {
        /**
         * Stays 0 until a value is given; hasValue tells whether it is meaningful.
         */
        float value;

        FloatKeyframe(float fraction) {
            super();
            this.fraction = fraction;
            valueType = float.class;
        }

        FloatKeyframe(float fraction, float value) {
            super();
            this.fraction = fraction;
            this.value = value;
            valueType = float.class;
            hasValue = true;
        }

        private FloatKeyframe copyFloatKeyframe() {
            FloatKeyframe keyframe = new FloatKeyframe(fraction, value);
            keyframe.setInterpolator(getInterpolator());
            return keyframe;
        }

        @Override
        public final void setValue(Object value) {
            // Only an exact Float is accepted. null, Double or Integer are ignored without notice,
            // leaving value and hasValue unchanged.
            if (value != null && value.getClass() == Float.class) {
                this.value = ((Float)value).floatValue();
                hasValue = true;
            }
        }

        @Override
        public final Object getValue() {
            // Autoboxed to Float on each call; getFloatValue avoids the boxing.
            return value;
        }

        @Override
        public final Keyframe copy() {
            FloatKeyframe keyframe = new FloatKeyframe(fraction, value);
            keyframe.setInterpolator(getInterpolator());
            return keyframe;
        }

        public final float getFloatValue() {
            return value;
        }
    }

    /**
     * Internal utility class to deal with ints.
     *
     */
    static final class IntKeyframe extends Keyframe {
        int value;

        IntKeyframe(float fraction) {
            super();
            this.fraction = fraction;
            valueType = int.class;
        }

        IntKeyframe(float fraction, int value) {
            super();
            this.fraction = fraction;
            this.value = value;
            valueType = int.class;
            hasValue = true;
        }

        private IntKeyframe copyIntKeyframe() {
            IntKeyframe keyframe = new IntKeyframe(fraction, value);
            keyframe.setInterpolator(getInterpolator());
            return keyframe;
        }

        @Override
        public final void setValue(Object value) {
            // Only an exact Integer is accepted. null, Long or Short are ignored, leaving value
            // and hasValue unchanged.
            if (value != null && value.getClass() == Integer.class) {
                this.value = ((Integer)value).intValue();
                hasValue = true;
            }
        }

        @Override
        public final Object getValue() {
            // Autoboxed to Integer on each call; getIntValue avoids the boxing.
            return value;
        }

        @Override
        public final Keyframe copy() {
            IntKeyframe keyframe = new IntKeyframe(fraction, value);
            keyframe.setInterpolator(getInterpolator());
            return keyframe;
        }

        public final int getIntValue() {
            return value;
        }
    }

    /**
     * Internal utility class to deal with Objects.
     *
     */
    static final class ObjectKeyframe extends Keyframe {

        Object value;

        ObjectKeyframe(float fraction, Object value) {
            super();
            this.fraction = fraction;
            this.value = value;
            // valueType comes from the given value's runtime class, or Object.class for null.
            hasValue = (value != null);
            valueType = hasValue ? value.getClass() : Object.class;
        }

        private ObjectKeyframe copyObjectKeyframe() {
            ObjectKeyframe keyframe = new ObjectKeyframe(fraction, value);
            keyframe.setInterpolator(getInterpolator());
            return keyframe;
        }

        @Override
        public final void setValue(Object value) {
            // valueType is not updated here, so it keeps the class fixed at construction; null
            // clears hasValue.
            this.value = value;
            hasValue = (value != null);
        }

        @Override
        public final Object getValue() {
            return value;
        }

        @Override
        public final Keyframe copy() {
            // The copy goes through the constructor, so its valueType is recomputed from the
            // current value and may differ from this keyframe's after setValue.
            ObjectKeyframe keyframe = new ObjectKeyframe(fraction, value);
            keyframe.setInterpolator(getInterpolator());
            return keyframe;
        }
    }
}
