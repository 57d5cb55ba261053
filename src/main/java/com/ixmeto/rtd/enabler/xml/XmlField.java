/*
 * The common node type for the XML field trees: a name, with either children or a value.
 */
package com.ixmeto.rtd.enabler.xml;

public abstract interface XmlField {
  public abstract void addField(XmlField field);
  
  public abstract String getName();
  
  public abstract void setName(String name);
  
  public abstract void setValue(String value);
}
