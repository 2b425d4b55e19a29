/*
 * Runnable that calls stopListening on the given search frame when run.
 */
package j2se.filefoldersearchcommon.ui;

final class StopListeningTask implements Runnable {

	private SearchFrame frame = null;

	StopListeningTask(SearchFrame frame) {
		this.frame = frame;
	}

	public final void run() {
		frame.stopListening();
	}

}
