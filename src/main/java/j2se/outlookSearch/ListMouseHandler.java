/*
 * Handles presses on the contact combo's drop-down list, picking an action from the selected
 * item's type and from how far the press lies left of the list's preferred right edge. Contact
 * rows either open a new mail to the contact or select the item. Mail rows open reply-all, forward
 * or the first attachment, or select the item. Afterwards the combo's text may be cleared and the
 * combo is revalidated.
 */
package j2se.outlookSearch;

import com.jacob.activeX.ActiveXComponent;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This handles most of the Interaction with the Drop Down Panel. When a Mail or
 * Contact is clicked on, this class performs a set of actions.
 * 
 * 
 */

final class ListMouseHandler extends MouseAdapter {
    
    private ContactComboUI	listUi	= null;
    
    /**
     * constructor
     * 
     * @param listUI_
     *            for this class
     */
    ListMouseHandler(ContactComboUI listUI_) {
        super();
        listUi = listUI_;
    }
    
    /**
     * Handles the MouseClick on pressing mouse.
     * 
     * @param me
     *            The MouseEvent.
     */
    @Override
    public final void mousePressed(MouseEvent me) {
        
        // All hit zones are measured back from this preferred width, not from the row's actual
        // bounds.
        int width = listUi.getListBox().getPreferredSize().width;
        
        if (listUi.getListBox().getSelectedValue() instanceof ContactItem) {
            
            // clicks on the last 46 pixels of a contact row are ignored
            if (width <= me.getX() || me.getX() <= width - 46) {
                // Mail zone of a contact row: with width 500, x from 426 to 453 composes a mail;
                // other x that passed the outer test select the item.
                if (width - 46 > me.getX() && me.getX() > width - 75) {
                    
                    ContactItem selValue = (ContactItem) this.listUi.getListBox().getSelectedValue();
                    try {
                        // Busy state is ended in the finally block, so it is cleared even when the
                        // COM lookup throws.
                        OutlookSearchFrame.getInstance().beginBusy();
                        ActiveXComponent entry = OutlookIndexer.getOutlookItem(selValue.getEntryId());
                        String address = null;
                        if (entry != null) {
                            address = OutlookComHelper.invokeString(entry, "Email1Address");
                            if (address != null) {
                                // Nothing is composed when the Outlook entry or its first e-mail
                                // address is missing.
                                this.listUi.combo.composeMail(address);
                            }
                        }
                    } catch (Exception ex) {
                        System.out.println(" Exception occur in contact " + ex.getMessage());
                    } finally {
                        OutlookSearchFrame.getInstance().endBusy();
                    }
                } else {
                    this.listUi.combo.selectItem(this.listUi.getListBox().getSelectedValue());
                }
            }
            
        } else {
            MailItem selValue = null;
            ActiveXComponent entry = null;
            
            if (listUi.getListBox().getSelectedValue() instanceof MailItem) {
                selValue = (MailItem) listUi.getListBox().getSelectedValue();
                entry = OutlookIndexer.getOutlookItem(selValue.getEntryId());
                if (entry != null) {
                    // Zones from the right edge: within 26 pixels reply-all, 26 to 49 forward, 49
                    // to 75 attachment; with width 500, x = 460 forwards.
                    if (width > me.getX() && me.getX() > width - 26) {
                        ActiveXComponent.callSub(entry.invokeGetComponent("ReplyAll"), "Display");
                    } else if (width - 26 > me.getX() && me.getX() > width - 49) {
                        ActiveXComponent.callSub(entry.invokeGetComponent("Forward"), "Display");
                    } else if (width - 49 > me.getX() && me.getX() > width - 75) {
                        // The saved temp path is deleted by the combo on the next click in its
                        // text field.
                        listUi.combo.tempFilePath = OutlookComHelper.displayFirstAttachment(entry);
                    } else {
                        this.listUi.combo.selectItem(this.listUi.getListBox().getSelectedValue());
                    }
                }
            }
            
            this.listUi.combo.clearText();
        }
        
        // Selecting the first row also schedules a deferred text clear, whatever action ran above.
        if (listUi.getListBox().getSelectedIndex() == 0) {
            listUi.combo.clearTextLater();
        }
        
        listUi.combo.validate();
    }
}
