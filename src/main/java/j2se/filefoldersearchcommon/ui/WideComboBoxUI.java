/*
 * A combo box UI that hides the arrow button and widens the area drawn for the current value. It
 * exposes the popup list so callers can reach it or give it focus.
 */
package j2se.filefoldersearchcommon.ui;

import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class WideComboBoxUI extends BasicComboBoxUI {
    public WideComboBoxUI(SearchCombo combo) {
        
    }

    @Override
    protected JButton createArrowButton() {
        JButton button = super.createArrowButton();
        button.setVisible(false);
        // Hook for subclasses, called after the arrow is hidden; it is empty here.
        afterArrowHidden();
        return button;
    }

    protected void afterArrowHidden() {
    }
    public boolean visible=true;

  
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final JList getListBox() {
        return listBox;
    }

    public final void focusListBox() {
        listBox.requestFocus();
    }

    @Override
    protected Rectangle rectangleForCurrentValue() {
        Rectangle rectForCurrentValue = super.rectangleForCurrentValue();
        // Adds 30 pixels to the width the superclass computes, so 120 becomes 150.
        rectForCurrentValue.width += 30;
        return rectForCurrentValue;
    }
}
