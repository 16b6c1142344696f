// Stand-in for joda-time's DateTimeFormatterBuilder (org.joda.time.format.DateTimeFormatterBuilder)
// under the obfuscated name the tree uses: hands on to the real builder. Only the members the
// tree calls (config/SettingsHelper).
package org.a.a.d;

import org.joda.time.format.DateTimeFormatterBuilder;

public final class c_2 {

	private final DateTimeFormatterBuilder builder = new DateTimeFormatterBuilder();

	/** appendYear(minDigits, maxDigits). */
	public c_2 b(int minDigits, int maxDigits) {
		builder.appendYear(minDigits, maxDigits);
		return this;
	}

	/** appendMonthOfYear(minDigits). */
	public c_2 e(int minDigits) {
		builder.appendMonthOfYear(minDigits);
		return this;
	}

	/** appendDayOfMonth(minDigits). */
	public c_2 d(int minDigits) {
		builder.appendDayOfMonth(minDigits);
		return this;
	}

	/** appendHourOfDay(minDigits). */
	public c_2 c(int minDigits) {
		builder.appendHourOfDay(minDigits);
		return this;
	}

	/** appendMinuteOfHour(minDigits). */
	public c_2 b(int minDigits) {
		builder.appendMinuteOfHour(minDigits);
		return this;
	}

	/** appendSecondOfMinute(minDigits). */
	public c_2 a(int minDigits) {
		builder.appendSecondOfMinute(minDigits);
		return this;
	}

	/** appendFractionOfSecond(minDigits, maxDigits). */
	public c_2 a(int minDigits, int maxDigits) {
		builder.appendFractionOfSecond(minDigits, maxDigits);
		return this;
	}

	/** appendLiteral(char). */
	public c_2 a(char c) {
		builder.appendLiteral(c);
		return this;
	}

	/** appendTimeZoneOffset(zeroOffsetText, showSeparators, minFields, maxFields). */
	public c_2 a(String zeroOffsetText, boolean showSeparators, int minFields, int maxFields) {
		builder.appendTimeZoneOffset(zeroOffsetText, showSeparators, minFields, maxFields);
		return this;
	}

	/** append(DateTimeFormatter). */
	public c_2 a(b_2 formatter) {
		builder.append(formatter.formatter);
		return this;
	}

	/** toFormatter(). */
	public b_2 a() {
		return new b_2(builder.toFormatter());
	}
}
