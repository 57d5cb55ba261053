/*
 * Holds one name/value pair for a product request; the constructor rejects null strings and any
 * containing '<' or '>', so a built instance never carries either.
 */
package com.ixmeto.rtd.enabler.types.request;

import java.io.Serializable;

class Param implements Serializable{
  private static final long serialVersionUID = 1L;
  public final String name;
  public final String value;
  
  
  public Param(final String name, final String value){
    validateString(name);
    validateString(value);
    this.name = name;
    this.value = value;
  }
  
  private static void validateString(final String str){
    if (str == null){
      throw new IllegalArgumentException("String is null");
    }
    for (int i = 0; i < str.length(); i++){
      final char curChar = str.charAt(i);
      // Scanning stops at the first angle bracket, and the error names that string.
      if (curChar == '>' || curChar == '<'){
        throw new IllegalArgumentException("String \"" + str + "\" has unsupported character '" + curChar + "'");
      }
    }
  }
}
