/*
 * Base class for records that serialize as a fixed header (type code byte, version byte, int
 * business object id) followed by subclass fields. fillUpDOS writes the header and then calls
 * writeFields; updateMyself reads the same header and then calls readFields. Ordering uses the
 * business object id.
 */
package j2se.common.store;

import j2se.common.store.api.Orderable;
import j2se.common.store.api.Storable;

import java.io.DataInput;
import java.io.DataOutput;

public abstract class StorableObject implements Storable
{
	private byte versionNumber;
	private int businessObjectId;
	
	public StorableObject ()
	{
		// New objects start at version 1 with id -1 until setBusinessObjectId is called or
		// updateMyself reads one.
		versionNumber = 1;
		businessObjectId = -1;
	}

	@Override
	public int getBusinessObjectId ()
	{
		return businessObjectId;
	}
	
	@Override
	public byte getVersionNumber ()
	{ return versionNumber; }

	@Override
	public void setBusinessObjectId (int businessObjectId)
	{
		this.businessObjectId = businessObjectId;
	}
	
	@Override
	public void fillUpDOS (DataOutput dos)
	{
		try
		{
			// The header order here must match the three reads in updateMyself.
			dos.writeByte(getTypeCode());
			dos.writeByte(getVersionNumber());
			dos.writeInt(getBusinessObjectId());
			writeFields(dos);
		}
		catch (final Throwable t)
		{
			// rethrow never returns, so this throw is never reached; it only satisfies the
			// compiler.
			throw rethrow(t);
		}
	}

	public abstract void writeFields (DataOutput dos);

	@Override
	public void updateMyself (DataInput dis)
	{
		try
		{
			dis.readByte(); // we already know type code
			dis.readByte(); // we don't care about version number
			// Replaces any id set earlier with the one stored in the stream.
			businessObjectId = dis.readInt();
			readFields(dis);
		}
		catch (final Throwable t)
		{
			throw rethrow(t);
		}
	}
	
	public abstract void readFields (DataInput dis);
	
	@Override
	public final int getOrder (byte typeCode)
	{ return businessObjectId; }
	
	@Override
	public final void compareWith (Orderable item)
	{}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
	{ throw (T) t; }
	
	@Override
	public String toString()
	{ return super.toString() + getBusinessObjectId(); }
}
