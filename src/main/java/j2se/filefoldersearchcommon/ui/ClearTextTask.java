/*
 * Runnable that empties the given search combo's text field when run.
 */
package j2se.filefoldersearchcommon.ui;

final class ClearTextTask implements Runnable {

	private SearchCombo combo = null;

	ClearTextTask(SearchCombo combo) {
		this.combo = combo;
	}

	public final void run() {
		combo.textField.setText("");
	}

}
