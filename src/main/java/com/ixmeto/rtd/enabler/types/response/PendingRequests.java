/*
 * Has the same shape as the download status type: a request id, a card id, a card type and five
 * typed response lists. For each list, a singular getter returns element 0 or null when the list
 * is empty, and a plural getter wraps the list in an unmodifiable view. No list is null-checked,
 * so all five must be set before their getters are used.
 */
package com.ixmeto.rtd.enabler.types.response;

import com.ixmeto.rtd.enabler.CardType;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class PendingRequests implements Serializable {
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

	public DeleteProductResponse getDeleteProductResponse() {
		// Checking the size first keeps get(0) from throwing IndexOutOfBoundsException on an empty
		// list. Null then means there is no delete response.
		if (deleteResps.size() > 0) {
			return deleteResps.get(0);
		} else {
			return null;
		}
	}

	public List<DeleteProductResponse> getDeleteProductResponses() {
		return Collections.unmodifiableList(deleteResps);
	}

	public String getId() {
		// requestId is returned only when it is non-null and non-empty; otherwise cardId is
		// returned unchanged.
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
		// Adding or removing through the returned list throws, which keeps the held responses
		// owned by this object.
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
