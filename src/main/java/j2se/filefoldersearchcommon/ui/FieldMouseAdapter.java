/*
 * Mouse handling for the search combo's text field. When the pointer enters, text holding "##",
 * "/" or "\" is cleared and the search reruns. A double click clears the text and hides the popup.
 */
package j2se.filefoldersearchcommon.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class FieldMouseAdapter extends MouseAdapter {

	private SearchCombo combo = null;

	FieldMouseAdapter(SearchCombo combo) {
		super();

		this.combo = combo;
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		if ((combo.textField).getText().contains("##")
				|| combo.textField.getText().contains("/")
				|| combo.textField.getText().contains("\\")) {
			combo.textField.setText("");
		}

		combo.search();
	}

	@Override
	public final void mouseClicked(MouseEvent me) {

		int clickCount = me.getClickCount();
		// Only a count of exactly two acts, so a triple click does nothing.
		if (clickCount == 2) {
			combo.textField.setText("");
			combo.hidePopup();
		}

	}
}
