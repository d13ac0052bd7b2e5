/*
 * Keeps the shopping cart in one local SQLite table, so screens can add, change, list, count and
 * clear products without the backend. Writes go through the writable database and reads through
 * the readable one, and the helper opens both on demand. The cursors it returns stay open until
 * the caller closes them. Rows are matched by product id, never by the row id.
 */
package com.telvinix.ecommerce;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local cart. A row's columns, by index: 0 row id, 1 product id, 2 product name, 3 unit name,
 * 4 offer price, 5 quantity, 6 image; all but the row id are kept as text.
 */
public class Database extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cart.db";
    private static final String TABLE_CART = "cart";

    public Database(Context context) {
        // Schema version 1; raising it makes devices that already have the file run onUpgrade
        // instead of onCreate.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CART + " (id INTEGER PRIMARY KEY AUTOINCREMENT, product_id TEXT, "
                + "product_name TEXT, product_unit TEXT, product_offer_price TEXT, product_qty TEXT, product_image TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, which loses every item in the cart, and then rebuilds the
        // table empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        onCreate(db);
    }

    public boolean addProductToCart(String productId, String productName, String productUnit, String offerPrice, String qty, String image) {
        ContentValues values = new ContentValues();
        values.put("product_id", productId);
        values.put("product_name", productName);
        values.put("product_unit", productUnit);
        values.put("product_offer_price", offerPrice);
        values.put("product_qty", qty);
        values.put("product_image", image);
        // insert returns the new row id, or -1 on failure, so true means a row was stored; adding
        // the same product twice stores two separate rows.
        return getWritableDatabase().insert(TABLE_CART, null, values) != -1;
    }

    public boolean updateProduct(String productId, String qty) {
        ContentValues values = new ContentValues();
        values.put("product_qty", qty);
        // Sets the quantity on every row with this product id. It returns true when at least one
        // row changed and false when the product is not in the cart.
        return getWritableDatabase().update(TABLE_CART, values, "product_id = ?", new String[]{productId}) > 0;
    }

    public Cursor getThisCartProduct(String productId) {
        // The caller owns the returned cursor and must close it.
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_CART + " WHERE product_id = ?", new String[]{productId});
    }

    public Cursor getAllCartProduct() {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_CART, null);
    }

    public int cartProductCount() {
        // Counts rows, not quantities: a single product with quantity 5 counts as 1.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_CART);
    }

    public void deleteProduct(String productId) {
        getWritableDatabase().delete(TABLE_CART, "product_id = ?", new String[]{productId});
    }

    public boolean deleteAllProduct() {
        getWritableDatabase().delete(TABLE_CART, null, null);
        // Success is checked by counting again instead of using delete's row count, so a cart that
        // was already empty also returns true.
        return cartProductCount() == 0;
    }
}
