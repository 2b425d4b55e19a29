package j2se.btree;

import j2se.common.store.api.Orderable;

/**
 * Key holding a plain integer order, used for searching by integer key.
 */

public final class IntKey implements Orderable {

	protected int value = -1;


	protected IntKey() {

	}

	public final int getOrder(byte aType) {
		return this.value;
	}

	public final void compareWith(Orderable key) {

	}


}
