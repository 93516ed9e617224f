/*
 * Static, shared by all ad views. AdViewCore.requestAd pushes a view, and closeWithoutCallback
 * removes it before asking focusFullScreenView to focus another. focusFullScreenView posts a
 * FocusRunnable for the first full-screen view found across all stacks.
 */
package jp.a.a.c.adview;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import jp.valdelix.core.SdkNetwork;

/**
 * Keeps one stack of open ad views per SdkNetwork.
 */
public class AdViewRegistry
{

	private static Map stacks = new HashMap();

	public static List listViews()
	{
		// Order is HashMap value order, then bottom to top within each stack, so the first entry
		// is not necessarily the newest view.
		List result = new ArrayList();
		Collection values = stacks.values();

		for (Stack s : (Collection<Stack>)values)
		{
			result.addAll(s);
		}
		return result;
	}

	public static void register(SdkNetwork type, AdViewCore av)
	{
		// Duplicates are allowed: registering the same view twice pushes it twice.
		Stack s = (Stack)stacks.get(type);
		if (s == null) {
			s = new Stack();
		}
		s.push(av);
		stacks.put(type, s);
	}

	public static void unregister(SdkNetwork type, AdViewCore av)
	{
		Stack s = (Stack)stacks.get(type);
		if (s != null)
		{
			// Removes only the first occurrence of the view.
			s.remove(av);
			stacks.put(type, s);
		}
	}

	public static void focusFullScreenView()
	{
		for (AdViewCore av : (List<AdViewCore>)listViews())
		{
			if (av.isFullScreen())
			{
				(new Handler(Looper.getMainLooper())).post(
						new FocusRunnable(av));
				break;
			}
		}
	}
}
