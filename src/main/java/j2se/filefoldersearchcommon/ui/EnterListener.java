/*
 * Passes each action event it receives to the search combo's commitSelection method.
 */
package j2se.filefoldersearchcommon.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnterListener implements ActionListener {

	private SearchCombo combo = null;

	EnterListener(SearchCombo combo) {
		this.combo = combo;
	}

	public final void actionPerformed(ActionEvent ae) {
		combo.commitSelection();
	}
}
