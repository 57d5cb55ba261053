/* Stand-in for the vendor 3-D Secure SDK's environment enum (see Cardinal). */
package com.solretix.cardinalmobilesdk.enums;

public enum CardinalEnvironment { STAGING, PRODUCTION }
