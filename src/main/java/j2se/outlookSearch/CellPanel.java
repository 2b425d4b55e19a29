package j2se.outlookSearch;

import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * This class draws the icons and values of the drop down panel.
 * 
 * 
 */

final class CellPanel extends JPanel {
    
    private Object			item			= null;
    private ResultCellRenderer	cellRenderer	= null;
    
    /**
     * Constructor
     * 
     * @param cellRenderer_
     *            ResultCellRenderer instance for the UI
     * @param item_
     *            object to be rendered
     */
    CellPanel(ResultCellRenderer cellRenderer_, Object item_) {
        super();
        this.cellRenderer = cellRenderer_;
        this.item = item_;
    }
    
    /**
     * Overidden method in subclass to render the search items.
     * 
     * @param g
     *            Graphicsn context
     */
    @Override
    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Only SearchItem values are drawn. Any other item, null included, leaves just the
        // background that the super call painted.
        if (item != null && item instanceof SearchItem) {
            SearchItem si = (SearchItem) item;
            // Every row reads the same shared column widths array, so the dividers line up from
            // row to row.
            int[] width = cellRenderer.combo.columnWidths;
            FontMetrics fm = this.cellRenderer.combo.getFontMetrics(this.cellRenderer.combo.getFont());
            si.paintPath(width, fm, this.getPreferredSize().height, g);
        }
    }
}
