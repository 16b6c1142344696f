// Stand-in for joda-time's DateTimeZone (org.joda.time.DateTimeZone) under the obfuscated name
// the tree uses: hands on to the real joda-time. Only the members the tree calls.
package org.a.a;

import org.joda.time.DateTimeZone;

public final class f {

	final DateTimeZone zone;

	private f(DateTimeZone zone) {
		this.zone = zone;
	}

	/** DateTimeZone.forID(String). */
	public static f a(String id) {
		return new f(DateTimeZone.forID(id));
	}

	/** getID(). */
	public String c() {
		return zone.getID();
	}
}
