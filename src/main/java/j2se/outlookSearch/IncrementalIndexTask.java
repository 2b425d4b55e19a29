package j2se.outlookSearch;

import java.util.TimerTask;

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
		indexer.incrementalIndex();
	}
}
