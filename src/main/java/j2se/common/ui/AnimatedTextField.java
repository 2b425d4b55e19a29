/*
 * Paints a fixed string as glyph outlines centered in the field and highlights one glyph at a
 * time. On the first paint while animating, the outlines are computed once and cached in
 * glyphShapes. An AnimationLoop thread reads them, advances currentGlyph every 500 ms and calls
 * repaint. glyphShapes and currentGlyph are package-visible for that thread. startAnimation makes
 * the field read-only and starts at most one loop thread; stopAnimation restores editing and stops
 * the thread.
 */
package j2se.common.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Random;

import javax.swing.JTextField;

/**
 * Text field that animates its text by highlighting one glyph at a time.
 */
public final class AnimatedTextField extends JTextField
{
	private AnimationLoop animationLoop;
	Shape[] glyphShapes;
	private Color highlight;
	private Random random;
	private int frame;
	int currentGlyph;
	private String text;
	private boolean animating;

	/**
	 * Constructor for this type of object must supply text to
	 * be animated at time of creation.
	 */
	public AnimatedTextField (String text)
	{
		super();
		this.animating = false;
		this.animationLoop = new AnimationLoop(this);
		// Alpha 100 of 255 draws the highlighted glyph at about 39% opacity over the field,
		// against the other glyphs in solid red.
		this.highlight = new Color(255, 0, 0, 100);
		this.glyphShapes = null;
		this.random = new Random();
		this.currentGlyph = 0;
		this.text = text;
		this.frame = 0;
		this.setBorder(null);
	}

	@Override
	protected final void paintComponent (final Graphics g)
	{
		super.paintComponent(g);
		if (this.animating)
		{
			Graphics2D g2d = (Graphics2D)g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			if (this.glyphShapes == null)
			{
				// The glyph size is fixed at 12 points, whatever the field's font size.
				final Font font = g2d.getFont().deriveFont(12f);  
				g2d.setFont(font);
				final FontRenderContext frc = g2d.getFontRenderContext();
				final Rectangle2D textBounds = font.getStringBounds(this.text, frc);
				final float textWidth = (float)textBounds.getWidth();
				final LineMetrics lm = font.getLineMetrics(this.text, frc);
				final float textHeight = lm.getAscent() + lm.getDescent();
				// Centering example: a field 200 wide and 20 high, text 60 wide with ascent 10 and
				// descent 3, gives x = 70 and a baseline y = (20 + 13) / 2 - 3 = 13.5.
				final float x = (getWidth() - textWidth) / 2;
				final float y = ((getHeight() + textHeight) / 2) - lm.getDescent();
				final GlyphVector gv = font.createGlyphVector(frc, this.text);
				final AffineTransform move = AffineTransform.getTranslateInstance(x, y);
				// The shapes are cached, so resizing the field later does not re-center them.
				this.glyphShapes = new Shape[gv.getNumGlyphs()];
				for (int i = 0; i < this.glyphShapes.length; ++i)
				{
					final Shape glyph = gv.getGlyphOutline(i);
					this.glyphShapes[i] = move.createTransformedShape(glyph);
				}
			}
			for (int i = 0; i < this.glyphShapes.length; ++i)
			{
				g2d.setPaint(i == currentGlyph ? highlight : Color.RED);
				g2d.fill(this.glyphShapes[i]);
			}
		}
	}

	/**
	 * Starts this animation.
	 */
	public final void startAnimation ()
	{
		this.animating = true;
		// Prevents a second start from spawning another loop thread while one is running.
		if (!animationLoop.running)
		{
			animationLoop.running = true;
			animationLoop.t = new Thread(animationLoop);
			animationLoop.t.setPriority( Thread.NORM_PRIORITY );
			animationLoop.t.start();
		}
		this.setEditable(false);
	}

	/**
	 * Stops this animation.
	 */
	public final void stopAnimation ()
	{
		this.setEditable(true);
		this.animating = false;
		this.animationLoop.stop(); // stop animation
	}
}
