// Stands in for the Play Store's in-app billing service (what answers bindService for action
// com.android.vending.billing.InAppBillingService.BIND in package com.android.vending). A store where
// nothing is paid: billing is supported, the SKUs asked for have details, nothing is owned, the buy
// screen (BuyScreen) comes back cancelled, consuming what is not owned answers item not owned. Only a
// test's own call to own() gives it an owned purchase, and it signs nothing (it holds no key).
// The host puts it where bindService finds it (under Robolectric: ShadowApplication's
// setComponentNameAndServiceForBindServiceForIntent with ACTION and PACKAGE).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInBillingService extends IInAppBillingService.Stub {
	public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String PACKAGE = "com.android.vending";
	static final int OK = 0, BILLING_UNAVAILABLE = 3, DEVELOPER_ERROR = 5, ITEM_NOT_OWNED = 8;
	/** Owned purchases listed per getPurchases answer; the rest follow a continuation token. */
	static final int PAGE = 20;

	private final Context context;
	/** Purchase token to [sku, purchase data] of what is owned. */
	private final Map<String, String[]> owned = new LinkedHashMap<>();

	public StandInBillingService(Context context) {
		this.context = context;
	}

	/** A test's own call: the store now holds an owned, unsigned purchase of sku; returns its token. */
	public synchronized String own(String sku, String developerPayload) {
		String token = "token." + sku + "." + owned.size();
		try {
			String data = new JSONObject().put("orderId", "order." + owned.size())
					.put("packageName", context.getPackageName()).put("productId", sku)
					.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", developerPayload).put("purchaseToken", token).toString();
			owned.put(token, new String[] {sku, data});
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return token;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Only inapp answers OK; subs gets 3 here, unlike the Play Store, which supports
		// subscriptions too.
		return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle answer = new Bundle();
		List<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (skus == null) {
			answer.putInt("RESPONSE_CODE", DEVELOPER_ERROR);
			return answer;
		}
		ArrayList<String> details = new ArrayList<>();
		try {
			// Details carry no price or description, unlike the Play Store's, which include them.
			for (String sku : skus)
				details.add(new JSONObject().put("productId", sku).put("type", type).put("title", sku).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		answer.putInt("RESPONSE_CODE", OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent screen = new Intent(context, BuyScreen.class).putExtra("sku", sku).putExtra("developerPayload", developerPayload);
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return answer;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		int from = continuationToken == null ? 0 : Integer.parseInt(continuationToken);
		List<String[]> all = new ArrayList<>(owned.values());
		ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
		for (String[] purchase : all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()))) {
			skus.add(purchase[0]);
			data.add(purchase[1]);
			signatures.add("");
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		if (from + PAGE < all.size())
			answer.putString("INAPP_CONTINUATION_TOKEN", String.valueOf(from + PAGE));
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
	}
}
