/*
 * Wraps a string and records the result of a pairwise comparison on both items. getOrder returns
 * that result and ignores typeCode.
 */
package j2se.common.store;

import j2se.common.store.api.Orderable;

import java.io.Serializable;

public class TextItem implements Orderable, Serializable
{
	protected String text;
	/**
	 * Transient, so it is not serialized; after deserialization it reads 0, because field
	 * initializers do not run.
	 */
	private transient int order = -1;
	
	public final void setText (String text)
	{
		this.text = text;
	}
	public TextItem ()
	{
		text = null;
	}
	public TextItem (String text)
	{
		this();
		this.text = text;
	}

	@Override
	public final int getOrder (byte typeCode)
	{ return order;	}

	@Override
	public final void compareWith (Orderable item)
	{
		final TextItem other = (TextItem) item;
		// Both texts must be non-null, or compareTo throws.
		final int comparison = this.text.compareTo(other.text);
		if (comparison < 0)
		{
			order = -1;
			other.order = 1;
		}
		else if (comparison == 0)
		{
			order = 0;
			other.order = 0;
		}
		else
		{
			order = 1;
			other.order = -1;
		}
	}

	@Override
	public String toString()
	{ return text; }
}
