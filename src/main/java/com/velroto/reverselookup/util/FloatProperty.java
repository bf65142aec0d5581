package com.velroto.reverselookup.util;

import android.util.Property;

public abstract class FloatProperty<T> extends Property<T, Float> {
    /**
     * Sets the property's value on the given object as a primitive <code>float</code>.
     */
    public abstract void setValue(T object, float value);

    /**
     * Final, so the boxed Property setter always reaches setValue. A null value throws when
     * unboxed.
     */
    @Override
    final public void set(T object, Float value) {
        setValue(object, value);
    }

    public FloatProperty(String name) {
        super(Float.class, name);
    }
}
