/*
 * Holds the backend's answer as one list per response kind, each returned read-only by its getter.
 * A list the answer never set comes back empty, so callers need no null checks.
 */
package com.ixmeto.rtd.enabler.types.response;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * The RTD backend's answer to a RequestMessage: the responses, one list per kind.
 * A kind the answer leaves out reads as an empty list.
 */
public class ResponseMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * State of a request kept by the backend.
	 */
	public enum RequestOutcome {
		PENDING, COMPLETE, CANCELLED, FAILED
	}

	/**
	 * Why the last download of a request failed.
	 */
	public enum DownloadFailureReason {
		CARD_REMOVED, CARD_ERROR, UNKNOWN
	}

	/**
	 * Result of the last download of a request.
	 */
	public enum LastDownloadOutcome {
		NONE, SUCCESS, FAILURE, UNKNOWN
	}

	/**
	 * The backend's answer to a modify or cancel request.
	 */
	public enum UpdateOutcome {
		ACCEPTED, REJECTED, UNKNOWN
	}

	/**
	 * Each stays null when the answer lacks that kind; unmodifiable turns that null into an empty
	 * list.
	 */
	private List<UpdateRequestResponse> updateResps;
	private List<StatusResponse> statusResps;
	private List<PendingRequests> pendingRequests;
	private List<DownloadStatusResponse> downloadStatusResps;
	private List<ValidateProductResponse> validateResps;

	public List<UpdateRequestResponse> getUpdateRequestResponses() {
		return unmodifiable(updateResps);
	}

	public List<StatusResponse> getStatusResponses() {
		return unmodifiable(statusResps);
	}

	public List<PendingRequests> getPendingRequests() {
		return unmodifiable(pendingRequests);
	}

	public List<DownloadStatusResponse> getDownloadStatusResponses() {
		return unmodifiable(downloadStatusResps);
	}

	/**
	 * A null list becomes Collections.emptyList(); otherwise the result is a read-only view, so
	 * callers cannot add or remove, but changes to the field's list still show through.
	 */
	private static <T> List<T> unmodifiable(List<T> list) {
		return list == null ? Collections.<T>emptyList() : Collections.unmodifiableList(list);
	}
}
