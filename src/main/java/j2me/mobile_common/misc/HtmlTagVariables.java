package j2me.mobile_common.misc;

/**
 * Marker for the classes that share the html tag names.
 */
public interface HtmlTagVariables
{
}
