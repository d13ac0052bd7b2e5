/*
 * Checks the bottom navigation of seven signed-in screens by tapping each of its five items and
 * naming the screen that tap starts. items and targets are parallel by index. When a target is the
 * current screen itself, nextScreen is expected to give null, meaning no new screen is started.
 * For example, on MyCart the cart item (index 2) expects null.
 */
package com.telvinix.ecommerce;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

public class BottomNavigationTest extends ShopTest {

    @Test
    public void everyBottomNavigationOpensTheOtherScreens() {
        signIn();
        Class<?>[] screens = {Home.class, AllCategory.class, Product_list.class, ProductSpecification.class,
                SearchProducts.class, MyCart.class, UserWallet.class};
        int[] items = {R.id.bottom_nav_home, R.id.bottom_nav_category, R.id.bottom_nav_cart, R.id.bottom_nav_search, R.id.bottom_nav_wallet};
        String[] targets = {"Home", "AllCategory", "MyCart", "SearchProducts", "UserWallet"};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = open((Class<Activity>) screen);
            for (int i = 0; i < items.length; i++) {
                select(activity, items[i]);
                // Compares simple class names, so a screen that does not appear in targets, such
                // as Product_list, expects a launch from every item.
                boolean itself = screen.getSimpleName().equals(targets[i]);
                assertEquals(screen.getSimpleName(), itself ? null : targets[i], nextScreen(activity));
            }
        }
    }
}
