package j2me.mobile_common.interfaces;

/**
 * A savable record that also carries the version of its format.
 */
public interface BareBusinessObjectIdBearerIfc extends SavableIfc
{
	byte getVersionNumber ();
}
