/*
 * Stand-in for Microsoft Outlook reached through JACOB: the event sink that
 * DispatchEvents calls for every Outlook event.
 */
package com.jacob.com;

/** Receives Outlook events; subclasses decide what to do with them. */
public abstract class InvocationProxy {
	/** A sink with nothing registered yet. */
	public InvocationProxy() {
	}

	/** Called with the event name (e.g. NewMailEx) and its arguments. */
	public abstract Variant invoke(String methodName, Variant[] args);
}
