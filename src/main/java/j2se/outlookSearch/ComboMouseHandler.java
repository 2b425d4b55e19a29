package j2se.outlookSearch;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This class handles the mouse interaction with the ContactComboBox.
 *
 */
final class ComboMouseHandler
    extends MouseAdapter
{
    private ContactComboBox combo = null;

    ComboMouseHandler( ContactComboBox combo )
    {
        this.combo = combo;
    }

    /**
     * Deletes the temporary file of the combo whenever the mouse is clicked.
     */
    @Override
    public final void mouseClicked(MouseEvent e)
    {
        super.mouseClicked( e );
        this.combo.deleteTempFile();
    }
}
