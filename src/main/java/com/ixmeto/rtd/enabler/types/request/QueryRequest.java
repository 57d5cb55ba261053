/*
 * Builds a query that targets either an earlier request by its ID or a card by its ID, and checks
 * that a target and mode are present. The constructor maps each QueryMode to a mode string of
 * REQUEST or DOWNLOAD, and the two card variants also set the card type to ITSO.
 */
package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.CardType;
import com.ixmeto.rtd.enabler.QueryMode;
import com.ixmeto.rtd.enabler.types.Outcome;

/**
 * Defines request fields required by server for query requests
 *
 */
public class QueryRequest implements Request
{
	private static final long serialVersionUID = 1L;

	String requestId = null;
	String cardId = null;
	String cardType = null;
	private String mode;

	public QueryRequest(final QueryMode mode, final String id)
	{
		// A null mode throws NullPointerException here, since a switch on an enum dereferences it.
		switch (mode)
		{
			case REQUEST :
				this.requestId = id;
				this.mode = "REQUEST";
				break;
			case DOWNLOAD_REQUEST :
				this.requestId = id;
				this.mode = "DOWNLOAD";
				break;
			case REQUEST_CM :
				this.cardId = id;
				this.cardType = CardType.ITSO.toString();
				this.mode = "REQUEST";
				break;
			case DOWNLOAD_CM :
				this.cardId = id;
				this.cardType = CardType.ITSO.toString();
				this.mode = "DOWNLOAD";
				break;
			default :
				throw new IllegalArgumentException(mode + " not currently supported");
		}

	}

	/* (non-Javadoc)
	 * @see com.ixmeto.rtd.enabler.types.request.Request#validate()
	 */
	@Override
	public Outcome validate()
	{
		if ((requestId == null) && (cardId == null))
		{
			return new Outcome(Outcome.State.START, Outcome.Code.DENIED_PARAMETER_VALIDATION, "Query ID null");
		}
		else if (mode == null)
		{
			return new Outcome(Outcome.State.START, Outcome.Code.DENIED_PARAMETER_VALIDATION, "Query mode null");
		}

		return null;
	}
}
