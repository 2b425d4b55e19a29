/*
 * Handles presses on the popup list while it is visible: the rightmost 23 pixels of the list's
 * preferred width trigger action 6 on the selected value, the 23 pixels before them action 1, and
 * anywhere else selects the value in the combo. Afterwards it clears the text, schedules a later
 * clear when row 0 is selected, revalidates and marks the popup hidden.
 */
package j2se.folderindex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ListMouseHandler extends MouseAdapter
{
	private FolderComboUI owner;

	ListMouseHandler(FolderComboUI ui)
	{
		this.owner = ui;
	}
	
    @Override
    public final void mousePressed(MouseEvent e) 
    {
        if (owner.visible) 
        {             
        	int bound = owner.getListBox().getPreferredSize().width;
        	// Both bands are strict, so x equal to bound-23 or bound-46 falls to plain selection;
        	// e.g. width 300 makes 278–299 action 6 and 255–276 action 1.
        	if(bound > e.getX() && (e.getX() > bound - 23))
        	{
        		// handle action on the last top of list
        		
            	Object selectedValue = owner.getListBox().getSelectedValue();
            	owner.handleAction(selectedValue, 6);			// type 6 menu
        	}
        	else if((bound - 23 > e.getX()) && (e.getX() > bound - 46))
        	{
            	// handle action on the last top of list
            	
            	Object selectedValue = owner.getListBox().getSelectedValue();
            	owner.handleAction(selectedValue, 1);			// type 1 menu
        	}
        	else
        	{
        		// simply handle selection
        		
        		owner.combo.selectItem(owner.getListBox().getSelectedValue());
        	}
        	
        	owner.combo.clearText();
        	
        	if(owner.getListBox().getSelectedIndex() == 0)
        		owner.combo.clearTextLater();
        	
        	owner.combo.validate();
        	owner.visible = false;
        }
    }
}
