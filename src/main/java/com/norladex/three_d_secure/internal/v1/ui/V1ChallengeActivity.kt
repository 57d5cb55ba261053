/*
 * Hosts the issuer's verification page in a WebView and returns the challenge outcome to its
 * caller. onCreate reads the optional UI customisation and the required challenge from the intent,
 * builds the config, presenter and WebView client, then lets the presenter load the
 * auto-submitting form. The presenter drives this activity through the View methods. close sets
 * RESULT_OK with a V1ChallengeResult extra, while a back press finishes with no result set.
 */
package com.norladex.three_d_secure.internal.v1.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.norladex.three_d_secure.R
import com.norladex.three_d_secure.internal.v1.V1ChallengeResponseDomain
import com.norladex.three_d_secure.uicustomisation.v1challenge.V1ChallengeUiCustomisation

/**
 * A simple UI component that hosts a [WebView] instance to allow the interaction between cardholder
 * and issuer bank which needs to happen during authentication.
 */
class V1ChallengeActivity : AppCompatActivity(), V1ChallengeContract.View {

    private lateinit var presenter: V1ChallengeContract.Presenter
    private lateinit var webViewClient: V1ChallengeWebViewClient
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.v1_challenge_activity)

        // Customisation is optional; when it is absent, the title and toolbar are left as they
        // are.
        intent.getParcelableExtra<V1ChallengeUiCustomisation>(EXTRA_CUSTOMISATION)
            ?.let(::applyCustomisation)

        // A missing challenge fails fast, since the config needs it to build the form.
        val challenge = intent.getParcelableExtra<V1ChallengeResponseDomain>(EXTRA_CHALLENGE)
            ?: throw IllegalStateException("Required challenge is missing.")

        val config = V1ChallengeConfig(challenge)
        presenter = V1ChallengePresenter(this, config)
        webViewClient = V1ChallengeWebViewClient(presenter)
        webView = findViewById(R.id.webView)
        progressBar = findViewById(R.id.progress)

        // JavaScript is required because the loaded HTML submits its form through an inline
        // script.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = webViewClient

        // Called last so the WebView and its client are in place before the form loads and page
        // events arrive.
        presenter.init()
    }

    override fun onDestroy() {
        // Swapping in a plain client stops page callbacks from reaching the presenter, and through
        // it this activity's views, after destruction.
        webView.webViewClient = WebViewClient()
        super.onDestroy()
    }

    /**
     * Stops loading and then finishes without calling setResult, so the caller receives
     * RESULT_CANCELED and no result extra.
     */
    override fun onBackPressed() {
        presenter.onCancel()
        super.onBackPressed()
    }

    override fun showLoading(visible: Boolean) {
        progressBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun stopWebView() =
        webView.stopLoading()

    /**
     * With a null base URL, the page loads under about:blank and its script then posts the form to
     * the issuer.
     */
    override fun loadHtml(html: String) =
        webView.loadDataWithBaseURL(null, html, null, null, null)

    override fun close(result: V1ChallengeResult) {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_CHALLENGE_RESULT, result))
        finish()
    }

    private fun applyCustomisation(customisation: V1ChallengeUiCustomisation) {
        // The colour span covers the whole title, from index 0 to its length.
        val title = SpannableString(customisation.toolbarTitle).apply {
            setSpan(
                ForegroundColorSpan(customisation.toolbarTitleTextColor),
                0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        setTitle(title)
        // Requires the theme to provide an action bar; the !! throws otherwise.
        supportActionBar!!.setBackgroundDrawable(
            ColorDrawable(customisation.toolbarBackgroundColor)
        )
    }

    companion object {
        /**
         * Public so callers can pass it to unwrapChallengeResult; the input keys stay private.
         */
        const val EXTRA_CHALLENGE_RESULT = "extra_challenge_result"

        private const val EXTRA_CHALLENGE = "extra_challenge"
        private const val EXTRA_CUSTOMISATION = "extra_customisation"

        fun createIntent(
            context: Context,
            uiCustomisation: V1ChallengeUiCustomisation?,
            challengeResponse: V1ChallengeResponseDomain
        ): Intent =
            Intent(context, V1ChallengeActivity::class.java)
                .putExtra(EXTRA_CUSTOMISATION, uiCustomisation)
                .putExtra(EXTRA_CHALLENGE, challengeResponse)

        /**
         * Returns null when the intent is null or carries no result, as after a back press.
         */
        fun unwrapChallengeResult(intent: Intent?): V1ChallengeResult? =
            intent?.getParcelableExtra(EXTRA_CHALLENGE_RESULT)
    }

}
