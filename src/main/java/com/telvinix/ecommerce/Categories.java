/*
 * Holds one category's id, name and image as set when it is built; nothing changes them
 * afterwards, and only the name and image have getters.
 */
package com.telvinix.ecommerce;

public class Categories {
    private int id;
    private String category_name;
    private String image;

    public Categories(int id, String category_name, String image) {
        this.id = id;
        this.category_name = category_name;
        this.image = image;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getImage() {
        return image;
    }
}
