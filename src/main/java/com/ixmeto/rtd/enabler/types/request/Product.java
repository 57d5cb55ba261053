/*
 * Keeps a product's name/value params in order, with a map from name to list index so that
 * re-adding a name replaces its entry in place instead of appending a duplicate.
 */
package com.ixmeto.rtd.enabler.types.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class Product implements Serializable {
  private static final long serialVersionUID = 1L;
  private String productName = null;
  private ArrayList<Param> params = new ArrayList<Param>();
  private Map<String,Integer> paramPosLookup = new HashMap<String, Integer>();
  
  protected Product(){}
 
  protected void addParam (final String paramName, final String value){
    // Building the Param first means invalid input throws before either collection is changed.
    final Param newParam = new Param(paramName, value);
    final Integer paramPos = paramPosLookup.get(paramName);
    if (paramPos == null){
      // Add
      params.add(newParam);
      // The appended param is last, so a third distinct name maps to index 2.
      paramPosLookup.put(paramName, params.size() - 1);
    }
    else {
      // Replace existing
      params.set(paramPos.intValue(), newParam);
    }
  }

  protected String getProductName() {
    return productName;
  }

  protected void setProductName(String productName) {
    this.productName = productName;
  }
  
}
