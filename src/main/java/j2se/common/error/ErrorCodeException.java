package j2se.common.error;

/**
 * A checked exception carrying an error code for its source.
 */
public class ErrorCodeException extends Exception
{
	private final int code;

	public ErrorCodeException (Object source, int code)
	{
		super(source + " error code " + code);
		this.code = code;
	}

	public final int getCode ()
	{
		return code;
	}
}
