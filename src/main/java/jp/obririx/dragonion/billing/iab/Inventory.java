package jp.obririx.dragonion.billing.iab;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What a query found: product details and owned purchases, each by SKU. */
public class Inventory
{
	/**
	 * Both maps are keyed by SKU in insertion order. A second entry for the same SKU replaces the
	 * value and keeps the first position.
	 */
	private final Map<String, SkuDetails> skuDetails = new LinkedHashMap<String, SkuDetails>();
	private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

	/** Details of sku, or null when they were not asked for or the service has none. */
	public SkuDetails getSkuDetails(String sku) { return skuDetails.get(sku); }

	/**
	 * A copy, so callers cannot change the inventory through it.
	 */
	public List<Purchase> getAllPurchases() { return new ArrayList<Purchase>(purchases.values()); }

	void addSkuDetails(SkuDetails details) { skuDetails.put(details.getSku(), details); }

	void addPurchase(Purchase purchase) { purchases.put(purchase.getSku(), purchase); }
}
