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
		JPanel nEdNodePanel = new NodePanel(this, obj);
		
		if (i % 2 == 0)
			nEdNodePanel.setBackground(CommonUtils.lightBlueColor);
		else nEdNodePanel.setBackground(CommonUtils.steelBlueColor);

		if (flag)
		{
			nEdNodePanel.setBackground(CommonUtils.yellowColor);
			nEdNodePanel.setForeground(CommonUtils.blackColor);
		} 

		nEdNodePanel.setFont(PathComboBox.fnt);
		if(PathComboBox.mtr == null)
			PathComboBox.mtr = nEdNodePanel.getFontMetrics(PathComboBox.fnt);
			
		nEdNodePanel.setPreferredSize(new Dimension(combo.getComboWidth() , 25));
		return nEdNodePanel;
    } 
    
    FolderCellRenderer(PathComboBox combo)
    {
    	this.combo = combo;
    }
}
