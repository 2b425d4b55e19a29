package j2se.outlookSearch;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import j2se.common.ui.CommonUtils;

/**
 * Instances of this class render the search results in the drop down list of
 * the contact tab.
 */
final class ResultCellRenderer implements ListCellRenderer {
    
    final ContactComboBox	combo;
    
    ResultCellRenderer(ContactComboBox combo_) {
        super();
        this.combo = combo_;
    }
    
    /**
     * Returns a CellPanel for the current search result item, part of the
     * ListCellRenderer interface. It changes the background color in alternate
     * items and highlights the selected item.
     */
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean cellHasFocus) {
        JPanel panel = new CellPanel(this, value);
        
        if ((index % 2) == 0) {
            panel.setBackground(CommonUtils.lightBlueColor);
        } else {
            panel.setBackground(CommonUtils.steelBlueColor);
        }
        
        if (selected) {
            panel.setBackground(CommonUtils.yellowColor);
            panel.setForeground(CommonUtils.blackColor);
        }
        panel.setFont(ContactComboBox.listFont);
        
        if (ContactComboBox.listFontMetrics == null) {
            ContactComboBox.listFontMetrics = panel.getFontMetrics(ContactComboBox.listFont);
        }
        
        panel.setPreferredSize(new Dimension(this.combo.getComboWidth(), 25));
        
        return panel;
    }
}
