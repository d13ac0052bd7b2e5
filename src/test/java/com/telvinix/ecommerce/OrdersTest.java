/*
 * Covers the pending and completed order screens and their details. loaded waits until a list's
 * adapter is set. text reads a view's string, and its Activity overload searches the window's
 * decor view. detail opens a detail screen from the intent a list button started and waits until
 * the delivery address is filled, which the tests treat as the table having loaded. The tests
 * check a packed pending order and its totals, an un-packed order just placed from the cart, and
 * the empty layouts for a user with no orders. They also check a completed order's detail and
 * feedback, which can be sent only once.
 */
package com.telvinix.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telvinix.ecommerce.backend.ShopBackend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends ShopTest {

    private static RecyclerView loaded(Activity screen, int listId) throws Exception {
        final RecyclerView list = screen.findViewById(listId);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Opens an order's detail as its list's button does and waits for the table. */
    private static <T extends Activity> T detail(Class<T> screen, Intent intent) throws Exception {
        T detail = open(screen, intent);
        final TextView address = detail.findViewById(R.id.delivery_address);
        // The address is filled in by the same load as the table, so a non-empty address means the
        // rows are in place.
        waitUntil(() -> address.getText().length() > 0);
        return detail;
    }

    @Test
    public void pendingOrdersListTheirPackingAndOpenTheirDetail() throws Exception {
        signIn();
        UserPendingOrders screen = open(UserPendingOrders.class);
        RecyclerView list = loaded(screen, R.id.pending_order_recycler);
        assertEquals(View.GONE, screen.findViewById(R.id.pending_order_empty_ll).getVisibility());
        View order = row(list, 0);
        // Order 1001 is the first pending order of the signed-in user, and it is already packed.
        assertEquals("Order ID: 1001", text(order, R.id.order_id));
        assertEquals("Packed", text(order, R.id.packing_status));
        order.findViewById(R.id.view_detail).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("1001", intent.getStringExtra("orderId"));

        PendingOrderDetail detail = detail(PendingOrderDetail.class, intent);
        TableLayout table = detail.findViewById(R.id.tableLayout);
        // 2 is that order's item count; the other rows are fixed.
        assertEquals(1 + 2 + 5, table.getChildCount());
        assertEquals("Apple", text(table.getChildAt(1), R.id.cart_row_product_name));
        // The Apple line is 2 x 150.0 = 300.0, and 405.0 is the whole order, with nothing taken
        // from a wallet.
        assertEquals("300.0", text(table.getChildAt(1), R.id.cart_row_total));
        assertEquals("405.0/-", text(detail, R.id.grand_total));
        assertEquals("405.0/-", text(detail, R.id.you_pay));
        assertTrue(text(detail, R.id.delivery_address).contains("Tower Name: Tower B"));
    }

    @Test
    public void anUnpackedOrderSaysSo() throws Exception {
        signIn();
        Database cart = new Database(RuntimeEnvironment.getApplication());
        // Checkout happens without waiting for the wallet, so the order is placed through the
        // checkout screen's own path.
        cart.addProductToCart("3", "Mango", "kg", "160.0", "1", "");
        MyCartCalculation checkout = open(MyCartCalculation.class);
        checkout.findViewById(R.id.btn_checkout).performClick();
        waitUntil(() -> checkout.isFinishing());
        RecyclerView list = loaded(open(UserPendingOrders.class), R.id.pending_order_recycler);
        // Row 1 is the new order after the existing 1001, and a fresh order starts un-packed.
        assertEquals("Un-Packed", text(row(list, 1), R.id.packing_status));
    }

    @Test
    public void orderListsOfAUserWithoutOrdersStayEmpty() throws Exception {
        // Signs in a different user directly through SharedPrefManager, skipping signIn, so the
        // order queries return nothing.
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).userLogin("New Shopper", "new@telvinix.example", "9000000000");
        Activity pending = open(UserPendingOrders.class);
        // Each list shows a dialog while loading, so the test waits until the latest dialog closes
        // before checking the empty layout.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.pending_order_empty_ll).getVisibility());
        Activity complete = open(UserCompleteOrders.class);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The completed list uses a different empty-layout id from the pending list.
        assertEquals(View.VISIBLE, complete.findViewById(R.id.emptyLayout).getVisibility());
    }

    @Test
    public void completedOrdersOpenTheirDetailAndTakeFeedbackOnce() throws Exception {
        signIn();
        UserCompleteOrders screen = open(UserCompleteOrders.class);
        View order = row(loaded(screen, R.id.complete_order_recycler), 0);
        assertEquals("Order ID: 1000", text(order, R.id.c_order_id));
        // The feedback button is visible only while the order has no feedback yet.
        assertEquals(View.VISIBLE, order.findViewById(R.id.btn_user_feedback).getVisibility());
        order.findViewById(R.id.c_view_detail).performClick();
        CompleteOrderDetail detail = detail(CompleteOrderDetail.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("Banana", text(((TableLayout) detail.findViewById(R.id.tableLayout)).getChildAt(1), R.id.cart_row_product_name));
        assertEquals("54.0/-", text(detail, R.id.sub_total));

        order.findViewById(R.id.btn_user_feedback).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("1000", intent.getStringExtra("orderId"));
        UserFeedBack feedback = open(UserFeedBack.class, intent);
        final EditText text = feedback.findViewById(R.id.feedback_text2);
        feedback.findViewById(R.id.button_send_request).performClick();
        // Sending with an empty box sets a field error and sends nothing.
        assertEquals("Enter your feedback", text.getError());
        text.setText("Fresh and on time");
        feedback.findViewById(R.id.button_send_request).performClick();
        // The box is cleared only after a successful send, so an empty box marks completion.
        waitUntil(() -> text.getText().length() == 0);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        // The first entry in ShopBackend.feedbacks holds exactly the text sent.
        assertEquals("Fresh and on time", ShopBackend.feedbacks.get(0).getAsString());

        order = row(loaded(open(UserCompleteOrders.class), R.id.complete_order_recycler), 0);
        // Reloading the list after feedback hides the button with INVISIBLE rather than GONE, so
        // the row keeps its layout.
        assertEquals(View.INVISIBLE, order.findViewById(R.id.btn_user_feedback).getVisibility());
    }
}
