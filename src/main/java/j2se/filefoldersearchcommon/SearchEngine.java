/*
 * Contract for a search backend: tokenize input, run a cancellable search, act on a chosen result.
 */
package j2se.filefoldersearchcommon;

import j2se.fileindex.IndexedFile;

public interface SearchEngine {

	public String[] tokenize(String searchTerm);
	public IndexedFile[] search(String[] terms, boolean[] cancel);
	public void select(IndexedFile selectedFile);
	public int getMinSearchLength();
}
