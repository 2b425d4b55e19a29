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
    public OutlookEventHandler(String paramProgId) {
        super();
    }
    
    /**
     * Called for every event; a <code>NewMailEx</code> event hands the entry id
     * of the new mail to the indexer.
     * 
     * @param paramString_
     *            Name of the method
     * @param paramArrayOfVariant_
     *            Arrays of variant event arguments
     * @return always <code>null</code>
     */
    public final Variant invoke(String paramString_, Variant paramArrayOfVariant_[]) {
        System.out.println("event received " + paramString_);
        
        if (paramArrayOfVariant_.length > 0) {
            String entryId = null;
            if (paramString_.equalsIgnoreCase("NewMailEx")) {
                entryId = paramArrayOfVariant_[0].toString();
            }
            if (entryId != null && entryId.length() != 0) {
                OutlookIndexer session = OutlookIndexer.getInstance();
                session.addIncremental(entryId);
            }
        }
        return null;
    }
}
