package j2se.outlookSearch;

import com.jacob.com.InvocationProxy;
import com.jacob.com.Variant;

/**
 * Receives the Asynchronous MS Outlook Events like <code>NewMailEx</code>.
 * 
 */
public final class OutlookEventHandler extends com.jacob.com.InvocationProxy {
	
    /*
     * Constructor; the program id is not used.
     */
    public OutlookEventHandler(String progId) {
        super();
    }
    
    /**
     * Called for every event; a <code>NewMailEx</code> event hands the entry id
     * of the new mail to the indexer.
     * 
     * @param methodName_
     *            Name of the method
     * @param args_
     *            Arrays of variant event arguments
     * @return always <code>null</code>
     */
    public final Variant invoke(String methodName_, Variant args_[]) {
        System.out.println("event received " + methodName_);
        
        // Events without arguments are ignored. Only NewMailEx is acted on, and its first argument
        // is taken as the entry id.
        if (args_.length > 0) {
            String entryId = null;
            if (methodName_.equalsIgnoreCase("NewMailEx")) {
                entryId = args_[0].toString();
            }
            // Empty ids are not indexed.
            if (entryId != null && entryId.length() != 0) {
                OutlookIndexer indexer = OutlookIndexer.getInstance();
                indexer.addIncremental(entryId);
            }
        }
        // No event gets a return value.
        return null;
    }
}
