package com.calveria.sundayshalom.utils1;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the user owns, by SKU, as the inventory query found them.
 */
public class Inventory {
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	/** Null when the item is not owned. */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
