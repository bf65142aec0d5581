package com.velroto.reverselookup.util;

import android.util.Property;

public abstract class IntProperty<T> extends Property<T, Integer> {
    /**
     * Sets the property's value on the given object as a primitive <code>int</code>.
     */
    public abstract void setValue(T object, int value);

    /**
     * Final, so the boxed Property setter always reaches setValue. A null value throws when
     * unboxed.
     */
    @Override
    final public void set(T object, Integer value) {
        setValue(object, value);
    }

    public IntProperty(String name) {
        super(Integer.class, name);
    }
}
