// Stand-in for Play Billing's BillingClient. There is no store: the
// catalogue is the app's product list (assets/products.json, entries in the store's SkuDetails JSON form),
// nothing is ever paid, and every purchase flow answers USER_CANCELED. Only a test's own call to
// markBoughtForTest(sku) makes a product count as bought (owned by queryPurchasesAsync, and its purchase
// flow answers OK); such marks belong to the running Application, so each Robolectric test starts unpaid.
// Answers arrive on the main looper, as the real client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingClient {
    private static final String PRODUCTS_ASSET = "products.json";

    private static final Set<String> bought = new LinkedHashSet<>();
    private static Application boughtFor;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /** Test hook: the given product counts as bought in the running application. */
    public static synchronized void markBoughtForTest(String sku) {
        boughtSkus().add(sku);
    }

    private static synchronized Set<String> boughtSkus() {
        Application app = ActivityThread.currentApplication();
        if (boughtFor != app) {
            bought.clear();
            boughtFor = app;
        }
        return bought;
    }

    private static synchronized boolean isBought(String sku) {
        return boughtSkus().contains(sku);
    }

    public static Builder newBuilder(Context context) { return new Builder(context); }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always answers OK on the next main-looper turn and never calls
        // onBillingServiceDisconnected, so the client stays ready until endConnection.
        handler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() { ready = false; }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        handler.post(() -> {
            if (!ready) {
                responseListener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
                return;
            }
            List<SkuDetails> found = new ArrayList<>();
            for (SkuDetails details : catalogue()) {
                if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku()))
                    found.add(details);
            }
            responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
        });
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        handler.post(() -> {
            if (!ready) {
                responseListener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), Collections.emptyList());
                return;
            }
            List<Purchase> owned = new ArrayList<>();
            for (SkuDetails details : catalogue()) {
                if (details.getType().equals(skuType) && isBought(details.getSku()))
                    owned.add(purchaseOf(details));
            }
            responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned);
        });
    }

    /** Shows no store sheet: the answer (USER_CANCELED, or OK for a product a test marked bought) goes to the listener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED);
        SkuDetails details = params.getSkuDetails();
        handler.post(() -> {
            if (details != null && isBought(details.getSku())) {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchaseOf(details));
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases);
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener responseListener) {
        // Ignores the params and answers at once with an empty result, so no in-app message is
        // ever shown.
        handler.post(() -> responseListener.onInAppMessageResponse(
                new InAppMessageResult()));
        return result(BillingResponseCode.OK);
    }

    private List<SkuDetails> catalogue() {
        List<SkuDetails> list = new ArrayList<>();
        // The asset is read again on every query. If it is missing or not a JSON array, the posted
        // callback throws IllegalStateException instead of answering with an error code.
        try (InputStream in = context.getAssets().open(PRODUCTS_ASSET)) {
            JSONArray items = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < items.length(); i++) list.add(new SkuDetails(items.getJSONObject(i).toString()));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + PRODUCTS_ASSET, e);
        }
        return list;
    }

    private static Purchase purchaseOf(SkuDetails details) {
        try {
            JSONObject json = new JSONObject()
                    .put("productId", details.getSku())
                    .put("purchaseState", 0)
                    .put("purchaseToken", "test-token-" + details.getSku());
            return new Purchase(json.toString(), "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) { this.context = context; }

        /**
         * Does nothing here, and build() does not require it.
         */
        public Builder enablePendingPurchases() { return this; }

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

        /**
         * Builds even without a listener or enablePendingPurchases, both of which Play Billing's
         * build() requires.
         */
        public BillingClient build() { return new BillingClient(context, listener); }
    }

    /**
     * Only three codes; Play Billing also defines others, such as ITEM_ALREADY_OWNED and
     * BILLING_UNAVAILABLE.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
