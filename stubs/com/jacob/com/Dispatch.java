/*
 * Stand-in for Microsoft Outlook reached through JACOB: the base of every
 * Outlook object, with the static property read and method call.
 */
package com.jacob.com;

/** An Outlook object; answers nothing unless a subclass says otherwise. */
public class Dispatch {
	/** Only subclasses make Outlook objects. */
	protected Dispatch() {
	}

	/** Reads a property or calls a method without arguments. */
	public static Variant get(Dispatch d, String name) {
		return target(d).answer(name, new Variant[0]);
	}

	/** Calls a method with one argument, e.g. call(collection, "Item", new Variant(1)). */
	public static Variant call(Dispatch d, String name, Variant arg) {
		return target(d).answer(name, new Variant[] { arg });
	}

	/** Answers one member; unknown names give an empty Variant. */
	protected Variant answer(String name, Variant[] args) {
		return wrap(null);
	}

	/** Wraps any value (or null for empty) for handing back to the caller. */
	protected static Variant wrap(Object value) {
		return new Variant(value);
	}

	/** Refuses calls on a missing object, like JACOB does. */
	private static Dispatch target(Dispatch d) {
		if (d == null) {
			throw new IllegalStateException("Dispatch not hooked to an Outlook object");
		}
		return d;
	}
}
