/*
 * Stand-in for Microsoft Outlook reached through JACOB: Outlook refused a call,
 * e.g. an entry id that names no item or an index out of range.
 */
package com.jacob.com;

/** Outlook refused the call. */
public class ComFailException extends JacobException {
	private static final long serialVersionUID = 1L;

	/** Refusal with the given message. */
	public ComFailException(String message) {
		super(message);
	}
}
