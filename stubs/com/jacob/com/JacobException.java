/*
 * Stand-in for Microsoft Outlook reached through JACOB: the general failure
 * of a call into Outlook.
 */
package com.jacob.com;

/** A call into Outlook failed. */
public class JacobException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/** Failure with the given message. */
	public JacobException(String message) {
		super(message);
	}
}
