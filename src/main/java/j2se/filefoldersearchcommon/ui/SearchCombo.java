/*
 * Editable combo box that turns typed text into background searches and lists the hits. search()
 * reads and trims the text from the TextDocument. Text shorter than the engine minimum clears the
 * list. Otherwise the text is tokenized and a SearchWorker is started under a new request number.
 * Each request owns a one-element cancel flag, stored in cancelFlagsByRequest under that number
 * and handed to the engine. Starting a request raises the flags of still-running earlier ones, and
 * the worker compares its number with requestCounter to drop stale results. textField starts null,
 * so installListeners and the text methods rely on it being assigned first.
 */
package j2se.filefoldersearchcommon.ui;

import j2me.mobile_common.misc.HtmlTagVariables;
import j2se.common.ui.AnimatedTextField;
import j2se.common.ui.CommonUtils;
import j2se.fileindex.IndexedFile;
import j2se.filefoldersearchcommon.SearchEngine;

import java.awt.Dimension;
import java.util.HashMap;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/*
 * Editable combo box that works as an auto-complete for a search
 * running behind the scene.
 */

public abstract class SearchCombo extends JComboBox implements
		HtmlTagVariables {

	/**
	 * Number of the newest request; SearchWorker drops results whose id differs from it.
	 */
	protected int requestCounter = 0;
	/**
	 * Request number to boolean[1] cancel flag shared with the engine's search; setting element 0
	 * to true asks that search to stop.
	 */
	protected HashMap cancelFlagsByRequest = new HashMap();

	// Reference to the search engine behind the scene,
	// implementing the interface
	protected SearchEngine engine = null;

	// The underlying text field
	protected JTextField textField = null;

	protected TextDocument document = null;

	protected DefaultComboBoxModel model = null;

	protected WideComboBoxUI comboUI = null;

	// Width of the combobox
	private int width = 0;

	/**
	 * The editor is installed before the model and editable mode, and the TextDocument is created
	 * last, holding a reference back to this combo.
	 */
	private SearchCombo(SearchEngine engine) {

		setEditor(new SearchEditor(this));

		this.engine = engine;
		model = new DefaultComboBoxModel();
		setModel(model);
		setEditable(true);
		setFont(CommonUtils.getFont());

		document = new TextDocument(this);
	}

	public final JTextField getTextField() {
		return textField;
	}

	public final void clearTextLater() {
		SwingUtilities.invokeLater(new ClearTextTask(this));
	}

	public final void clearText() {
		textField.setText("");
	}

	public SearchCombo(SearchEngine engine, boolean editable) {
		this(engine);
	}

	/**
	 * This is called only in EDT
	 */

	public final void search() {

		String text = document.readText();
		String key = text.trim();

		// Input below the engine minimum clears selection, list and popup instead of searching;
		// e.g. with a minimum of 3, " ab " trims to "ab" and stops here.
		if (key == null || key.length() < engine.getMinSearchLength()) {
			setSelectedItem(null);
			model.removeAllElements();
			hidePopup();
			return;
		}

		String[] words = engine.tokenize(key);
		// A tokenizer that yields no words leaves the current list and popup untouched and starts
		// no request.
		if (words == null || words.length == 0) {
			return;
		}

		// The flag is registered before the worker is created so doInBackground can fetch it by
		// this number.
		requestCounter++;
		cancelFlagsByRequest.put(requestCounter, new boolean[1]);

		// cancel the still running earlier requests
		boolean[] cancelFlags = null;
		// Walks back over at most five earlier numbers; e.g. at request 7 it raises the flags of
		// 6, 5, … and stops at the first number with no entry or an already-raised flag, since
		// anything older was cancelled when that one began.
		for (int j = 1; j <= 5; j++) {
			if ((cancelFlags = (boolean[]) cancelFlagsByRequest.get(requestCounter
					- j)) == null || cancelFlags[0]) {
				break;
			} else {
				cancelFlags[0] = true;
			}
		}

		SearchWorker sw = new SearchWorker(this, requestCounter, words);
		sw.execute();
	}

	public final void clearTextField() {
		textField.setText("");
	}

	
	/**
	 * Only IndexedFile items reach the engine; any other selected object, such as typed text, is
	 * ignored.
	 */
	public final void selectItem(Object f) {

		if (f instanceof IndexedFile) {
			hidePopup();
			IndexedFile path = (IndexedFile) f;

			engine.select(path);
		}

	}

	/**
	 * The text is cleared before the selection is passed on, so the field is empty when the engine
	 * acts on the file.
	 */
	protected final void commitSelection() {
		clearTextField();
		if (getSelectedItem() != null) {
			selectItem(getSelectedItem());
		}
	}

	/**
	 * Swapping in the shared TextDocument lets search() and TypingListener read what the user
	 * typed; nothing is attached while textField is null.
	 */
	protected final void installListeners() {
		if (textField != null) {
			textField.setDocument(document);

			textField.addActionListener(new EnterListener(this));
			textField.addKeyListener(new TypingListener(this));
			textField.addMouseListener(new FieldMouseAdapter(this));
		}
	}

	/**
	 * Reports the width last given to setWidth (0 until then) and a fixed height of 32, whatever
	 * the real bounds are.
	 */
	@Override
	public Dimension getSize() {
		Dimension d = super.getSize();
		d.width = width;
		d.height = 32;
		return d;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Subclasses size the combo to fit results; SearchWorker calls this with the full result array
	 * before the list is trimmed to six.
	 */
	public abstract int computeWidth(IndexedFile[] files);

	public final int getComboWidth() {
		return width;
	}

	public final void disableInput() {
		if (textField instanceof AnimatedTextField) {
			AnimatedTextField animatedTextField = (AnimatedTextField) textField;
			animatedTextField.startAnimation();
		}
	}

	public final void enableInput() {
		if (textField instanceof AnimatedTextField) {
			AnimatedTextField animatedTextField = (AnimatedTextField) textField;
			animatedTextField.stopAnimation();
		}
	}

	/**
	 * Left empty so choosing an item never writes it back into the editor, keeping the typed text.
	 */
	@Override
	public void configureEditor(ComboBoxEditor arg0, Object arg1) {

	}

}
