package j2se.outlookSearch;

import j2se.filefoldersearchcommon.ui.WideComboBoxUI;

/**
 * UI of the ContactComboBox. It installs the custom ResultCellRenderer and the
 * mouse handling of the drop down list.
 */

final class ContactComboUI extends WideComboBoxUI {
    final ContactComboBox combo;
    
    public ContactComboUI(ContactComboBox combo_) {
        super(combo_);
        this.combo = combo_;
    }
    
    /**
     * Installs a {@link ResultCellRenderer ResultCellRenderer} for the
     * <code>combo</code> and a {@link ListMouseHandler ListMouseHandler} on the
     * list box.
     */
    @Override
    public void afterArrowHidden() {
        listBox.setCellRenderer(new ResultCellRenderer(this.combo));
        listBox.addMouseListener(new ListMouseHandler(this));
    }
}
