// Stand-in for Gson's TypeToken (com.google.gson.reflect.TypeToken) under the obfuscated name the
// tree uses. Gson's TypeToken accepts only direct subclasses, so this class cannot extend it; it
// captures the type argument of its subclass itself, the way TypeToken does.
package com.google.gson.c;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class a_2<T> {

	private final Type type;

	protected a_2() {
		Type superclass = getClass().getGenericSuperclass();
		if (!(superclass instanceof ParameterizedType)) {
			throw new IllegalStateException("Missing type parameter.");
		}
		type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
	}

	/** TypeToken.getType(): the captured type, to hand to Gson.fromJson. */
	public final Type getType() {
		return type;
	}
}
