/*
 * Wraps Google Play Billing for one-time in-app products registered by id. addSKU records each
 * product, its consumable flag and a purchase count of 0. After the billing connection reports
 * ready, getALLSKU loads prices and product details and replays owned purchases through
 * onPurchasesUpdated. buyFeature launches the purchase flow and opens a shop session with a
 * progress dialog, which is closed when the flow fails to start or when onPurchasesUpdated or a
 * consume callback finishes. Consumables are consumed and their count raised by one; other
 * products are acknowledged and set to 1.
 */
package hu.ixvinor.engine;

import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class EIabHelper implements PurchasesUpdatedListener {
    private static String TAG = "EIabHelper";

    /**
     * Volatile because the billing callbacks set it while other methods read it.
     */
    private volatile boolean mHelperSuccess;
    private BillingClient mBillingClient;

    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            Log.d(TAG, "Purchase Acknowledge");
        }
    };

    /**
     * Products in addSKU order; getALLSKU queries these.
     */
    ArrayList<String> mSkuList = new ArrayList<String>();
    /**
     * 1 for consumable, 0 otherwise; a key here marks a product as known to buyFeature.
     */
    Map<String, Integer> mSkuMap = new HashMap<String, Integer>();
    Map<Integer, String> mSkuMapID = new HashMap<Integer, String>();
    Map<String, byte[]> mSkuMapPrice = new HashMap<String, byte[]>();
    /**
     * Per product: how many times a consumable was consumed, or 1 for an owned non-consumable, 0
     * when none.
     */
    Map<String, Integer> mPurchaseMap = new HashMap<String,Integer>();
    Map<String, SkuDetails> mSkuMapDetails = new HashMap<String, SkuDetails>();

    /**
     * Returned by getFeaturePrice until a price is loaded; the bytes use the platform default
     * charset.
     */
    byte naString[] = "N/A".getBytes();

    EIabHelper() {

        mHelperSuccess = false;
        mBillingClient = BillingClient
                .newBuilder(GL2JNIActivity.mActivity)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The BillingClient is ready. You can query purchases here.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Any other response leaves the helper not ready, so getALLSKU and buyFeature
                    // do nothing.
                    mHelperSuccess = true;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mHelperSuccess = false;
            }
        });

    }

    boolean isConsumable(String sku) {
        // Checks for null first so the Integer comparison never unboxes a missing entry.
        return mSkuMap.get(sku) != null && mSkuMap.get(sku) == 1;
    }

    public void dispose() {
        mBillingClient.endConnection();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public int isFeaturePurchased(String feature) {
        // Unknown products report 0.
        if(mPurchaseMap != null && mPurchaseMap.get(feature) != null) return mPurchaseMap.get(feature);
        else return 0;
    }

    public byte[] getFeaturePrice(String feature) {
        if(mSkuMapPrice != null && mSkuMapPrice.get(feature) != null) return mSkuMapPrice.get(feature);
        return naString;
    }

    public void buyFeature(String sku) {
        // Rejects unknown products, calls made before the connection is ready, and non-consumables
        // already owned; a consumable can be bought again whatever its count.
        if (!mHelperSuccess || mSkuMap.get(sku) == null || (!isConsumable(sku) && mPurchaseMap.get(sku) != 0)) {
            return;
        }
        EMessage.showProgressDialog("Please wait...");
        GL2JNILib.startShop();

        SkuDetails skuDetails = mSkuMapDetails.get(sku);
        if (skuDetails != null) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            BillingResult billingResult = mBillingClient.launchBillingFlow(GL2JNIActivity.mActivity, flowParams);
            // For these codes the flow did not start, so the session closes at once; otherwise
            // onPurchasesUpdated closes it.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED || billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                GL2JNILib.endShop();
                EMessage.dismissProgressDialog();
            }
        } else {
            // No details exist until getALLSKU's query answers, so the purchase is abandoned.
            GL2JNILib.endShop();
            EMessage.dismissProgressDialog();
        }
    }

    public String getSKU(int id) {
        return mSkuMapID.get(id);
    }

    public void addSKU(String sku, boolean consumable, int id) {
        mSkuList.add(sku);
        // Adding the same sku again keeps one map entry but resets its count to 0 and appends a
        // second copy to the query list.
        mSkuMap.put(sku, consumable ? 1 : 0);
        mSkuMapID.put(id, sku);
        mPurchaseMap.put(sku, 0);
    }

    public int getALLSKU() {

        // Returns 0 while not connected so the caller can try again; 1 only means the queries were
        // sent.
        if(!mHelperSuccess || mSkuList==null || mPurchaseMap==null) {
            return 0;
        }

        List<String> skuList = new ArrayList<>();
        for (String sku : mSkuList) {
            // Empty ids are left out of the query.
            if (!sku.isEmpty()) {
                skuList.add(sku);
            }
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        Log.d(TAG, ">Query inventory was successful.");
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();
                            mSkuMapDetails.put(sku, skuDetails);
                            // Prices are stored as bytes of the formatted price string, read by
                            // getFeaturePrice.
                            mSkuMapPrice.put(sku, skuDetails.getPrice().getBytes());
                        }
                    }
                });

        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                // Routing owned purchases through the update handler restores non-consumables to 1
                // and consumes leftover consumables.
                onPurchasesUpdated(result, purchases);
            }
        });
        return 1;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchases) {
                for (String sku : purchase.getSkus()) {
                    // The consume callback captures sku to know which count to raise.
                    if (isConsumable(sku)) {

                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();

                        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // Example: a count of 2 becomes 3, and onShop receives the sku
                                    // once for each successful consume.
                                    mPurchaseMap.put(sku, mPurchaseMap.get(sku) + 1);
                                    GL2JNILib.onShop(sku);
                                } else {
                                    GL2JNILib.endShop();
                                    EMessage.dismissProgressDialog();
                                    EMessage.showAlert("Error while consuming");
                                    return;
                                }

                                GL2JNILib.endShop();
                                EMessage.dismissProgressDialog();
                            }
                        });
                    } else {
                        // Non-consumable purchases in any other state, such as pending, change
                        // nothing here.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // Only unacknowledged purchases are acknowledged, so purchases
                            // replayed by getALLSKU are not acknowledged twice.
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                            }
                            // Set to 1, not incremented, because a non-consumable is owned at most
                            // once.
                            mPurchaseMap.put(sku, 1);
                            GL2JNILib.onShop(sku);
                            GL2JNILib.endShop();
                            EMessage.dismissProgressDialog();
                        }
                    }
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
            // Timeouts and other failures close the shop session and dialog without changing any
            // count.
            GL2JNILib.endShop();
            EMessage.dismissProgressDialog();
        } else {
            GL2JNILib.endShop();
            EMessage.dismissProgressDialog();
            // Handle any other error codes.
        }
    }
}
