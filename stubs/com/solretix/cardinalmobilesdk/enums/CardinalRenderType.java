/* Stand-in for the vendor 3-D Secure SDK's challenge render type enum (see Cardinal). */
package com.solretix.cardinalmobilesdk.enums;

public enum CardinalRenderType { OTP, SINGLE_SELECT, MULTI_SELECT, OOB, HTML }
