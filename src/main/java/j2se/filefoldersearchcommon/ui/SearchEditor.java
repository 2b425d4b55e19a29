/*
 * Gives the combo box an animated text field that starts out showing an indexing-wait message, in
 * place of the default editor field.
 */
package j2se.filefoldersearchcommon.ui;

import j2se.common.ui.AnimatedTextField;

import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

final class SearchEditor extends BasicComboBoxEditor {

	SearchEditor(SearchCombo combo) {
	}

	@Override
	protected final JTextField createEditorComponent() {
		return new AnimatedTextField("Indexing. Please wait...");
	}

}
