// Stand-in for Gson (com.google.gson.Gson) under the obfuscated name the tree uses: hands on to
// the real Gson. Only the members the tree calls.
package com.google.gson;

import java.lang.reflect.Type;

public final class i {

	private final Gson gson = new Gson();

	/** Gson.fromJson(String, Type). */
	public <T> T a(String json, Type typeOfT) {
		return gson.fromJson(json, typeOfT);
	}
}
