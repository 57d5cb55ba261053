/*
 * Builds the HTML page that auto-posts the challenge payload, termination URI and transaction ID
 * to the issuer URL, and recognises when the WebView reaches the termination URI.
 */
package com.norladex.three_d_secure.internal.v1.ui

import com.norladex.three_d_secure.internal.v1.V1ChallengeResponseDomain

/**
 * Arranges required configuration for proper challenge page rendering.
 */
class V1ChallengeConfig(challengeResponse: V1ChallengeResponseDomain) {

    private val challenge = challengeResponse

    val verificationForm = """
            <html>
                <body>
                    <form name='payerAuthForm' action='${challenge.issuerUrl}' method='POST'>
                        <input type='hidden' name='PaReq' value='${challenge.payload}'>
                        <input type='hidden' name='TermUrl' value='${challenge.terminationUri}'>
                        <input type='hidden' name='MD' value='${challenge.transactionId}'>
                    </form>
                </body>
                <script>
                    document.payerAuthForm.submit();
                </script>
            </html>
        """

    /**
     * Uses an exact string match, so a URL that differs only by a trailing slash or a query string
     * is not treated as the callback.
     */
    fun isCallbackUrl(url: String) =
        url == challenge.terminationUri

}
