/*
 * Posted by ApiCallback.onSuccess to run loadPage on the UI thread with the login URL and
 * parameters. It reaches the web view through the callback's owner.
 */
package jp.a.a.c.adview;

import java.util.List;

class LoadPageRunnable implements Runnable
{
	final ApiCallback owner;

	private final String url;
	private final List params;

	LoadPageRunnable(ApiCallback owner, String url,
			List params)
	{
		this.owner = owner;
		this.url = url;
		this.params = params;
	}

	@Override
	public void run()
	{
		owner.owner.loadPage(url, params);
	}
}
