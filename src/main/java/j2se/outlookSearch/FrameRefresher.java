package j2se.outlookSearch;

/**
 * This class refreshes the components in the UI. It is a also a Runnable
 * instance.
 * 
 */
final class FrameRefresher implements Runnable {
	private OutlookSearchFrame frame = null;
	
	FrameRefresher(OutlookSearchFrame frame_) {
		this.frame = frame_;
	}
	
	/**
	 * Interface method implementation. invokes the refresh() method of
	 * OutlookSearchFrame.
	 */
	public final void run() {
		this.frame.refresh();
	}
}
