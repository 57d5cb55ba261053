/*
 * Wraps one product for XML output. It records the product's class name and a list of its getter
 * values collected by ObjectSerializer.
 */
package com.ixmeto.rtd.enabler.xml;

import com.ixmeto.rtd.enabler.ObjectSerializer;
import com.ixmeto.rtd.enabler.types.itso.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class ProductXml {

    static {
        Logger.getLogger(ProductXml.class.getName());
    }

    private String productType;
    private List<XmlField> fields;

    public ProductXml(Product product)
            throws Exception {
        this.fields = new ArrayList();
        // getClass() gives the runtime class, so each Product subclass appears under its own
        // simple name.
        this.productType = product.getClass().getSimpleName();
        ObjectSerializer.addGetterFields(product, this.fields);
    }
}
