/*
 * Gives callers of onComplete the directory entry behind each product read.
 */
package com.ixmeto.rtd.enabler.types.itso;

import java.io.Serializable;

/**
 * Something a directory entry points at: an IPE or the cyclic log.
 */
public interface Product extends Serializable {

	DirEntry getDirEntry();
}
