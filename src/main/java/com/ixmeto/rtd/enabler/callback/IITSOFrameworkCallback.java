/*
 * Reports the end of a framework operation. onComplete carries the products read, and onError
 * carries the Outcome, with its code and state.
 */
package com.ixmeto.rtd.enabler.callback;

import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.itso.Product;

import java.util.List;

/**
 * Receives the result of a framework operation run on a worker thread.
 */
public interface IITSOFrameworkCallback {

	void onComplete(List<Product> products);

	void onError(Outcome outcome);
}
