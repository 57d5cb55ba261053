package com.ixmeto.rtd.enabler.types.request;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * Custom converter for the Param class so the Serializer generates XML as required
 */
class ProductParamsConverter implements Converter{

  /* (non-Javadoc)
   * @see org.simpleframework.xml.convert.Converter#read(org.simpleframework.xml.stream.InputNode)
   */
  @Override
  public Object read(InputNode node) throws Exception {
    return readParam(node);
  }

  /* (non-Javadoc)
   * @see org.simpleframework.xml.convert.Converter#write(org.simpleframework.xml.stream.OutputNode, java.lang.Object)
   */
  public void write(OutputNode node, Object value) throws Exception {
    // Casts without checking; a value that is not a Param throws ClassCastException.
    write(node, (Param)value);
  }
  
  
  /**
   * Read a param
   * @param node InputNode
   * @return Param
   * @throws Exception
   */
  public Param readParam(InputNode node) throws Exception {
    // The element name becomes the param name and its text the value, both subject to Param's
    // validation.
    return new Param(node.getName(), node.getValue());
  }

  /**
   * Write param
   * @param node OutputNode
   * @param param Param
   * @throws Exception
   */
  public void write(OutputNode node, Param param) throws Exception {
     // Each Param becomes its own element named after it, e.g. name "fare" and value "2" give
     // <fare>2</fare>.
     node.setName(param.name);
     node.setValue(param.value);
  }

}
