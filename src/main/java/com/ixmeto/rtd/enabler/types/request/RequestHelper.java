package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.ConfigManager;

/**
 * Handle generation of request ID
 */
public class RequestHelper
{
  // Last time stamp handed out, so each ID is later than the one before.
  private static long lastTime = 0;

  /**
   * Return a request id for a new request.
   * @return String 
   */
  public static synchronized String generateRequestId(){
    // Two calls within the same millisecond take the next millisecond, so IDs stay unique.
    lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
    return ConfigManager.getInstance().getDeviceId() + "_" + Long.toString(lastTime);
  }
}
