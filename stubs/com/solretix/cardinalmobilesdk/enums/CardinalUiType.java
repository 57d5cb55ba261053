/* Stand-in for the vendor 3-D Secure SDK's challenge UI type enum (see Cardinal). */
package com.solretix.cardinalmobilesdk.enums;

/**
 * Only BOTH, unlike Cardinal's enum, which also has NATIVE and HTML.
 */
public enum CardinalUiType { BOTH }
