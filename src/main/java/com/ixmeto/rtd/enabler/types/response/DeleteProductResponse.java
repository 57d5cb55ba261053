/*
 * Gives the delete-product answer its own type; every field is inherited.
 */
package com.ixmeto.rtd.enabler.types.response;

/**
 * Adds no fields; all data and enum mapping come from BaseResponse.
 */
public class DeleteProductResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
}
