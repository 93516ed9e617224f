package jp.obririx.dragonion.billing.iab;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase: the service's purchase data (JSON) and its signature. */
public class Purchase
{
	private final String orderId;
	private final String sku;
	private final String developerPayload;
	private final String token;
	private final String originalJson;
	private final String signature;

	/** Throws JSONException when json is not a purchase record; itemType is "inapp" here. */
	public Purchase(String itemType, String json, String signature) throws JSONException
	{
		JSONObject o = new JSONObject(json);
		// optString gives "" for a missing field. A record without purchaseToken therefore has an
		// empty token, which consumeAsync refuses.
		orderId = o.optString("orderId");
		sku = o.optString("productId");
		developerPayload = o.optString("developerPayload");
		token = o.optString("purchaseToken");
		// Kept exactly as received. Reserializing the JSON could change the bytes the signature
		// covers.
		originalJson = json;
		this.signature = signature;
	}

	public String getOrderId() { return orderId; }
	public String getSku() { return sku; }
	public String getDeveloperPayload() { return developerPayload; }
	public String getSignature() { return signature; }
	public String getOriginalJson() { return originalJson; }
	String getToken() { return token; }
}
