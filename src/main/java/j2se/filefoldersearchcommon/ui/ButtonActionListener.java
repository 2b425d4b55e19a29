/*
 * Routes clicks from the frame's indexed title-bar buttons. The button's index picks the action,
 * and the owner's title picks which help page opens or which index a delayed task rebuilds.
 */
package j2se.filefoldersearchcommon.ui;

import j2se.common.store.SearchConfig;
import j2se.common.ui.CommonUtils;
import j2se.common.widgets.IndexedButton;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Timer;

import javax.swing.JFrame;

/*
 * Class name: ButtonActionListener
 * Description: This class is used to handle button actions
 */
final class ButtonActionListener implements ActionListener {

    public ButtonActionListener(SearchFrame frame) {
        this.owner = frame;
    }

    /**
     * Read by DelayedSearchTask through this listener to get the frame's title.
     */
    final SearchFrame owner;

    public final void actionPerformed(ActionEvent evt) {
        // Every event source must be an IndexedButton; any other component throws a
        // ClassCastException here.
        IndexedButton src = (IndexedButton) evt.getSource();

        //hide the frame
        if (src.getIndex() == 0) {
            owner.frame.setVisible(false);

        }
        //minimize the frame
        else if (src.getIndex() == CommonUtils.minimizeButtonIndex) {
            owner.frame.setState(JFrame.ICONIFIED);

        } else if (src.getIndex() == CommonUtils.helpButtonIndex) {//for help file displaying
            try {
                // Titles are matched ignoring case, and a title other than the three listed opens
                // nothing.
                if (owner.title.equalsIgnoreCase("GetFile")) {
                    Desktop.getDesktop().browse(new URI(SearchConfig.FILE_SEARCH_HELP_FILE));

                } else if (owner.title.equalsIgnoreCase("GetFolder")) {
                    Desktop.getDesktop().browse(new URI(SearchConfig.DIR_SEARCH_HELP_FILE));

                } else if (owner.title.equalsIgnoreCase("GetMail")) {
                    Desktop.getDesktop().browse(new URI(SearchConfig.MAIL_SEARCH_HELP_FILE));
                }
            } catch (URISyntaxException ex) {
                ex.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (src.getIndex() == CommonUtils.reindexButtonIndex) {
            // The timer is a daemon, so a pending reindex does not keep the JVM alive. Each click
            // makes its own timer, and the reindex starts about one second (1000 ms) later, off
            // the event thread.
            Timer timer = new Timer(true);
            timer.schedule(new DelayedSearchTask(this), 1000);
        }
    }
}
