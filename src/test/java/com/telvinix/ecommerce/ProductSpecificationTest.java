/*
 * Checks the product detail screen and the way it adds to the cart. The screen takes every field
 * from string extras and shows the name, the offer price with its unit, and the discount. The
 * first add stores the product and toasts success. A second add after changing the picker replaces
 * the stored quantity rather than adding to it, so the cart keeps one Mango row with quantity 2.
 * The cursor columns read at the end are 2 name, 3 unit, 4 price, 5 quantity and 6 image.
 */
package com.telvinix.ecommerce;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProductSpecificationTest extends ShopTest {

    @Test
    public void detailShowsTheExtrasAndAddingAgainReplacesTheQuantity() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductSpecification.class);
        intent.putExtra("product_id", "3");
        intent.putExtra("product_name", "Mango");
        intent.putExtra("product_desc", "Alphonso mangoes, hand picked.");
        intent.putExtra("product_price", "200.0");
        intent.putExtra("product_off_price", "160.0");
        intent.putExtra("product_off_percentage", "20");
        intent.putExtra("product_unit_name", "kg");
        intent.putExtra("product_image", "https://www.grocery.example/app/images/product-3.png");
        ProductSpecification detail = open(ProductSpecification.class, intent);
        assertEquals("Mango", ((TextView) detail.findViewById(R.id.product_name)).getText().toString());
        // The offer price is shown with "/-" and then the unit, with no space.
        assertEquals("160.0/-kg", ((TextView) detail.findViewById(R.id.product_off_price)).getText().toString());
        assertEquals("20% off", ((TextView) detail.findViewById(R.id.product_off_percentage)).getText().toString());

        detail.findViewById(R.id.add_to_cart_btn_detail).performClick();
        assertEquals("Product successfully added in the Cart", ShadowToast.getTextOfLatestToast());
        ViewGroup number = detail.findViewById(R.id.number_button);
        // Child 2 is plus and child 0 is minus, so the picker goes 1 to 3 and back to 2.
        number.getChildAt(2).performClick();
        number.getChildAt(2).performClick();
        number.getChildAt(0).performClick();
        detail.findViewById(R.id.add_to_cart_btn_detail).performClick();
        // The wording differs from the first add, which tells a replacement apart from a new row.
        assertEquals("Product successfully added again in the Cart", ShadowToast.getTextOfLatestToast());

        Database cart = new Database(detail);
        // One row after two adds shows that the product id keys the cart row.
        assertEquals(1, cart.cartProductCount());
        Cursor mango = cart.getThisCartProduct("3");
        mango.moveToFirst();
        assertEquals("Mango", mango.getString(2));
        assertEquals("kg", mango.getString(3));
        assertEquals("160.0", mango.getString(4));
        assertEquals("2", mango.getString(5));
        assertEquals("https://www.grocery.example/app/images/product-3.png", mango.getString(6));
    }
}
