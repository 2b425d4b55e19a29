package j2se;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import j2se.fileindex.IndexedFile;
import j2se.filefoldersearchcommon.ui.SearchCombo;
import j2se.filefoldersearchcommon.ui.WideComboBoxUI;

/** Drives the search bars as a user does: types into a field, presses on a row. */
public final class GuiDriver {

	/**
	 * Depth first, with nested matches included; the container itself is not checked.
	 */
	public static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Container) found.addAll(find((Container) c, type));
		}
		return found;
	}

	/** types the text into the combo's field and returns the paths of the rows it shows */
	public static List<String> type(SearchCombo combo, String text) throws Exception {
		// The model is cleared first, so the wait below sees only the rows of this query.
		SwingUtilities.invokeAndWait(() -> {
			((DefaultComboBoxModel) combo.getModel()).removeAllElements();
			combo.hidePopup();
			JTextField field = combo.getTextField();
			field.setText(text);
			// The key release with the last character starts the search, so the text must not be
			// empty.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
					KeyEvent.VK_UNDEFINED, text.charAt(text.length() - 1)));
		});
		// Waits up to 20 × 100 ms = 2 s for the first row, then 200 ms more for the rest.
		for (int i = 0; i < 20 && combo.getModel().getSize() == 0; i++)
			Thread.sleep(100);
		Thread.sleep(200);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < combo.getModel().getSize(); i++)
			rows.add(((IndexedFile) combo.getModel().getElementAt(i)).getPath());
		return rows;
	}

	/** presses the mouse on the first row, x pixels from the list's right end; returns what was printed */
	public static String pressFirstRow(SearchCombo combo, int fromRight) throws Exception {
		JList list = ((WideComboBoxUI) combo.getUI()).getListBox();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Printed output is captured until the finally block restores it.
		System.setOut(new PrintStream(out, true));
		try {
			SwingUtilities.invokeAndWait(() -> {
				list.setSelectedIndex(0);
				int x = list.getPreferredSize().width - fromRight;
				// Only the handler named ListMouseHandler gets the press. x counts from the list's
				// preferred width, not its shown width.
				for (MouseListener handler : list.getMouseListeners())
					if (handler.getClass().getSimpleName().equals("ListMouseHandler"))
						handler.mousePressed(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, x, 5, 1, false, MouseEvent.BUTTON1));
			});
		} finally {
			System.setOut(stdout);
		}
		return out.toString();
	}
}
