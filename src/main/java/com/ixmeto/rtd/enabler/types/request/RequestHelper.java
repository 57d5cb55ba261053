package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.ConfigManager;

/**
 * Handle generation of request ID
 */
public class RequestHelper
{
  /**
   * Return a request id for a new request.
   * @return String 
   */
  public static String generateRequestId(){
    // Two calls on one device within the same millisecond return the same ID.
    return ConfigManager.getInstance().getDeviceId() + "_" + Long.toString(System.currentTimeMillis());
  }
}
