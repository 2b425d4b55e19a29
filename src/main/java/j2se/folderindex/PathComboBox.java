/*
 * Editable search combo for folder paths. The constructor installs FolderComboUI and, when an
 * editor exists, takes its text field for listeners and attaches a drop target with an
 * OutlookDropTarget listener. The static font and metrics are shared with FolderCellRenderer, and
 * computeWidth sizes the popup from one path column plus room for two icons.
 */
package j2se.folderindex;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.dnd.DropTarget;
import java.util.TooManyListenersException;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import j2se.common.ui.CommonUtils;
import j2se.filefoldersearchcommon.SearchEngine;
import j2se.filefoldersearchcommon.ui.OutlookDropTarget;
import j2se.filefoldersearchcommon.ui.SearchCombo;
import j2se.fileindex.IndexedFile;

public final class PathComboBox extends SearchCombo 
{
	protected static Font fnt = new Font("Arial", Font.PLAIN, 12);
	protected static FontMetrics mtr = null;
	
	protected int[] widths = new int[1];
	/**
	 * Caps the path column at the screen width minus 50.
	 */
	private static final int MAX_WIDTH = CommonUtils.getScreenWidth() -50;

	/** Creates a new instance of PathComboBox */
	public PathComboBox(SearchEngine index, boolean b) 
	{
		super(index, true);
		
		comboUI = new FolderComboUI(this);
		super.setUI(comboUI);
		
		if(super.getEditor() != null)
		{
			textField = (JTextField) super.getEditor().getEditorComponent();
			installListeners();
			
			DropTarget dt = new DropTarget();
	    	dt.setComponent(textField);
			try 
			{
				OutlookDropTarget dtl = new OutlookDropTarget();
				dt.addDropTargetListener( dtl );
			} 
			catch (TooManyListenersException e) {System.out.println(" TooManyListenersException " + e.getMessage());}
		}
	}
		
	@Override
	public final int computeWidth(IndexedFile[] folders) 
	{
		int ret = 200;
		if(folders != null && folders.length != 0)
		{
			String[] longestPath = new String[1];
			
			int cntr = 0;
			for(IndexedFile file : folders)
			{
				if(file != null && file instanceof FolderEntry)
				{
					// Only the first six FolderEntry values feed the longest path; null or other
					// entries are skipped without counting.
					if(cntr < 6)
					{
						file.updateLongestPath(longestPath);
						++ cntr;
					}
				}
			}
			
			// Until the renderer has stored the shared metrics, the width is measured with this
			// component's own Graphics.
			FontMetrics mtr0 = mtr;
			if(mtr0 ==  null)
			{
				Graphics g0 = getGraphics();
				g0.setFont(fnt);
				mtr0 = g0.getFontMetrics();
			}
			
			for (int i = 0; i < widths.length; ++ i)
			{
				widths[i] = SwingUtilities.computeStringWidth(mtr0, longestPath[i]);
				// A zero width, as from an empty path, falls back to 200.
				if(widths[i] == 0)
					widths[i] = 200;
				else if(widths[i] > MAX_WIDTH)
					widths[i] = MAX_WIDTH;
			}
			
			ret = 0;
			ret += widths[0] + 5;
		}
		
		// E.g. a 400-pixel path gives 405 + 53 = 458; with no folders the result is 200 + 53 =
		// 253.
		ret += 32 + 21;				// for icons + 0 gap
		return ret; 
	}
}
