package j2se.outlookSearch;

import java.io.IOException;
import java.util.TimerTask;

import javax.swing.text.BadLocationException;

import j2se.common.ui.Log;

/**
 * This class is used by the Indexer module.
 *
 */
final class IncrementalIndexTask extends TimerTask {

	private OutlookIndexer indexer;

	IncrementalIndexTask(OutlookIndexer i) {
		super();
		indexer = i;
	}

	@Override
	public final void run() {
		try {
			indexer.incrementalIndex();
		} catch (IOException e) {
			Log.log("IOException in incrementallyIndex() " + e);
		} catch (BadLocationException e) {
			Log.log("BadLocationException in incrementallyIndex() " + e);
		} catch (InterruptedException e) {
			Log.log("InterruptedException in incrementallyIndex() " + e);
		}
	}
}
