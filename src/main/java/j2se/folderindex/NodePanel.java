/*
 * Swing panel used as a combo cell that paints a folder's path itself, using the owning renderer's
 * combo font metrics and column widths. Values that are not FolderEntry paint only the default
 * background.
 */
package j2se.folderindex;

import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

final class NodePanel extends JPanel {

  private Object node;

  private FolderCellRenderer owner;

  /* Create a panel with the folder node and the color highlighter */
  NodePanel(FolderCellRenderer ownerCellRenderer, Object value) {
    super();
    owner = ownerCellRenderer;
    node = value;
  }

  @Override
  protected final void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (node != null && node instanceof FolderEntry) {
      FolderEntry folder = (FolderEntry) node;
      FontMetrics fm = owner.combo.getFontMetrics(owner.combo.getFont());
      // The row height comes from the panel's preferred size.
      folder.paintPath(owner.combo.widths, fm, getPreferredSize().height, g);
    } // end if node==null
  }

}
