/*
 * Checks the signed-in Home screen. Its product list loads five items, and the quantity picker on
 * a row sets how many units the add button stores. The cart badge on the third bottom-navigation
 * item then counts one product. Tapping the row opens ProductSpecification with that product's
 * extras. A second test checks that each of the four account menu items starts its screen.
 */
package com.telvinix.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class HomeTest extends ShopTest {

    @Test
    public void homeListsProductsAndAddsTheChosenQuantityToTheCart() throws Exception {
        signIn();
        final Home home = open(Home.class);
        final RecyclerView list = home.findViewById(R.id.recycler_home_products);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getItemCount());

        View apple = row(list, 0);
        assertEquals("Apple", ((TextView) apple.findViewById(R.id.product_name_list)).getText().toString());
        // Child 2 of the number button is its plus control; two taps raise the picker from its
        // starting value of 1 to 3.
        View plus = ((android.view.ViewGroup) apple.findViewById(R.id.number_button)).getChildAt(2);
        plus.performClick();
        plus.performClick();
        apple.findViewById(R.id.add_to_cart_btn_home).performClick();

        android.database.Cursor cart = new Database(home).getThisCartProduct("1");
        cart.moveToFirst();
        assertEquals("3", cart.getString(5));
        BottomNavigationMenuView menu = (BottomNavigationMenuView) ((android.view.ViewGroup) home.findViewById(R.id.bottom_navigation_main)).getChildAt(0);
        // The badge counts distinct cart products, not units, so three Apples still show "1".
        TextView badge = ((android.view.ViewGroup) menu.getChildAt(2)).findViewById(R.id.counter_text);
        assertEquals("1", badge.getText().toString());

        apple.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductSpecification.class.getName(), detail.getComponent().getClassName());
        assertEquals("Apple", detail.getStringExtra("product_name"));
        // The offer price travels as the string "150.0", the same form the cart stores.
        assertEquals("150.0", detail.getStringExtra("product_off_price"));
    }

    @Test
    public void homeMenuOpensTheAccountScreens() {
        signIn();
        Home home = open(Home.class);
        // items and screens are parallel by index; each click is checked against the next started
        // activity.
        int[] items = {R.id.menu_profile, R.id.menu_pending_orders, R.id.menu_complete_orders, R.id.menu_customer_support};
        String[] screens = {"UserProfile", "UserPendingOrders", "UserCompleteOrders", "CustomerSupport"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            assertEquals(screens[i], nextScreen(home));
        }
    }
}
