/*
 * Subclass whose only constructor passes null activity, type and listener to AdViewCore.
 */
package jp.a.a.c.adview;

public class AdViewPlaceholder extends AdViewCore
{

	protected AdViewPlaceholder()
{
		super(null, null, null);
	}

}
