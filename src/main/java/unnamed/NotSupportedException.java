/*
 * UnsupportedOperationException subtype, built with no message or with a given one.
 */
package unnamed;

@SuppressWarnings("all")
public class NotSupportedException extends UnsupportedOperationException
{
	public NotSupportedException()
	{
	}

	public NotSupportedException(String str)
	{
		super(str);
	}
}
