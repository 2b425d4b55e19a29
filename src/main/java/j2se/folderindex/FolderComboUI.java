/*
 * Folder combo UI: when the popup hides it installs the folder renderer and mouse handler on the
 * list, and it maps icon clicks to CommonUtils Word (code 1) or Excel (code 6) creation at the
 * folder's path.
 */
package j2se.folderindex;

import j2se.common.ui.CommonUtils;
import j2se.filefoldersearchcommon.ui.WideComboBoxUI;

final class FolderComboUI extends WideComboBoxUI 
{
	final PathComboBox combo;
	
	public FolderComboUI(PathComboBox ct)
	{
		super(ct);
		combo = ct;
	}
		
	@Override
	public final void afterArrowHidden()		// POPUP HIDES
	{	
		listBox.setCellRenderer(new FolderCellRenderer(combo));
		listBox.addMouseListener(new ListMouseHandler(this));
	}

	protected final void handleAction(Object ob, int which)
	{
	    // The text is cleared first, even for non-folder values or other codes.
	    combo.clearTextField();
		if(ob instanceof FolderEntry)
		{
			FolderEntry folder = (FolderEntry) ob;
			String path = folder.getPath();
			
			if(which == 1)
				CommonUtils.createNewWord(path);
			else if (which == 6)
				CommonUtils.createNewExcel(path);
		}
	}
}
