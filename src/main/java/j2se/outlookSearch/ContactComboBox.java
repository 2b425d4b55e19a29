package j2se.outlookSearch;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Variant;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.dnd.DropTarget;
import java.io.File;
import java.util.TooManyListenersException;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import j2se.common.ui.CommonUtils;
import j2se.fileindex.IndexedFile;
import j2se.filefoldersearchcommon.SearchEngine;
import j2se.filefoldersearchcommon.ui.OutlookDropTarget;
import j2se.filefoldersearchcommon.ui.SearchCombo;

/**
 * This class extends from <code>SearchCombo</code> and is an object that lies
 * with all the higher level features like handling the search mechanism and
 * other components of the contact & file based search that is available in the
 * tabs.
 * 
 */
public final class ContactComboBox extends SearchCombo {
	
	/**
	 * The three width tables are indexed by column: name, email, department, category, note. This
	 * is the order in which updateLongestPath fills the five strings.
	 */
	private static int[] maxColumnWidths = { 90, 80, 120, 120, 200 };
	private static int[] defColumnWidths = { 250, 250, 150, 150, 20 };
	private static int[] minColumnWidths = { 60, 60, 60, 60, 60 };
	protected static Font listFont = new Font("Arial", Font.PLAIN, 12);
	protected static FontMetrics listFontMetrics = null;
	protected String tempFilePath = null;
	
	protected int[] columnWidths = new int[5];
	
	/**
	 * Constructor. Initializes the UI as well as the Editor.
	 * 
	 * @param searchEngine_
	 *            The SearchEngine to be used.
	 * @param editable_
	 *            not used; the combo is always created editable.
	 */
	public ContactComboBox(SearchEngine searchEngine_, boolean editable_) {
		super(searchEngine_, true);
		comboUI = new ContactComboUI(this);
		setUI(comboUI);
		setFont(CommonUtils.getFont());
		
		// Without an editor, no listeners and no drop target are installed.
		if (this.getEditor() != null) {
			textField = (JTextField) this.getEditor().getEditorComponent();
			textField.requestFocusInWindow();
			installListeners();
			
			DropTarget dt = new DropTarget();
			dt.setComponent(textField);
			try {
				dt.addDropTargetListener(new OutlookDropTarget());
			} catch (TooManyListenersException tme_) {
				System.out.println(" TooManyListenersException " +
						tme_.getMessage());
			}
		}
		textField.addMouseListener(new ComboMouseHandler(this));
	}
	
	/**
	 * This method deletes the file stored in the local temporary system.
	 */
	public final void deleteTempFile() {
		if (tempFilePath != null) {
			File f1 = new File(tempFilePath);
			
			if (f1.exists()) {
				f1.delete();
			}
		}
	}
	
	/**
	 * Computes the width of the search result panel from the longest strings of
	 * each column in the Contact tab.
	 * 
	 * @see
	 *      j2se.filefoldersearchcommon.ui.SearchCombo#computeWidth(j2se.fileindex
	 *      .IndexedFile[])
	 */
	@Override
	public final int computeWidth(IndexedFile[] contextFiles_) {
		// When there are no files, the width is this default plus the fixed 76 added at the end,
		// so 276.
		int retval = 200;
		
		if (contextFiles_ != null && contextFiles_.length != 0) {
			String[] columnDistribution = new String[5];
			
			for (IndexedFile f : contextFiles_) {
				
				// Only SearchItem entries add to the longest strings. The instanceof test also
				// skips null entries.
				if (f != null && f instanceof SearchItem) {
					f.updateLongestPath(columnDistribution);
				}
			}
			
			FontMetrics p = listFontMetrics;
			// If no metrics are cached, the metrics of listFont are used.
			if (p == null) {
				p = this.getFontMetrics(listFont);
			}
			
			for (int i = 0; i < columnWidths.length; i++) {
				columnWidths[i] = SwingUtilities.computeStringWidth(p,
						columnDistribution[i]);
				// A column that no item filled measures 0 and gets its minimum width. A wider
				// column is clamped to its maximum. A nonzero width below the minimum is kept as
				// it is.
				if (columnWidths[i] == 0) {
					columnWidths[i] = minColumnWidths[i];
				} else if (columnWidths[i] > maxColumnWidths[i]) {
					columnWidths[i] = maxColumnWidths[i];
				}
			}
			// Each column adds its width plus padding and spacing. With all columns at their
			// maximum: 610 + 5*30 = 760, and 836 after the fixed 76.
			retval = 0;
			for (int element : columnWidths) {
				retval = retval + element + SearchItem.columnPadding +
						SearchItem.columnSpacing;
			}
		}
		
		retval = retval + 48 + 28;
		return retval;
	}
	
	/**
	 * Opens a new Outlook mail addressed to the given recipient.
	 * 
	 * @param address
	 *            The e-mail address of the recipient.
	 */
	void composeMail(String address) {
		ActiveXComponent newMail = OutlookSearchFrame.getInstance().getOutlookApplication().invokeGetComponent("CreateItem", new Variant(0));
		ActiveXComponent acxrecipients = newMail.invokeGetComponent("Recipients");
		Variant[] args = new Variant[1];
		args[0] = new Variant(address);
		// The recipient is added before Display, so the mail window opens already addressed.
		acxrecipients.invokeGetComponent("Add", args);
		ActiveXComponent.callSub(newMail, "Display");
	}
}
