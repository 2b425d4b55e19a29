/*
 * Combines the id bearer, key and ordering contracts with a one-byte type code.
 */
package j2se.common.store.api;

import j2me.mobile_common.interfaces.BareBusinessObjectIdBearerIfc;

import j2se.btree.SerializableKey;

public interface Storable	extends BareBusinessObjectIdBearerIfc, SerializableKey, Orderable
{
	byte getTypeCode ();
}
