/*
 * Exercises the purchase of album 2: a signed-in user opens the album and waits for its order id,
 * taps Buy Now!, fills the billing screen, and the billing result is handed back to the album
 * screen, which then records a payment on the backend. openBilling stores the result request that
 * submitAndPay later answers, so the two must be called in that order. A response bundle placed in
 * PaytmPGService.nextResponseForTests decides whether a payment counts as paid. Without one, the
 * recorded payment shows paid "0" and a failed message.
 */
package com.zenvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.paytm.pgsdk.PaytmPGService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** Buying a paid album through the billing address screen, the checksum and the Paytm stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BuyAlbumTest {

    static {
        TestBackend.server();
    }

    /**
     * The signed-in buyer's id, compared against the userid of the recorded payment.
     */
    String userId;
    AlbumSongListActivity album;
    /**
     * Set by openBilling and read by submitAndPay to deliver the billing result against the same
     * request intent.
     */
    ShadowActivity.IntentForResult billingRequest;

    @Before
    public void setUp() {
        userId = AlbumSongListActivityTest.signIn("Billing Buyer");
        album = AlbumSongListActivityTest.open("2");
        // Buying needs the order id the album screen fetches after it opens; the payment later
        // carries it as orderid.
        TestBackend.waitUntil(() -> album.pgORDER_ID != null);
    }

    @After
    public void tearDown() {
        // Clears any canned payment response so a success set by one test cannot carry into the
        // next.
        PaytmPGService.nextResponseForTests = null;
    }

    /** Buy Now! opens the billing screen; it is returned once its country, state and city are filled in. */
    private BillingAddressActivity openBilling() {
        album.findViewById(R.id.btn_price).performClick();
        // Buy Now! starts the billing screen for a result, which is why the ForResult variant of
        // the started intent is read.
        billingRequest = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(BillingAddressActivity.class.getName(), billingRequest.intent.getComponent().getClassName());
        final BillingAddressActivity billing = Robolectric.buildActivity(BillingAddressActivity.class, billingRequest.intent).setup().get();
        final AutoCompleteTextView city = billing.findViewById(R.id.auto_complete_city_search);
        // The city field is the last of the country, state and city lookups to be filled, so a
        // non-empty city means the screen has settled.
        TestBackend.waitUntil(() -> city.length() > 0);
        return billing;
    }

    private static void set(BillingAddressActivity billing, int id, String text) {
        ((EditText) billing.findViewById(id)).setText(text);
    }

    private static String text(BillingAddressActivity billing, int id) {
        return ((EditText) billing.findViewById(id)).getText().toString();
    }

    /** Types into a suggestion field and picks its one suggestion. */
    private static void choose(final AutoCompleteTextView field, String typed) {
        field.requestFocus();
        field.setText(typed);
        TestBackend.waitUntil(() -> field.getAdapter().getCount() == 1);
        tapFirstSuggestion(field);
    }

    /** Robolectric keeps the window GONE, so the suggestion list is shown here, then its first row is tapped. */
    static void tapFirstSuggestion(AutoCompleteTextView field) {
        field.showDropDown();
        // The popup's ListView is not exposed, so mPopup is read by reflection after showDropDown
        // has built the list.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        // performItemClick at position 0 goes through the field's item-click handling, which
        // replaces the text with the chosen entry.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    /** Submits the billing screen, hands its result to the album screen and waits for addpaymentdata's answer. */
    private Map<String, String> submitAndPay(BillingAddressActivity billing) {
        // The count before submitting lets the wait notice the new record even if earlier payments
        // are already stored.
        final int before = TestBackend.server().payments().size();
        billing.findViewById(R.id.submit_billing_detail).performClick();
        // A valid submit finishes the billing screen; if validation had failed, the screen would
        // stay open and this check would fail first.
        assertTrue(billing.isFinishing());
        // The two activities were built separately, so the billing result code and intent are
        // passed to the album screen by hand.
        shadowOf(album).receiveResult(billingRequest.intent, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        TestBackend.waitUntil(() -> TestBackend.server().payments().size() > before);
        List<Map<String, String>> payments = TestBackend.server().payments();
        // The newest record is the one this submit added.
        return payments.get(payments.size() - 1);
    }

    @Test
    public void unpaidPurchaseIsRecordedAndTheAlbumStaysBuyNow() {
        BillingAddressActivity billing = openBilling();
        // The name comes from the signed-in profile, and India, Gujarat and Ahmedabad are the
        // defaults filled in.
        assertEquals("Billing Buyer", text(billing, R.id.edt_name));
        assertEquals("India", text(billing, R.id.auto_complete_country_search));
        assertEquals("Gujarat", text(billing, R.id.auto_complete_state_search));
        assertEquals("Ahmedabad", text(billing, R.id.auto_complete_city_search));

        final AutoCompleteTextView city = billing.findViewById(R.id.auto_complete_city_search);
        choose((AutoCompleteTextView) billing.findViewById(R.id.auto_complete_state_search), "Mah");
        assertEquals("Maharashtra", text(billing, R.id.auto_complete_state_search));
        // Changing the state reloads the city list; waiting for two entries confirms the
        // Maharashtra cities have loaded before "Pu" is typed.
        TestBackend.waitUntil(() -> city.getAdapter().getCount() == 2);
        choose(city, "Pu");
        assertEquals("Pune", text(billing, R.id.auto_complete_city_search));

        billing.findViewById(R.id.submit_billing_detail).performClick();
        // Address one is still empty, so the first submit fails on its six-character minimum.
        assertEquals("Minimum six characters require for Address one.", ShadowToast.getTextOfLatestToast());
        set(billing, R.id.edt_addr_one, "12 Lake");
        set(billing, R.id.edt_addr_two, "Park");
        set(billing, R.id.edt_pinCode, "411001");
        billing.findViewById(R.id.submit_billing_detail).performClick();
        // "12 Lake" has 7 characters and passes, while "Park" has 4 and fails the same minimum for
        // address two.
        assertEquals("Minimum six characters require for Address two.", ShadowToast.getTextOfLatestToast());
        set(billing, R.id.edt_addr_two, "Near City Park");

        Map<String, String> payment = submitAndPay(billing);
        // The desc view becoming visible marks that the album screen has handled the payment
        // response.
        TestBackend.waitUntil(() -> album.findViewById(R.id.desc).getVisibility() == View.VISIBLE);
        assertEquals("Transaction failed.", payment.get("resmsg"));
        assertEquals("0", payment.get("paid"));
        assertEquals(album.pgORDER_ID, payment.get("orderid"));
        assertEquals("2", payment.get("albumid"));
        assertEquals(userId, payment.get("userid"));
        assertTrue(ShadowToast.showedToast("Payment Transaction failed!!!"));
        // An unpaid purchase leaves the button as Buy Now!.
        assertEquals("Buy Now!", AlbumSongListActivityTest.text(album, R.id.btn_price));

        // The next visit to the billing screen starts from the address just sent.
        BillingAddressActivity again = openBilling();
        assertEquals("12 Lake", text(again, R.id.edt_addr_one));
        assertEquals("Near City Park", text(again, R.id.edt_addr_two));
        assertEquals("411001", text(again, R.id.edt_pinCode));
        // The state and city chosen earlier are restored in place of the India, Gujarat and
        // Ahmedabad defaults.
        assertEquals("Maharashtra", text(again, R.id.auto_complete_state_search));
        assertEquals("Pune", text(again, R.id.auto_complete_city_search));
    }

    @Test
    public void savedCountryWithNoStateClosesTheProgressDialog() throws Exception {
        // Records a payment directly with country id 2 and no state, so the billing screen starts
        // from that saved country.
        StandInCalls.post("rkinsite/Paymentgatewayapi/addpaymentdata", "userid", userId, "albumid", "2",
                "address1", "1 Main Street", "countryid", "2");
        album.findViewById(R.id.btn_price).performClick();
        Intent request = shadowOf(album).getNextStartedActivityForResult().intent;
        BillingAddressActivity billing = Robolectric.buildActivity(BillingAddressActivity.class, request).setup().get();
        final AutoCompleteTextView state = billing.findViewById(R.id.auto_complete_state_search);
        // An adapter on the state field shows that the state lookup has finished.
        TestBackend.waitUntil(() -> state.getAdapter() != null);
        assertEquals("United States", text(billing, R.id.auto_complete_country_search));
        assertEquals("", text(billing, R.id.auto_complete_state_search));
        // Even with no state to show, the progress dialog opened for the lookups must be
        // dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void billingScreenOfflineAsksForAConnection() {
        TestBackend.offline();
        // Offline, Buy Now! still starts the billing screen, and the screen itself asks for a
        // connection.
        album.findViewById(R.id.btn_price).performClick();
        Intent request = shadowOf(album).getNextStartedActivity();
        Robolectric.buildActivity(BillingAddressActivity.class, request).setup();
        assertEquals("Please Check Internet Connection...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseUnlocksTheAlbum() {
        Bundle paid = new Bundle();
        // STATUS TXN_SUCCESS in the canned response is what makes the payment record paid "1" and
        // the success toast appear.
        paid.putString("STATUS", "TXN_SUCCESS");
        paid.putString("RESPMSG", "Txn Successful.");
        PaytmPGService.nextResponseForTests = paid;

        BillingAddressActivity billing = openBilling();
        set(billing, R.id.edt_addr_one, "12 Lake Road");
        set(billing, R.id.edt_addr_two, "Near City Park");
        Map<String, String> payment = submitAndPay(billing);
        assertEquals("1", payment.get("paid"));
        // The defaults were kept, so the country and city ids sent are both "1".
        assertEquals("1", payment.get("countryid"));
        assertEquals("1", payment.get("cityid"));
        assertTrue(ShadowToast.showedToast("Payment Transaction is successful!!!"));
        // After success the button changes to Download All, and the song rows show their download
        // icons.
        TestBackend.waitUntil(() -> "Download All".equals(AlbumSongListActivityTest.text(album, R.id.btn_price)));
        TestBackend.waitUntil(() -> AlbumSongListActivityTest.row(album, 0).findViewById(R.id.img_download).getVisibility() == View.VISIBLE);

        // A fresh album screen also shows Download All, so the purchase is read back from the
        // backend rather than kept only in the old screen.
        AlbumSongListActivity reopened = AlbumSongListActivityTest.open("2");
        assertEquals("Download All", AlbumSongListActivityTest.text(reopened, R.id.btn_price));
    }
}
