/*
 * On key release, clears and hides the list when the text is empty, and otherwise re-runs the
 * combo's search when the key was a letter, digit, Backspace or Delete.
 */
package j2se.filefoldersearchcommon.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class TypingListener implements KeyListener {

	private SearchCombo combo = null;

	TypingListener(SearchCombo combo) {
		this.combo = combo;
	}

	public final void keyTyped(KeyEvent arg0) {
	}

	public final void keyPressed(KeyEvent ke) {
	}

	public final void keyReleased(KeyEvent ke) {

		String text = combo.document.readText();

		if (text == null || text.length() == 0) {
			combo.model.removeAllElements();
			combo.hidePopup();
			return;
		}

		char ch = ke.getKeyChar();

		boolean hasToSearch = false;

		// Arrow keys, Enter and modifiers start no search, so moving through the list keeps its
		// results.
		if (Character.isLetterOrDigit(ch) || ke.getKeyCode() == KeyEvent.VK_BACK_SPACE || ke.getKeyCode() == KeyEvent.VK_DELETE) {
			hasToSearch = true;
		}

		if (hasToSearch) {
			combo.search();
		}
	}

}
