/*
 * Builds the single folder-search window over the shared FolderIndex engine, with a PathComboBox
 * as its search box. Callers get it through getInstance, whose first call also makes the frame's
 * search box the engine's listener. Whenever the window gains focus, the text field takes focus
 * and the search runs again.
 */
package j2se.folderindex;

import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import j2se.common.ui.CommonUtils;
import j2se.filefoldersearchcommon.SearchEngine;
import j2se.filefoldersearchcommon.ui.SearchCombo;
import j2se.filefoldersearchcommon.ui.SearchFrame;

public final class GetFolderFrame extends SearchFrame implements WindowFocusListener
{
	/**
	 * Created lazily by getInstance and null until its first call.
	 */
	private static GetFolderFrame instance = null;
	
	/**
	 * Name and path tables that this class only stores and hands back.
	 */
	private String[][] names = null;
	private String[][] paths = null;
	
    /** Creates a new instance of GetFolderFrame */
    private GetFolderFrame(SearchEngine search) 
    {
        super("GetFolder", search);
        
        super.setIconImage(CommonUtils.getFolderIcon().getImage());
        addWindowFocusListener(this);
        
        super.setLocation(100, 200);
    }
    
    @Override
    public final SearchCombo createSearchBox(SearchEngine engine)
    {
    	PathComboBox ret = new PathComboBox(engine, true);
    	ret.setPreferredSize(new Dimension(180, 40));
    	ret.requestFocus();
         
        return ret;
    }
    
    public final String[][] getNames()
    {
    	return names;
    }
    
    public final void setNames(String[][] string)
    {
    	names = string;
    }
        
    public final String[][] getPaths()
    {
    	return paths;
    }

    public final void setPaths(String[][] string)
    {
    	paths = string;
    }

    
    public static GetFolderFrame getInstance()
    {
    	// There is no synchronization, so the first call should come from one thread.
    	if(instance == null)
    	{
    		FolderIndex search = FolderIndex.getInstance();
    		instance = new GetFolderFrame(search);
    		
    		// This is done after construction because it needs the finished instance's search box.
    		search.setListener(instance.searchBox);
    	}
    	
    	return instance;
    }
    
    /** Redraws the bar after dropped items were filed into a folder */
    public final void refresh()
    {
    	hideIcon();
    }
    
    @Override
    protected final int getPort() {return 4402;}
    
    public final void windowGainedFocus(WindowEvent arg0) 
    {
        searchBox.getTextField().requestFocus();
        // The search runs again on every focus gain, not only when text changes.
        searchBox.search();
    }

    public final void windowLostFocus(WindowEvent arg0) {}
}
