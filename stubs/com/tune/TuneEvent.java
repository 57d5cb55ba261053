/*
 * Stand-in for the Tune attribution SDK: an event to measure, with the fields the app sets.
 */
package com.tune;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Builds an event through chained setters that each store one value and return the same object;
 * toString prints every field, with unset ones as null and dates formatted in the default time
 * zone as yyyy-MM-dd'T'HH:mm:ss.
 */
public class TuneEvent {
    private final String eventName;
    private String currencyCode;
    private List<TuneEventItem> eventItems;
    private Integer quantity;
    private String advertiserRefId;
    private String searchString;
    private Date date1;
    private Date date2;

    public TuneEvent(String eventName) {
        this.eventName = eventName;
    }

    public TuneEvent withCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public TuneEvent withEventItems(List<TuneEventItem> eventItems) {
        this.eventItems = eventItems;
        return this;
    }

    public TuneEvent withQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public TuneEvent withAdvertiserRefId(String advertiserRefId) {
        this.advertiserRefId = advertiserRefId;
        return this;
    }

    public TuneEvent withSearchString(String searchString) {
        this.searchString = searchString;
        return this;
    }

    public TuneEvent withDate1(Date date1) {
        this.date1 = date1;
        return this;
    }

    public TuneEvent withDate2(Date date2) {
        this.date2 = date2;
        return this;
    }

    private static String format(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
    }

    @Override
    public String toString() {
        return eventName + " currency=" + currencyCode + " quantity=" + quantity
                + " advertiserRefId=" + advertiserRefId + " searchString=" + searchString
                + " date1=" + format(date1) + " date2=" + format(date2) + " items=" + eventItems;
    }
}
