// Stand-in for a class of the push/IM SDK (its bundled copy of Gson): a generic type, captured by an
// anonymous subclass (new TypeToken<List<Long>>() {}).
package com.google.gson.jpush.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
