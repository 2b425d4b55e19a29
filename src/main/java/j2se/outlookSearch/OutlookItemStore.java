/*
 * Declares a final, Serializable SubstringIndex subclass with only a public no-argument
 * constructor.
 */
package j2se.outlookSearch;

import j2se.fileindex.SubstringIndex;

import java.io.Serializable;

public final class OutlookItemStore extends SubstringIndex implements Serializable {

	public OutlookItemStore() {
		super();
	}

}
