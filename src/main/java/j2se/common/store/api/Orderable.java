/*
 * Contract for serializable items that give an int order for a type code.
 */
package j2se.common.store.api;

import java.io.Serializable;

public interface Orderable extends Serializable
{
	int getOrder (final byte typeCode);
	void compareWith (final Orderable orderable);
}
