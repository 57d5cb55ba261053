/*
 * Builds the object tree that is written out as XML for one card. It records the card type's enum
 * name, the shell header fields through ShellXml, and one ProductXml for each product. Any
 * exception raised while reading the getters is passed up to the caller.
 */
package com.ixmeto.rtd.enabler.xml;

import com.ixmeto.rtd.enabler.types.card.CardInformation;
import com.ixmeto.rtd.enabler.types.itso.Product;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CardXml {
    public static final String TAG = "com.ixmeto.rtd.enabler.xml.c";
    private List<ProductXml> products;
    private ShellXml shell;
    private String cardType;

    public CardXml(CardInformation cardInformation, List<Product> products)
            throws Exception {
        // Uses the enum constant's name, so renaming a CardType constant changes the output.
        this.cardType = cardInformation.getCardType().name();
        this.shell = new ShellXml(cardInformation.getShellHeader());
        this.products = new ArrayList();
        Iterator<Product> localIterator = products.iterator();
        // Keeps the products in the order the list iterates them; an empty list gives an empty
        // products element.
        while (localIterator.hasNext()) {
            Product product = localIterator.next();
            this.products.add(new ProductXml(product));
        }
    }
}
