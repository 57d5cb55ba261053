/* Stand-in for the vendor 3-D Secure SDK's action codes (see Cardinal). */
package com.solretix.cardinalmobilesdk.models;

public enum CardinalActionCode { SUCCESS, NOACTION, FAILURE, ERROR, CANCEL }
