package hu.ixvinor.engine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The shop on the real billing client, which answers BILLING_UNAVAILABLE here: it stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class EIabHelperTest {
    private GL2JNIActivity activity;

    @Before
    public void launch() throws Exception {
        activity = AndroidHost.launch(new byte[] {1}).get();
        // The last argument is the number that isFeaturePurchased and getSKUPrice take: 1 for
        // "unlock", 2 for "coins".
        GL2JNILib.addSKU("unlock", false, 1);
        GL2JNILib.addSKU("coins", true, 2);
        // Clearing drops setup's lines so each case's engine() list holds only its own messages.
        ShadowLog.clear();
    }

    /** What the client's PurchasesUpdatedListener hears after a purchase of sku. */
    private void purchased(int responseCode, String sku) throws Exception {
        // Builds a purchase from its JSON, with the sku, the token "token-" plus the sku,
        // purchaseState 1 and acknowledged true.
        Purchase purchase = new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku
                + "\",\"purchaseState\":1,\"acknowledged\":true}", "signature");
        activity.mIabHelper.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(responseCode).build(),
                asList(purchase));
        AndroidHost.idle();
    }

    @Test
    public void withoutTheStoreNothingIsBoughtOrPriced() {
        assertEquals(0, GL2JNILib.isFeaturePurchased(1));
        // With no price known the price bytes read as "N/A".
        assertEquals("N/A", new String(GL2JNILib.getSKUPrice(1)));
        assertEquals(0, GL2JNILib.getALLSKU());
        GL2JNILib.buyFeature("unlock");
        AndroidHost.idle();
        // Buying with the store unavailable opens no dialog and sends the engine nothing.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(asList(), AndroidHost.engine());
    }

    @Test
    public void aPurchasedFeatureBecomesOwned() throws Exception {
        purchased(BillingResponseCode.OK, "unlock");
        assertEquals(1, GL2JNILib.isFeaturePurchased(1));
        // An owned feature is announced with its sku and then the shop is closed.
        assertEquals(asList("onShop unlock", "endShop"), AndroidHost.engine());
    }

    @Test
    public void aConsumableThatCannotBeConsumedIsNotCounted() throws Exception {
        purchased(BillingResponseCode.OK, "coins");
        // "coins" is handled as a consumable, and the real client cannot consume it, so it stays
        // unowned.
        assertEquals(0, GL2JNILib.isFeaturePurchased(2));
        assertEquals("Error while consuming", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Only endShop reaches the engine, with no onShop line.
        assertEquals(asList("endShop"), AndroidHost.engine());
    }

    @Test
    public void anErrorEndsTheShopAndItsProgressDialog() throws Exception {
        EMessage.showProgressDialog("Please wait...");
        AndroidHost.idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        purchased(BillingResponseCode.ERROR, "unlock");
        // An error response closes a progress dialog that is already open.
        assertFalse(progress.isShowing());
        assertEquals(0, GL2JNILib.isFeaturePurchased(1));
        assertEquals(asList("endShop"), AndroidHost.engine());
    }
}
