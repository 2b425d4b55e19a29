/*
 * Small undecorated, fixed-size window that stacks a custom TitleBar above the search combo that
 * the subclass creates. The constructor also binds a UDP socket on the subclass port, registers a
 * StopListeningTask shutdown hook, and starts a daemon thread over this frame. listenForLaunch
 * loops on that socket, and every datagram received brings the window to the front with focus in
 * the search field. stopListening ends the loop by setting the flag and then closing the socket,
 * which makes the blocked receive fail.
 */
package j2se.filefoldersearchcommon.ui;

import j2se.common.store.SearchConfig;
import j2se.common.ui.CommonUtils;
import j2se.common.ui.Log;
import j2se.common.widgets.StyledLabel;
import j2se.filefoldersearchcommon.SearchEngine;
import j2se.folderindex.GetFolderFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class SearchFrame extends JFrame {

	SearchFrame frame = null;

	/**
	 * Frame size in pixels passed to setSize; TitleBar also reads width, height and the button
	 * sizes.
	 */
	int height = 40;
	int width = 160;
	int buttonHeight = 12;
	int buttonWidth = 12;

	String title = null;

	private TitleBar titleBar = null;

	protected SearchCombo searchBox = null;

	private DatagramSocket serverSocket = null;

	private boolean stopped = false;

	/**
	 * createSearchBox runs inside this constructor, so a subclass implementation cannot depend on
	 * its own field initializers having run yet.
	 */
	public SearchFrame(String title, SearchEngine engine) {

		Log.log("Launched appliation " + new Date());

		setUndecorated(true);
		setTitle(title);

		frame = this;
		this.title = title;

		setLayout(new BorderLayout());
		// TitleBar reads frame.title, so title must already be set here.
		titleBar = new TitleBar(this);

		titleBar.setBackground(CommonUtils.orangeColor);
		searchBox = createSearchBox(engine);

		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BorderLayout());

		bottomPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		JLabel gapLabel = new JLabel(" ");
		gapLabel.setPreferredSize(new Dimension(4, 20));

		Box bottomBox = Box.createHorizontalBox();

		bottomPanel.setBackground(Color.WHITE);
		bottomBox.add(gapLabel);
		bottomBox.add(searchBox);

		bottomPanel.add(titleBar, BorderLayout.NORTH);
		bottomPanel.add(bottomBox, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.CENTER);

		setSize(width, height);
		setResizable(false);

		Thread shutdownHook = new Thread(new StopListeningTask(this));
		Runtime.getRuntime().addShutdownHook(shutdownHook);

		// The socket is bound before the listener thread starts; a bind failure is only logged.
		initDatagramServerSocket();
		Thread listenThread = new Thread(new DelegatingRunnable(this));
		listenThread.setDaemon(true);
		listenThread.start();

		// Window-close requests from the system are ignored; the frame stays open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		if (SearchConfig.INDEXING_ENABLED) {
			System.setErr(Log.getLogStream());
		}
	}

	protected abstract int getPort();

	protected final void listenForLaunch() {

		while (!stopped) {
			try {
				// A one-byte buffer is enough because the content is never read; any datagram
				// counts as a wake-up.
				byte[] buffer = new byte[1];
				DatagramPacket packet = new DatagramPacket(buffer,
						buffer.length);

				serverSocket.receive(packet);

				// bring the window to the foreground
				SwingUtilities.invokeLater(() -> {
					setAlwaysOnTop(true);
					setVisible(true);
					setState(Frame.NORMAL);
					setAlwaysOnTop(false);
					toFront();
					searchBox.getTextField().requestFocus();
				});
			} catch (IOException ex) {
				// Once stopListening has closed the socket, receive throws; the isClosed check
				// keeps that expected exception out of the log, and the loop then exits because
				// stopped is true.
				if (!serverSocket.isClosed()) {
					Log
							.log("launchApplicationUsingBatch() IOException in accepting server Datagram socket"
									+ ex);
				}
			}
		}
	}

	protected final void stopListening() {
		// The flag must be set before closing so the loop sees it after the resulting exception.
		stopped = true;

		if (serverSocket != null) {
			serverSocket.close();
		}
	}

	private void initDatagramServerSocket() {

		if (serverSocket == null) {
			try {
				serverSocket = new DatagramSocket(getPort());
			} catch (IOException ioe) {
				Log
						.log(" IOException in intitDatagramServerSocket "
								+ ioe);
			}
		}
	}

	/**
	 * Updates the status label, and also repaints the GetFolderFrame singleton.
	 */
	public final void showIcon() {
		StyledLabel label = titleBar.getStatusLabel();
		label.setIcon(CommonUtils.getDragAndDropIcon());
		titleBar.revalidate();
		titleBar.repaint();
		GetFolderFrame.getInstance().repaint();
	}

	public final void hideIcon() {
		StyledLabel label = titleBar.getStatusLabel();
		// An empty ImageIcon clears the label's icon without removing the label.
		label.setIcon(new ImageIcon());
		titleBar.revalidate();
		titleBar.repaint();
		GetFolderFrame.getInstance().repaint();
	}

	public abstract SearchCombo createSearchBox(SearchEngine engine);
}
