package j2se.common.graphics;

/**
 * The images of the program lie next to this class as resources.
 */
public final class GraphicsResource
{
}
