/*
 * Swaps each title-bar button's icon to a rollover image when the pointer enters it, and back to
 * the plain image when the pointer leaves. Buttons are keyed by the same indexes the frame's click
 * handler uses.
 */
package j2se.filefoldersearchcommon.ui;

import j2se.common.ui.CommonUtils;
import j2se.common.widgets.IndexedButton;

import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;

final class ButtonRolloverListener implements MouseListener {

    ButtonRolloverListener(SearchFrame frame) {
        this.owner = frame;
    }

    private SearchFrame owner;

    /**
     * Only enter and exit matter here; click handling lives in the action listener.
     */
    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
        IndexedButton btn = (IndexedButton) e.getSource();
        if (btn.getIndex() == 0) {
            // Images are loaded again on every event rather than cached, so each enter builds a
            // new ImageIcon.
            Image closingImg = CommonUtils.loadImage("closingRollover.png");
            btn.setIcon(new ImageIcon(closingImg));
        } else if (btn.getIndex() == CommonUtils.minimizeButtonIndex) {
            Image minimisingImg = CommonUtils.loadImage("minimisingRollover.png");
            btn.setIcon(new ImageIcon(minimisingImg));
        } else if (btn.getIndex() == CommonUtils.helpButtonIndex) {
            // The help and reindex rollover names come from CommonUtils constants, while their
            // plain names are literals in mouseExited.
            Image helpingImg = CommonUtils.loadImage(CommonUtils.helpingRolloverIconName);
            btn.setIcon(new ImageIcon(helpingImg));
        } else if (btn.getIndex() == CommonUtils.reindexButtonIndex) {
            Image reindexingImg = CommonUtils.loadImage(CommonUtils.reindexingRolloverIconName);
            btn.setIcon(new ImageIcon(reindexingImg));

        }
    }

    /**
     * Mirrors mouseEntered. Each branch must stay paired with its rollover branch so the button
     * returns to its plain image. A button whose index matches no branch keeps whatever icon it
     * has.
     */
    public void mouseExited(MouseEvent e) {
        IndexedButton btn = (IndexedButton) e.getSource();
        if (btn.getIndex() == 0) {
            Image closingImg = CommonUtils.loadImage("closing.png");
            btn.setIcon(new ImageIcon(closingImg));
        } else if (btn.getIndex() == CommonUtils.minimizeButtonIndex) {
            Image minimisingImg = CommonUtils.loadImage("minimising.png");
            btn.setIcon(new ImageIcon(minimisingImg));
        } else if (btn.getIndex() == CommonUtils.helpButtonIndex) {
            Image helpingImg = CommonUtils.loadImage("helping.png");
            btn.setIcon(new ImageIcon(helpingImg));
        } else if (btn.getIndex() == CommonUtils.reindexButtonIndex) {
            Image reindexingImg = CommonUtils.loadImage("reindexing.png");
            btn.setIcon(new ImageIcon(reindexingImg));
        }
    }

}
