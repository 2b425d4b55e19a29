/*
 * A single search window for Outlook mails and contacts. getInstance builds it around
 * OutlookIndexer and then links the indexer to the window's search box. The constructor opens the
 * Outlook application over COM, gets its MAPI namespace and registers an OutlookEventHandler for
 * the application's events. indexingStarted shows the busy icon. indexingFinished queues a
 * FrameRefresher on the Swing event thread.
 */
package j2se.outlookSearch;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.DispatchEvents;
import com.jacob.com.Variant;

import java.awt.Dimension;

import javax.swing.SwingUtilities;

import j2se.common.ui.CommonUtils;
import j2se.filefoldersearchcommon.SearchEngine;
import j2se.filefoldersearchcommon.ui.SearchCombo;
import j2se.filefoldersearchcommon.ui.SearchFrame;

/**
 * The "GetMail" bar, which finds Outlook mails and contacts as you type. It
 * holds the Outlook application and its MAPI namespace, and hands Outlook's
 * events to the OutlookEventHandler.
 */
public final class OutlookSearchFrame extends SearchFrame
{
	private static OutlookSearchFrame instance = null;

	private ActiveXComponent outlookApplication = null;

	private ActiveXComponent namespace = null;

	private OutlookSearchFrame(SearchEngine search)
	{
		super("GetMail", search);

		super.setIconImage(CommonUtils.getEmailIcon().getImage());
		super.setLocation(100, 100);

		// The application has to exist before the namespace can be fetched and the events can be
		// hooked to it.
		outlookApplication = new ActiveXComponent("Outlook.Application");
		namespace = outlookApplication.invokeGetComponent("GetNamespace", new Variant("MAPI"));
		new DispatchEvents(outlookApplication, new OutlookEventHandler("Outlook.Application"),
				"Outlook.Application", CommonUtils.outlookTypeLibPath());
	}

	@Override
	public final SearchCombo createSearchBox(SearchEngine engine)
	{
		ContactComboBox ret = new ContactComboBox(engine, true);
		// A fixed preferred size of 180 by 40 pixels.
		ret.setPreferredSize(new Dimension(180, 40));
		ret.requestFocus();

		return ret;
	}

	public static OutlookSearchFrame getInstance()
	{
		if (instance == null)
		{
			OutlookIndexer search = OutlookIndexer.getInstance();
			instance = new OutlookSearchFrame(search);

			// instance.searchBox can only be reached once the constructor has returned, so the
			// listener is set here.
			search.setListener(instance.searchBox);
		}

		return instance;
	}

	public final ActiveXComponent getOutlookApplication()
	{
		return outlookApplication;
	}

	public final ActiveXComponent getNamespace()
	{
		return namespace;
	}

	public final void indexingStarted()
	{
		beginBusy();
	}

	public final void indexingFinished()
	{
		// invokeLater runs the refresh on the Swing event thread, where UI changes belong.
		SwingUtilities.invokeLater(new FrameRefresher(this));
	}

	/** Shows the busy animation in the title bar */
	public final void beginBusy()
	{
		showIcon();
	}

	public final void endBusy()
	{
		hideIcon();
	}

	public final void refresh()
	{
		// A refresh only ends the busy state by hiding the icon.
		endBusy();
	}

	@Override
	protected final int getPort()
	{
		return 4403;
	}
}
