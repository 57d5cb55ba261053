/*
 * Translates WebView page events into view updates: init loads the form, page start and finish
 * toggle the progress bar, and reaching the termination URI closes with Complete.
 */
package com.norladex.three_d_secure.internal.v1.ui

/**
 * A simple presenter that propagates events from [V1ChallengeWebViewClient] to [V1ChallengeContract.View].
 */
class V1ChallengePresenter(
    private val view: V1ChallengeContract.View,
    private val config: V1ChallengeConfig
) : V1ChallengeContract.Presenter {

    override fun init() {
        view.loadHtml(config.verificationForm)
    }

    override fun onPageStarted() {
        view.showLoading(true)
    }

    override fun onPageFinished(url: String) {
        view.showLoading(false)
        if (config.isCallbackUrl(url)) {
            view.stopWebView()
            view.close(V1ChallengeResult.Complete)
        }
    }

    override fun onChallengeError(message: String) =
        view.close(V1ChallengeResult.Error(message))

    /**
     * Only stops loading; the view finishes itself, so no result is set.
     */
    override fun onCancel() =
        view.stopWebView()

}
