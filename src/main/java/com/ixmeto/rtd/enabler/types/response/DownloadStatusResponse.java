/*
 * Groups one request's or card's responses into five typed lists. Each list has a plural getter
 * that returns a read-only view, and a singular getter that returns only its first element. getId
 * prefers requestId when it has content and otherwise returns cardId. Every list field is
 * dereferenced without a null check, so each must be assigned before its getters are called.
 */
package com.ixmeto.rtd.enabler.types.response;

import com.ixmeto.rtd.enabler.CardType;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class DownloadStatusResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String requestId;
	private String cardId;
	private CardType cardType;

	private List<LoadProductResponse> loadResps;
	private List<DeleteProductResponse> deleteResps;
	private List<UpdatePassExpiryDateResponse> passExpiryResps;
	private List<STRResponse> strResps;
	private List<StoredUseResponse> storedUseResps;

	public CardType getCardType() {
		return cardType;
	}

	/**
	 * Returns element 0 only, and null when the list is empty. Any further delete responses are
	 * reachable only through the plural getter.
	 */
	public DeleteProductResponse getDeleteProductResponse() {
		if (deleteResps.size() > 0) {
			return deleteResps.get(0);
		} else {
			return null;
		}
	}

	public List<DeleteProductResponse> getDeleteProductResponses() {
		// The view tracks later changes to the backing list, but callers that try to modify it get
		// UnsupportedOperationException.
		return Collections.unmodifiableList(deleteResps);
	}

	public String getId() {
		// A requestId that is null or equal to "" falls back to cardId, which is returned even if
		// it is null.
		if (requestId != null && !requestId.equals("")) {
			return requestId;
		} else {
			return cardId;
		}
	}

	public LoadProductResponse getLoadProductResponse() {
		if (loadResps.size() > 0) {
			return loadResps.get(0);
		} else {
			return null;
		}
	}

	public List<LoadProductResponse> getLoadProductResponses() {
		return Collections.unmodifiableList(loadResps);
	}

	public STRResponse getSTRResponse() {
		if (strResps.size() > 0) {
			return strResps.get(0);
		} else {
			return null;
		}
	}

	public List<STRResponse> getSTRResponses() {
		return Collections.unmodifiableList(strResps);
	}

	public StoredUseResponse getStoredUseResponse() {
		if (storedUseResps.size() > 0) {
			return storedUseResps.get(0);
		} else {
			return null;
		}
	}

	public List<StoredUseResponse> getStoredUseResponses() {
		return Collections.unmodifiableList(storedUseResps);
	}

	public UpdatePassExpiryDateResponse getUpdatePassExpiryDateResponse() {
		if (passExpiryResps.size() > 0) {
			return passExpiryResps.get(0);
		} else {
			return null;
		}
	}

	public List<UpdatePassExpiryDateResponse> getUpdatePassExpiryDateResponses() {
		return Collections.unmodifiableList(passExpiryResps);
	}
}
