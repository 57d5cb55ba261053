package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.types.MessageHeader;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.Registry;
import org.simpleframework.xml.convert.RegistryStrategy;
import org.simpleframework.xml.core.Persister;

/**
 * Encapsulates a request message and its metadata to be sent to the RTD backend 
 */
public class RequestMessage implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * Registry and serializer are static and shared by every call.
   */
  private static final Registry registry = new Registry();
  private static final Serializer serializer = new Persister(new RegistryStrategy(registry));
  private MessageHeader header;
  private List<Request> reqs;
  
  protected RequestMessage(final int messageId, final String deviceId, final Request... requests){
    header = new MessageHeader(messageId, deviceId);
    // Fixed-size list backed by the varargs array.
    reqs = Arrays.asList(requests);
  }
  
  /**
   * Generate the XML for the contained request(s), ready for sending to the server
   * @param messageId int
   * @param deviceId String 
   * @param requests Request[]
   * @return String
   */
  public static String generateXML(final int messageId, final String deviceId, final Request... requests){
    final StringWriter writer = new StringWriter();
    try{
			// Binding runs on every call and makes Param use the custom converter, so params are
			// written as named elements.
			registry.bind(Param.class, ProductParamsConverter.class);
      serializer.write(new RequestMessage(messageId, deviceId, requests), writer);
      return writer.toString();
    } catch (Exception e){
      // Any serialization failure surfaces unchecked, with the cause attached.
      throw new RuntimeException("Exception while generating XML for request", e);
    }
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString(){
	  StringWriter writer = new StringWriter();
      try{
          // Uses a plain Persister without the Param converter, so output can differ from
          // generateXML; on failure it prints the stack trace and returns whatever was written.
          new Persister().write(this, writer);
      } catch (Exception e){
          e.printStackTrace();
      }
      return writer.toString();
  }
}
