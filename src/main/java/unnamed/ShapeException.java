/*
 * Unchecked exception that carries no message or cause.
 */
package unnamed;

@SuppressWarnings("all")
public class ShapeException extends RuntimeException
{
    public ShapeException()
    {
    }
}
