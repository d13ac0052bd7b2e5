/*
 * Holds one delivery address: house number, tower name and socity name. They are set once in the
 * constructor and read back through getters, with no setters.
 */
package com.telvinix.ecommerce;

public class AddressModel {

    private String house_no;
    private String tower_name;
    private String socity_name;


    public AddressModel(String house_no, String tower_name, String socity_name) {
        this.house_no = house_no;
        this.tower_name = tower_name;
        this.socity_name = socity_name;
    }

    public String getHouse_no() {
        return house_no;
    }

    public String getTower_name() {
        return tower_name;
    }

    public String getSocity_name() {
        return socity_name;
    }
}
