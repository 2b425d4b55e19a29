/*
 * Title strip for the undecorated SearchFrame. It holds a title label, a status label whose icon
 * SearchFrame changes, and reindex, help, minimize and close buttons. Each button gets its own
 * ButtonActionListener and ButtonRolloverListener bound to the frame, and each has its own index.
 * The strip also replaces the missing system title bar for moving the window: a press records the
 * frame's location and the pointer's screen position, and every drag or release moves the frame by
 * the pointer's offset from that press.
 */
package j2se.filefoldersearchcommon.ui;

import j2se.common.ui.CommonUtils;
import j2se.common.widgets.IndexedButton;
import j2se.common.widgets.StyledLabel;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

final class TitleBar extends JPanel implements MouseListener,
		MouseMotionListener {

	private StyledLabel statusLabel = null;

	/**
	 * Both are set only in mousePressed, so dragFrame relies on a press on this panel having come
	 * first.
	 */
	private Point frameOrigin = null;
	private Point pressPosition = null;
	private SearchFrame frame;

	public TitleBar(SearchFrame frame) {
		super();

		this.frame = frame;

		// Uses the title already stored on the frame, so the frame must set it before building
		// this bar.
		StyledLabel titleLabel = new StyledLabel(frame.title);
		statusLabel = new StyledLabel();

		titleLabel.setPreferredSize(new Dimension(65, 10));

		statusLabel.setPreferredSize(new Dimension(24, 10));

		IndexedButton buttonMinimize = new IndexedButton();
		IndexedButton buttonClose = new IndexedButton();
		IndexedButton buttonHelp = new IndexedButton();

		// The help and minimize buttons take their indexes from CommonUtils; the reindex and close
		// buttons get theirs further down.
		buttonMinimize.setIndex(CommonUtils.minimizeButtonIndex);
		buttonHelp.setIndex(CommonUtils.helpButtonIndex);

		buttonMinimize.addActionListener(new ButtonActionListener(frame));
		buttonMinimize.addMouseListener(new ButtonRolloverListener(frame));

		buttonClose.addActionListener(new ButtonActionListener(frame));
		buttonClose.addMouseListener(new ButtonRolloverListener(frame));

		buttonHelp.addActionListener(new ButtonActionListener(frame));
		buttonHelp.addMouseListener(new ButtonRolloverListener(frame));

		buttonMinimize.setToolTipText("Minimize");
		buttonClose.setToolTipText("Close");
		buttonHelp.setToolTipText("Help");

		// Close uses the literal index 0 rather than a CommonUtils constant.
		buttonClose.setIndex(0);

		Image img = CommonUtils.loadImage("minimising.png");
		buttonMinimize.setIcon(new ImageIcon(img));

		img = CommonUtils.loadImage("closing.png");
		buttonClose.setIcon(new ImageIcon(img));

		img = CommonUtils.loadImage("helping.png");
		buttonHelp.setIcon(new ImageIcon(img));

		// All buttons share the frame's button size, 12 by 12 with the defaults.
		buttonMinimize.setPreferredSize(new Dimension(frame.buttonWidth, frame.buttonHeight));
		buttonClose.setPreferredSize(new Dimension(frame.buttonWidth, frame.buttonHeight));
		buttonHelp.setPreferredSize(new Dimension(frame.buttonWidth, frame.buttonHeight));

		IndexedButton buttonReindex = new IndexedButton();
		buttonReindex.setIndex(CommonUtils.reindexButtonIndex);
		buttonReindex.addActionListener(new ButtonActionListener(frame));
		buttonReindex.addMouseListener(new ButtonRolloverListener(frame));
		buttonReindex.setToolTipText("ReIndex");
		buttonReindex.setPreferredSize(new Dimension(frame.buttonWidth, frame.buttonHeight));
		img = CommonUtils.loadImage("reindexing.png");
		buttonReindex.setIcon(new ImageIcon(img));

		// Order left to right: title, status, reindex, help, minimize, close, each separated by a
		// 2-pixel strut.
		Box titleBox = Box.createHorizontalBox();
		titleBox.add(titleLabel);
		titleBox.add(Box.createHorizontalStrut(2));
		titleBox.add(statusLabel);
		titleBox.add(Box.createHorizontalStrut(2));
		titleBox.add(buttonReindex);
		titleBox.add(Box.createHorizontalStrut(2));
		titleBox.add(buttonHelp);
		titleBox.add(Box.createHorizontalStrut(2));
		titleBox.add(buttonMinimize);
		titleBox.add(Box.createHorizontalStrut(2));
		titleBox.add(buttonClose);

		add(titleBox);
		// With the default 160 by 40 frame this is 160 by 8 (40 / 5); the frame's layout may still
		// resize the bar.
		setBounds(0, 0, frame.width, frame.height / 5);

		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public final StyledLabel getStatusLabel() {
		return statusLabel;
	}

	public final void mouseClicked(MouseEvent arg0) {
	}

	public final void mousePressed(MouseEvent arg0) {
		frameOrigin = frame.getLocation();
		pressPosition = arg0.getLocationOnScreen();
	}

	public final void mouseReleased(MouseEvent arg0) {
		// Release applies the final offset once more, so the last position matches where the
		// pointer was let go.
		dragFrame(arg0);
	}

	public final void mouseEntered(MouseEvent arg0) {
	}

	public final void mouseExited(MouseEvent arg0) {
	}

	public final void mouseDragged(MouseEvent arg0) {
		dragFrame(arg0);
	}

	public final void mouseMoved(MouseEvent arg0) {
	}

	/**
	 * Worked example: the frame at (100,200) is pressed at (150,210), and the pointer is now at
	 * (170,205). The offset is (20,-5), so the frame moves to (120,195). Offsets are taken from
	 * the press-time origin, so they do not add up across events.
	 */
	private void dragFrame(MouseEvent me) {

		Point loc = me.getLocationOnScreen();

		int pressDx = loc.x - pressPosition.x;
		int pressDy = loc.y - pressPosition.y;

		int frameOriginX = frameOrigin.x + pressDx;
		int frameOriginY = frameOrigin.y + pressDy;

		frame.setLocation(frameOriginX, frameOriginY);
	}

}
