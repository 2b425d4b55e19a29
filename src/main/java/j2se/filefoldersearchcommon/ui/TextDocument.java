/*
 * Swing styled document whose readText hands back its entire content as one string.
 */
package j2se.filefoldersearchcommon.ui;

import j2se.common.ui.Log;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public final class TextDocument extends DefaultStyledDocument {

    protected TextDocument(SearchCombo searchCombo) {
    }

    public final String readText() {
        String r = null;
        try {
            // Reading from offset 0 for getLength characters covers the full text, so an empty
            // document gives an empty string.
            r = getText(0, getLength());
        } catch (BadLocationException e) {
            Log.log("BadLocationException" + e);
        }
        // Null is returned when getText throws, after the exception is logged.
        return r;
    }

}
