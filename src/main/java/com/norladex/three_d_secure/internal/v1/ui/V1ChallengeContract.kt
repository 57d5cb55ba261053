package com.norladex.three_d_secure.internal.v1.ui

/**
 * Contract describing the communication between the challenge presenter and its view.
 */
interface V1ChallengeContract {

    /**
     * close delivers the result and ends the screen, and nothing further should be shown after it.
     */
    interface View {
        fun showLoading(visible: Boolean)
        fun loadHtml(html: String)
        fun close(result: V1ChallengeResult)
        fun stopWebView()
    }

    /**
     * Page and error events come from V1ChallengeWebViewClient; onCancel comes from back
     * navigation.
     */
    interface Presenter {
        fun init()
        fun onPageStarted()
        fun onPageFinished(url: String)
        fun onChallengeError(message: String)
        fun onCancel()
    }

}
