/*
 * Stand-in for Microsoft Outlook reached through JACOB: a value passed to or
 * returned from Outlook (number, text, flag, date or Outlook object), or empty.
 */
package com.jacob.com;

import java.text.SimpleDateFormat;
import java.util.Date;

/** One value exchanged with Outlook; holds null when empty. */
public class Variant {
	/** The wrapped value; null for an empty Variant. */
	private final Object value;

	/** A number. */
	public Variant(int value) {
		this.value = Integer.valueOf(value);
	}

	/** A text; null gives an empty Variant. */
	public Variant(String value) {
		this.value = value;
	}

	/** Wraps any value (Boolean, Date, Integer, Dispatch, ...); null gives an empty Variant. */
	Variant(Object value) {
		this.value = value;
	}

	/** The value as a number; 0 when empty or not a number. */
	public int getInt() {
		if (value instanceof Number n) {
			return n.intValue();
		}
		if (value instanceof Boolean b) {
			return b ? 1 : 0;
		}
		if (value instanceof String s) {
			try {
				return Integer.parseInt(s.trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	/** The value as a flag; false when empty. */
	public boolean getBoolean() {
		if (value instanceof Boolean b) {
			return b;
		}
		if (value instanceof Number n) {
			return n.intValue() != 0;
		}
		if (value instanceof String s) {
			return Boolean.parseBoolean(s.trim());
		}
		return false;
	}

	/** The value as text; null when empty. */
	public String getString() {
		return value == null ? null : toString();
	}

	/** The value as a date; null when empty or not a date. */
	public Date getJavaDate() {
		return value instanceof Date d ? d : null;
	}

	/** The wrapped Outlook object; null when the value is not one. */
	public Dispatch toDispatch() {
		return value instanceof Dispatch d ? d : null;
	}

	/** The value as text; "" when empty. */
	@Override
	public String toString() {
		if (value == null) {
			return "";
		}
		if (value instanceof Date d) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
		}
		return value.toString();
	}
}
