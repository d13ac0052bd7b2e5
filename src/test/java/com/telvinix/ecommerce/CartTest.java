/*
 * Exercises MyCart against rows written straight into Database: the list shows each row's price
 * line, the plus and minus buttons keep the stored quantity between 1 and 20 and toast at each
 * limit, and tapping a row's detail deletes it after confirmation. The first test then waits for
 * the wallet balance and checks that checkout opens MyCartCalculation showing it. qty reads column
 * 5 of getThisCartProduct. row asks the adapter for a fresh view each time, so each assertion sees
 * current data.
 */
package com.telvinix.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends ShopTest {

    private static String qty(Database cart, String productId) {
        Cursor row = cart.getThisCartProduct(productId);
        row.moveToFirst();
        String qty = row.getString(5);
        row.close();
        return qty;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void theCartListsItsProductsChangesQuantitiesAndDeletesAfterConfirmation() throws Exception {
        signIn();
        // totalWalletAmt is static and shared across screens and tests, so it is reset here;
        // otherwise the later wait could pass on a value left over from before.
        MyCart.totalWalletAmt = 0;
        Database cart = new Database(org.robolectric.RuntimeEnvironment.getApplication());
        cart.addProductToCart("1", "Apple", "kg", "150.0", "2", "https://www.grocery.example/app/images/product-1.png");
        cart.addProductToCart("4", "Potato", "kg", "35.0", "1", "https://www.grocery.example/app/images/product-4.png");
        MyCart screen = open(MyCart.class);
        ListView list = screen.findViewById(R.id.cart_list);
        assertEquals(2, list.getAdapter().getCount());
        // Apple was stored at quantity 2 and price 150.0, so the line shows 2 x 150.0 = 300.0.
        assertEquals("\u20b9 300.0 (2 x \u20b9 150.0)", ((TextView) row(list, 0).findViewById(R.id.txt_product_qty_pric)).getText().toString());

        row(list, 0).findViewById(R.id.mycart_add_to_cart_btn).performClick();
        assertEquals("3", qty(cart, "1"));
        assertEquals("3", ((TextView) row(list, 0).findViewById(R.id.cart_product_qty)).getText().toString());
        row(list, 1).findViewById(R.id.mycart_substract_to_cart_btn).performClick();
        assertEquals("1", qty(cart, "4"));
        assertEquals("Minimum One qty require in the Cart", ShadowToast.getTextOfLatestToast());
        // Puts Apple at the upper limit directly, so the next plus tap must leave it at 20 and
        // toast the maximum.
        cart.updateProduct("1", "20");
        row(list, 0).findViewById(R.id.mycart_add_to_cart_btn).performClick();
        assertEquals("20", qty(cart, "1"));
        assertEquals("You can add maximum 20 product at a time.", ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.mycart_substract_to_cart_btn).performClick();
        assertEquals("19", qty(cart, "1"));

        row(list, 1).findViewById(R.id.mycart_item_dtl).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posted to the main thread before the list and table
        // counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, cart.cartProductCount());

        // The balance arrives asynchronously, so the test polls until it reaches 500 before
        // reading the label.
        waitUntil(() -> MyCart.totalWalletAmt == 500);
        assertEquals("Wallet balance: \u20B9500.0/-", ((TextView) screen.findViewById(R.id.wallet_amount)).getText().toString());
        screen.findViewById(R.id.btn_proceed_checkout).performClick();
        assertEquals("MyCartCalculation", nextScreen(screen));
        MyCartCalculation checkout = open(MyCartCalculation.class);
        assertEquals("500.0/-", ((TextView) checkout.findViewById(R.id.wallet_total)).getText().toString());
    }

    @Test
    public void anEmptyCartSaysSoAndOffersNoCheckout() {
        signIn();
        MyCart screen = open(MyCart.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_cart).getVisibility());
        // An empty cart shows the empty layout and hides checkout, so the checkout screen cannot
        // be reached from here.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_proceed_checkout).getVisibility());
    }
}
