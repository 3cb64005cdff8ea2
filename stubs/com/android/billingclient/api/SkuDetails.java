// Stand-in for Play Billing's SkuDetails: a product's details, read from
// the same JSON form the store sends (here: one entry of the app's assets/products.json).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        originalJson = jsonSkuDetails;
        json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() { return json.optString("productId"); }

    public String getType() { return json.optString("type"); }

    public String getPrice() { return json.optString("price"); }

    public long getPriceAmountMicros() { return json.optLong("price_amount_micros"); }

    public String getPriceCurrencyCode() { return json.optString("price_currency_code"); }

    public String getSubscriptionPeriod() { return json.optString("subscriptionPeriod"); }

    @Override
    public String toString() { return "SkuDetails: " + originalJson; }
}
