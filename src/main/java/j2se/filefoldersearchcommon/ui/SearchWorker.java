/*
 * Runs one request's engine search on a worker thread with that request's cancel flag. Then, on
 * the EDT, it drops the result if a newer request exists, or else refills the combo with at most
 * six files and shows the popup.
 */
package j2se.filefoldersearchcommon.ui;

import j2se.common.ui.Log;
import j2se.fileindex.IndexedFile;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/*
 * Runs a search on the index in a background thread and shows
 * the matching records in the combo on the EDT.
 */

final class SearchWorker extends SwingWorker {

	private SearchCombo owner;
	private int requestId = -1;
	private String[] terms;

	public SearchWorker(SearchCombo owner, int requestId, String[] terms) {
		super();
		this.owner = owner;
		this.terms = terms;
		this.requestId = requestId;
	}

	@Override
	protected final void done() {

		try {

			IndexedFile[] files = null;
			files = (IndexedFile[]) get();

			// Stale results are dropped before anything visible changes; e.g. worker 4 finishing
			// after request 5 began returns here.
			if (requestId != owner.requestCounter) return;
			owner.hidePopup();

			if (files == null || files.length == 0) {
				int size = terms.length;
				// With no hits, the previous list stays shown when there are two or more terms and
				// the last has at most 3 characters, e.g. "report ab"; otherwise the list is
				// emptied.
				if (size >= 2 && terms[size - 1].length() <= 3) {
					owner.showPopup();
				} else {
					owner.model.removeAllElements();
				}
				owner.comboUI.focusListBox();
				return;
			}			

			if (requestId == owner.requestCounter) {

				owner.model.removeAllElements();

				int width = owner.computeWidth(files);
				owner.setWidth(width);

				owner.comboUI.setVisible(true);

				int n = 0;
				for (IndexedFile file : files) {

					owner.model.addElement(file);

					n++;
					// Only the first six files are listed; the width was already computed from all
					// of them.
					if (n >= 6) {
						break;
					}
				}

				owner.showPopup();
			}

			owner.comboUI.focusListBox();

			return;
		} catch (InterruptedException re) {
			Log.log("InterruptedException in FileNameFetcherSW " + re);
		} catch (ExecutionException re) {
			Log.log("ExecutionException in FileNameFetcherSW " + re);
		}
	}

	@Override
	protected final Object doInBackground() {
		return owner.engine.search(terms, (boolean[]) owner.cancelFlagsByRequest.get(requestId));
	}
}
