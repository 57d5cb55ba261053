/*
 * Forwards page start, page finish and load failure of the challenge web view to the presenter,
 * one call each, with no state of its own.
 */
package com.norladex.three_d_secure.internal.v1.ui

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Forwards the page events of the challenge [WebView] to [V1ChallengeContract.Presenter].
 */
class V1ChallengeWebViewClient(private val presenter: V1ChallengeContract.Presenter) : WebViewClient() {

    /**
     * The url and favicon are ignored; the presenter learns only that a load began.
     */
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        presenter.onPageStarted()
    }

    override fun onPageFinished(view: WebView, url: String) {
        presenter.onPageFinished(url)
    }

    /**
     * A failure in an image, script or other subresource is dropped without telling the presenter.
     */
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // Like the platform's own default, only the page itself failing counts.
        if (request.isForMainFrame) presenter.onChallengeError(error.description.toString())
    }
}
