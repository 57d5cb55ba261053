/*
 * Stand-in for the Tune attribution SDK: an item of a measured event.
 */
package com.tune;

/**
 * Holds an item's chained-set fields; toString prints them in braces, with unset ones as null.
 */
public class TuneEventItem {
    private final String itemName;
    private Double unitPrice;
    private Integer quantity;
    private String attribute2;

    public TuneEventItem(String itemName) {
        this.itemName = itemName;
    }

    public TuneEventItem withUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
        return this;
    }

    public TuneEventItem withQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public TuneEventItem withAttribute2(String attribute2) {
        this.attribute2 = attribute2;
        return this;
    }

    @Override
    public String toString() {
        return "{" + itemName + " unitPrice=" + unitPrice + " quantity=" + quantity
                + " attribute2=" + attribute2 + "}";
    }
}
