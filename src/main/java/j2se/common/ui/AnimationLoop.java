package j2se.common.ui;

/**
 * Support class for AnimatedTextField<br>
 * Moves the highlighted glyph of its owner on every tick and repaints it.<br>
 * Note that the Animator is run at a priority of "5", or "NORM_PRIORITY".
 */
final class AnimationLoop implements Runnable
{
	Thread 	t;
	/**
	 * Milliseconds between steps.
	 */
	private long delay = 500; // default
	private AnimatedTextField owner;
	
	boolean running = false; 

	/**
	 * Must supply reference to owner parent object.
	 */
	AnimationLoop (AnimatedTextField owner)
	{
		this.owner = owner;
	}

	/** 
	 * run() - required for a Thread object
	 * This is the animation loop of the Animator.
	 * No need to call this manually...
	 */
	public final void run ()
	{
		while (running)
		{
			try
			{
				Thread.sleep(delay);
			}
			catch (InterruptedException e)
			{
				break; // interrupted by stop(); a restart may already run a new thread
			}
			// Nothing advances until the owner's first animated paint has built the shapes; the
			// index wraps from the last glyph back to 0.
			if (owner.glyphShapes != null) {
				owner.currentGlyph++;
				if (owner.currentGlyph > (owner.glyphShapes.length - 1)) {
	
					owner.currentGlyph = 0;
				}
				else if (owner.currentGlyph < 0) {
	
					owner.currentGlyph = owner.glyphShapes.length - 1;
				}
				owner.repaint();
			}
		}
	}

	/**
	 * stops the Animator
	 */
	public final void stop ()
	{
		// running is cleared before the interrupt so the loop also ends if the thread is not
		// sleeping; t is cleared so the next start creates a new thread.
		running = false;
		if (t != null)
		{
			t.interrupt();
		}
		t = null;
	}
}
