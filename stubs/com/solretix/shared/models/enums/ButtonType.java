/* Stand-in for the vendor 3-D Secure SDK's challenge button types (see Cardinal). */
package com.solretix.shared.models.enums;

/**
 * Only VERIFY and RESEND; Cardinal's enum also has CONTINUE, NEXT and CANCEL.
 */
public enum ButtonType { VERIFY, RESEND }
