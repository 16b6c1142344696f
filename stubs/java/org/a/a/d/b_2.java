// Stand-in for joda-time's DateTimeFormatter (org.joda.time.format.DateTimeFormatter) under the
// obfuscated name the tree uses: holds the real formatter. The tree only builds, keeps and
// returns these.
package org.a.a.d;

import org.joda.time.format.DateTimeFormatter;

public final class b_2 {

	final DateTimeFormatter formatter;

	b_2(DateTimeFormatter formatter) {
		this.formatter = formatter;
	}
}
