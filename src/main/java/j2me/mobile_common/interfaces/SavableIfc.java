package j2me.mobile_common.interfaces;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * A record that a store keeps under its business object id and writes to
 * and reads from a data stream.
 */
public interface SavableIfc
{
	int getBusinessObjectId ();
	void setBusinessObjectId (int businessObjectId);
	void fillUpDOS (DataOutput dos);
	void updateMyself (DataInput dis);
}
