/*
 * Paints each row of the folder popup list as a NodePanel sized to the combo's current width and
 * 25 pixels high, striping rows in two blue shades by index. While the shared static metrics are
 * still null, the render stores this panel's metrics for PathComboBox's font.
 */
package j2se.folderindex;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import j2se.common.ui.CommonUtils;

final class FolderCellRenderer implements ListCellRenderer
{
	final PathComboBox combo;

	public final Component getListCellRendererComponent(JList jlist, Object obj,
			int i, boolean flag, boolean flag1)
	{
		JPanel panel = new NodePanel(this, obj);
		
		if (i % 2 == 0)
			panel.setBackground(CommonUtils.lightBlueColor);
		else panel.setBackground(CommonUtils.steelBlueColor);

		// Set after the stripe, so the selected row shows yellow whatever its index.
		if (flag)
		{
			panel.setBackground(CommonUtils.yellowColor);
			panel.setForeground(CommonUtils.blackColor);
		} 

		panel.setFont(PathComboBox.fnt);
		if(PathComboBox.mtr == null)
			PathComboBox.mtr = panel.getFontMetrics(PathComboBox.fnt);
			
		panel.setPreferredSize(new Dimension(combo.getComboWidth() , 25));
		return panel;
    } 
    
    FolderCellRenderer(PathComboBox combo)
    {
    	this.combo = combo;
    }
}
