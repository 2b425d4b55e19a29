/*
 * Common base for stored search results, joining storable persistence with the savable and
 * orderable contracts.
 */
package j2se.filefoldersearchcommon;

import j2me.mobile_common.interfaces.SavableIfc;
import j2se.common.store.StorableObject;
import j2se.common.store.api.Orderable;

public abstract class SearchResultBase extends StorableObject implements SavableIfc, Orderable {

	public SearchResultBase(){
		
	}
	
}
