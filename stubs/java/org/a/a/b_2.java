// Stand-in for joda-time's DateTime (org.joda.time.DateTime) under the obfuscated name the tree
// uses: an immutable wrapper that hands every call on to the real joda-time. Only the members the
// tree calls (member map: survey D 2.6.4 / B 2.7).
package org.a.a;

import org.joda.time.DateTime;

public final class b_2 {

	private final DateTime dateTime;

	private b_2(DateTime dateTime) {
		this.dateTime = dateTime;
	}

	/** DateTime(year, monthOfYear, dayOfMonth, hourOfDay, minuteOfHour). */
	public b_2(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minuteOfHour) {
		this(new DateTime(year, monthOfYear, dayOfMonth, hourOfDay, minuteOfHour));
	}

	/** DateTime(long instant). */
	public b_2(long instant) {
		this(new DateTime(instant));
	}

	/** DateTime.now(). */
	public static b_2 a_() {
		return new b_2(DateTime.now());
	}

	/** getMillis(): ms since the epoch (MainActivity's week bounds). */
	public long getMillis() {
		return dateTime.getMillis();
	}

	/** getYear(). */
	public int g() {
		return dateTime.getYear();
	}

	/** getMonthOfYear(). */
	public int i() {
		return dateTime.getMonthOfYear();
	}

	/** getDayOfMonth(). */
	public int j() {
		return dateTime.getDayOfMonth();
	}

	/** getDayOfWeek(): 1 = Monday ... 7 = Sunday. */
	public int k() {
		return dateTime.getDayOfWeek();
	}

	/** getHourOfDay(). */
	public int l() {
		return dateTime.getHourOfDay();
	}

	/** plusMonths(int). */
	public b_2 a(int months) {
		return new b_2(dateTime.plusMonths(months));
	}

	/** plusDays(int). */
	public b_2 b(int days) {
		return new b_2(dateTime.plusDays(days));
	}

	/** plusHours(int). */
	public b_2 c(int hours) {
		return new b_2(dateTime.plusHours(hours));
	}

	/** minusMonths(int). */
	public b_2 e(int months) {
		return new b_2(dateTime.minusMonths(months));
	}

	/** minusDays(int). */
	public b_2 f(int days) {
		return new b_2(dateTime.minusDays(days));
	}

	/** withMillisOfDay(int). */
	public b_2 i(int millisOfDay) {
		return new b_2(dateTime.withMillisOfDay(millisOfDay));
	}

	/** withZone(DateTimeZone). */
	public b_2 a(f zone) {
		return new b_2(dateTime.withZone(zone.zone));
	}

	/** withDate(year, monthOfYear, dayOfMonth). */
	public b_2 a(int year, int monthOfYear, int dayOfMonth) {
		return new b_2(dateTime.withDate(year, monthOfYear, dayOfMonth));
	}

	/** withTime(hourOfDay, minuteOfHour, secondOfMinute, millisOfSecond). */
	public b_2 a(int hourOfDay, int minuteOfHour, int secondOfMinute, int millisOfSecond) {
		return new b_2(dateTime.withTime(hourOfDay, minuteOfHour, secondOfMinute, millisOfSecond));
	}

	/** withTimeAtStartOfDay(). */
	public b_2 b_() {
		return new b_2(dateTime.withTimeAtStartOfDay());
	}

	/** toString(String pattern). */
	public String a(String pattern) {
		return dateTime.toString(pattern);
	}

	/** isAfter(ReadableInstant). */
	public boolean a(b_2 other) {
		return dateTime.isAfter(other.dateTime);
	}

	/** isBefore(ReadableInstant). */
	public boolean b(b_2 other) {
		return dateTime.isBefore(other.dateTime);
	}

	/**
	 * isEqual(ReadableInstant). (CalendarFragment.setSelectedDay's clamp: with isAfter the "this
	 * week" button, which passes now, would always be clamped and then return unchanged.)
	 */
	public boolean c(b_2 other) {
		return dateTime.isEqual(other.dateTime);
	}

	/** year(). */
	public Property c() {
		return new Property(dateTime.year());
	}

	/** monthOfYear(). */
	public Property d() {
		return new Property(dateTime.monthOfYear());
	}

	/** dayOfMonth(). */
	public Property e() {
		return new Property(dateTime.dayOfMonth());
	}

	/** dayOfWeek(). */
	public Property f() {
		return new Property(dateTime.dayOfWeek());
	}

	/** DateTime.Property (its name never appears in the tree). */
	public static final class Property {

		private final DateTime.Property property;

		Property(DateTime.Property property) {
			this.property = property;
		}

		/** setCopy(int). */
		public b_2 a(int value) {
			return new b_2(property.setCopy(value));
		}

		/** withMinimumValue(). */
		public b_2 d() {
			return new b_2(property.withMinimumValue());
		}

		/** getAsText(). */
		public String e() {
			return property.getAsText();
		}

		/** getAsShortText(). */
		public String f() {
			return property.getAsShortText();
		}

		/** getMaximumValue(). */
		public int j() {
			return property.getMaximumValue();
		}
	}
}
