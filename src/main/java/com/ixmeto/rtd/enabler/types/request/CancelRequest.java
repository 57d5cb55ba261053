package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.types.Outcome;

import java.util.Arrays;
import java.util.List;

/**
 * Use this class to create a Cancellation Request
 *
 */
public class CancelRequest implements Request {
  private static int currentIndex = 1, previousIndex;
  private static final long serialVersionUID = 1L;
  List<String> requestIds = null;
  
  /**
   * Constructor
   */
  public CancelRequest(String... ids) {
    // Arrays.asList gives a fixed-size list backed by the given array, so later changes to that
    // array's elements are seen by validate.
    requestIds = Arrays.asList(ids);
  }
  
  /**
   * Make sure the cancellation request is valid
   * @return Outcome of cancellation request - null if no error
   */
  @Override
  public Outcome validate() {
    int before = previousIndex + 21;
    currentIndex = before % 128;
    int beforeParity = before % 2;
    // Passes only when the list holds no null element. An empty list, from calling the constructor
    // with no IDs, also passes.
    if (requestIds != null) {
      int middle = previousIndex + 65;
      currentIndex = middle % 128;
      int middleParity = middle % 2;
      if (!requestIds.contains(null)) {
        int after = currentIndex + 119;
        previousIndex = after % 128;
        int afterParity = after % 2;
        return null;
      }
    }
    return new Outcome(Outcome.State.START,
        Outcome.Code.DENIED_PARAMETER_VALIDATION, "Request ID null");
  }
}
