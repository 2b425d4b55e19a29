/*
 * Runs one save pass over the Outlook indexer. It stores the indexer, writes its substring search
 * index to the configured tree file, and walks the in-memory index table so that a ResultSaver
 * writes each posting list. It then swaps in an empty BTree to release memory.
 */
package j2se.outlookSearch;

import j2se.btree.BTree;
import j2se.common.store.SearchConfig;
import j2se.common.ui.Log;

import java.io.IOException;
import java.util.Date;

/**
 * This class is used by the Indexer module.
 *
 */
final class IndexSaveTask implements Runnable {

	private OutlookIndexer indexer;

	IndexSaveTask(OutlookIndexer i) {
		indexer = i;
	}

	public final void run() {
		try {
			Log.log("Saving Outlook Items  Begin " + new Date());
			indexer.store(indexer);
			ContactWriter cWriter = new ContactWriter();
			cWriter.writeFile(indexer.getSearchIndex(),
					SearchConfig.getOutlookItemSubstringTree());
			Log.log(" written OutlookSubStringBTree to "
					+ SearchConfig.getOutlookItemSubstringTree());
			ResultSaver postingSaver = new ResultSaver(indexer);
			indexer.indexTable.traverse(postingSaver);
			Log.log(" written OutlookPostingList ");
			Log.log("Saving Outlook Items  End " + new Date());
			// This must come after the traverse, because the replacement tree is empty.
			indexer.indexTable = new BTree();
			System.gc();
		} catch (IOException e) {
			Log.log("IOException in buildOrReBuildOutlookDb " + e);
		} finally {
			// Cleared in finally so the indexing flag drops even when a write fails with an
			// IOException.
			OutlookIndexer.indexing = false;
		}
	}
}
