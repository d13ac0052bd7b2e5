/*
 * Holds one product row as parsed from the server's JSON in Product_list, and is read back when
 * that screen opens a product's details. Each field is set once by the constructor and exposed
 * only through getters, so an instance never changes after creation.
 */
package com.telvinix.ecommerce;

public class Products {
    private int pid;
    private int product_unit;
    private String product_name;
    private String product_image;
    private String product_desc;
    private double product_price;
    private double product_offer_price;
    private int off_percentage;
    private String product_unit_name;

    /**
     * Arguments are positional and several share a type, so swapping two Strings or two ints
     * compiles but stores wrong values; the call in Product_list follows this order.
     */
    public Products(int pid, int product_unit, String product_name, String product_image, String product_desc, double product_price, double product_offer_price, int off_percentage, String product_unit_name) {
        this.pid = pid;
        this.product_unit = product_unit;
        this.product_name = product_name;
        this.product_image = product_image;
        this.product_desc = product_desc;
        this.product_price = product_price;
        this.product_offer_price = product_offer_price;
        this.off_percentage = off_percentage;
        this.product_unit_name = product_unit_name;
    }

    public int getPid() {
        return pid;
    }

    public int getProduct_unit() {
        return product_unit;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public double getProduct_price() {
        return product_price;
    }

    public double getProduct_offer_price() {
        return product_offer_price;
    }

    public int getOff_percentage() {
        return off_percentage;
    }

    public String getProduct_unit_name() {
        return product_unit_name;
    }
}
