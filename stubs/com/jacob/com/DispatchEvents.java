/*
 * Stand-in for Microsoft Outlook reached through JACOB: delivers NewMailEx
 * events by watching the mailbox Inbox every 2 seconds for new item files.
 */
package com.jacob.com;

import java.util.LinkedHashSet;
import java.util.Set;

/** Hooks an event sink to the Outlook application. */
public class DispatchEvents {
	/** Milliseconds between two looks at the Inbox. */
	private static final long PERIOD = 2000;

	/** The application (or namespace) the events come from. */
	private final Dispatch source;
	/** Entry ids in the Inbox at the last look. */
	private Set<String> seen;

	/** Registers the sink (an InvocationProxy); progId and typeLibPath are ignored. */
	public DispatchEvents(Dispatch source, Object eventSink, String progId, String typeLibPath) {
		if (!(eventSink instanceof InvocationProxy)) {
			throw new ComFailException("event sink is not an InvocationProxy");
		}
		this.source = source;
		InvocationProxy sink = (InvocationProxy) eventSink;
		try {
			seen = inboxIds();
		} catch (JacobException e) {
			seen = new LinkedHashSet<>();
		}
		Thread watcher = new Thread(() -> watch(sink), "Outlook events");
		watcher.setDaemon(true);
		watcher.start();
	}

	/** Looks at the Inbox forever and reports each new item. */
	private void watch(InvocationProxy sink) {
		while (true) {
			try {
				Thread.sleep(PERIOD);
			} catch (InterruptedException e) {
				return;
			}
			Set<String> now;
			try {
				now = inboxIds();
			} catch (JacobException e) {
				continue;
			}
			for (String id : now) {
				if (!seen.contains(id)) {
					try {
						sink.invoke("NewMailEx", new Variant[] { new Variant(id) });
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
			seen = now;
		}
	}

	/** Entry ids of the items now in the Inbox, in item order. */
	private Set<String> inboxIds() {
		Dispatch namespace = Dispatch.call(source, "GetNamespace", new Variant("MAPI")).toDispatch();
		if (namespace == null) {
			namespace = source;
		}
		Dispatch inbox = Dispatch.call(namespace, "GetDefaultFolder", new Variant(6)).toDispatch();
		Dispatch items = Dispatch.get(inbox, "Items").toDispatch();
		int count = Dispatch.get(items, "Count").getInt();
		Set<String> ids = new LinkedHashSet<>();
		for (int i = 1; i <= count; i++) {
			Dispatch item = Dispatch.call(items, "Item", new Variant(i)).toDispatch();
			ids.add(Dispatch.get(item, "EntryID").toString());
		}
		return ids;
	}
}
