package jp.obririx.dragonion.billing.iab;

import org.json.JSONException;
import org.json.JSONObject;

/** One product's details as the billing service lists them (JSON). */
public class SkuDetails
{
	private final String sku;

	SkuDetails(String json) throws JSONException
	{
		// A missing productId gives "", so such details are stored under the empty SKU.
		sku = new JSONObject(json).optString("productId");
	}

	public String getSku() { return sku; }
}
