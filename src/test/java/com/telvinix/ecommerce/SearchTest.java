/*
 * Signs a user in, opens the product search screen and checks that a submitted term lists its
 * matches, that later typing narrows, widens and restores the list, and that a row's add button
 * fills the local cart while tapping the row opens the detail screen with the product's name and
 * id.
 */
package com.telvinix.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class SearchTest extends ShopTest {

    /**
     * Reads the product name shown in a row laid out by row(), so it fails with
     * NullPointerException if that position has no bound row.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.product_name_search)).getText().toString();
    }

    @Test
    public void searchListsMatchesNarrowsAsTheUserTypesAddsAndOpensDetail() throws Exception {
        signIn();
        SearchProducts screen = open(SearchProducts.class);
        SearchView search = screen.findViewById(R.id.search_view);
        final RecyclerView list = screen.findViewById(R.id.recycler_search);
        // Submitting sends the first search, and the results arrive asynchronously, so the test
        // waits for an adapter before counting rows.
        search.setQuery("ri", true);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Apple", name(list, 0));
        assertEquals("Brinjal", name(list, 1));

        // Later queries pass false, so nothing is submitted and only the typed text changes; the
        // list is still expected to follow it.
        search.setQuery("brin", false);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Brinjal", name(list, 0));
        // a changed or cleared term filters the whole answer again
        search.setQuery("app", false);
        waitUntil(() -> name(list, 0).equals("Apple"));
        search.setQuery("", false);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        search.setQuery("brin", false);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);

        View brinjal = row(list, 0);
        brinjal.findViewById(R.id.add_to_cart_btn_search).performClick();
        // The count is read straight from the local database with no wait, so the add button is
        // expected to write it at once.
        assertEquals(1, new Database(screen).cartProductCount());
        brinjal.performClick();
        // Takes the intent started by the row tap, which carries the product's name and id as
        // string extras.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductSpecification.class.getName(), detail.getComponent().getClassName());
        assertEquals("Brinjal", detail.getStringExtra("product_name"));
        assertEquals("5", detail.getStringExtra("product_id"));
    }
}
