/*
 * Adapts a SearchFrame to Runnable, so that run simply calls the frame's listenForLaunch method.
 */
package j2se.filefoldersearchcommon.ui;

public final class DelegatingRunnable implements Runnable {
    private SearchFrame target;

    protected DelegatingRunnable(SearchFrame searchFrame) {
        this.target = searchFrame;
    }

    public final void run() {
        target.listenForLaunch();
    }
}
