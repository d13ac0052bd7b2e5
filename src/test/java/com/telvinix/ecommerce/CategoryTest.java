/*
 * Covers category browsing. The category grid lists three entries, and tapping one starts
 * Product_list with the category name in AllCategory.CID_EXTRA. Product_list, opened with that
 * extra, titles itself with the name and lists only that category's products. From there it can
 * add a product to the cart or open its detail. For an empty category it toasts, and Back returns
 * to AllCategory with FLAG_ACTIVITY_CLEAR_TOP and finishes itself. productList builds the same
 * intent a grid tap would, so the list tests skip the grid.
 */
package com.telvinix.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CategoryTest extends ShopTest {

    private static Product_list productList(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Product_list.class);
        intent.putExtra(AllCategory.CID_EXTRA, category);
        return open(Product_list.class, intent);
    }

    @Test
    public void aTappedCategoryOpensItsProducts() throws Exception {
        signIn();
        AllCategory categories = open(AllCategory.class);
        final RecyclerView grid = categories.findViewById(R.id.recycler_all_category);
        // The adapter is set only after the categories load, so the test polls for it before
        // counting items.
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getItemCount());
        View vegetables = row(grid, 1);
        assertEquals("Vegetables", ((TextView) vegetables.findViewById(R.id.category_name)).getText().toString());
        vegetables.performClick();
        Intent next = shadowOf(categories).getNextStartedActivity();
        assertEquals(Product_list.class.getName(), next.getComponent().getClassName());
        // The extra carries the category name itself, which Product_list uses both as its title
        // and as the filter.
        assertEquals("Vegetables", next.getStringExtra(AllCategory.CID_EXTRA));
    }

    @Test
    public void aCategoryListsOnlyItsProductsAddsToTheCartAndOpensDetail() throws Exception {
        signIn();
        Product_list screen = productList("Vegetables");
        assertEquals("Vegetables", screen.getSupportActionBar().getTitle());
        final RecyclerView list = screen.findViewById(R.id.recycler_product_list);
        waitUntil(() -> list.getAdapter() != null);
        // "Vegetables" yields two products, and row 1 is the one whose price, discount, cart and
        // detail behaviour are checked.
        assertEquals(2, list.getAdapter().getItemCount());
        View brinjal = row(list, 1);
        assertEquals("\u20B924.0/-g", ((TextView) brinjal.findViewById(R.id.product_offprice_list)).getText().toString());
        assertEquals("20%\noff", ((TextView) brinjal.findViewById(R.id.product_off_percentage_list)).getText().toString());
        brinjal.findViewById(R.id.add_to_cart_btn).performClick();
        // Exactly one cart row after a single add shows that the row button writes to the same
        // Database that screens read.
        assertEquals(1, new Database(screen).cartProductCount());
        assertEquals("Product successfully added in the Cart", ShadowToast.getTextOfLatestToast());
        brinjal.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        // The detail intent carries the product's fields as string extras, so ProductSpecification
        // needs no further lookup.
        assertEquals("5", detail.getStringExtra("product_id"));
        assertEquals("Purple eggplant, glossy and fresh.", detail.getStringExtra("product_desc"));
    }

    @Test
    public void anEmptyCategorySaysSoAndBackReturnsToTheCategories() throws Exception {
        signIn();
        Product_list screen = productList("Bakery");
        // The empty-category toast comes after the asynchronous load, so the test waits for any
        // toast before checking its text.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Product not available in this category", ShadowToast.getTextOfLatestToast());
        screen.onBackPressed();
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(AllCategory.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP makes AllCategory reuse the existing instance on the stack rather than push a
        // new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }
}
