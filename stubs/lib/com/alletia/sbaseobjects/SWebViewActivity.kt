// Stand-in for the maker's base-objects library (not served by any registry): shows the "webview_url"
// extra in a WebView, as the "config" extra (SWebViewFragment.Config) says.
package com.alletia.sbaseobjects

import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

class SWebViewActivity : AppCompatActivity() {

    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("webview_url") ?: ""
        val config = intent.getSerializableExtra("config") as? SWebViewFragment.Config
        webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        supportActionBar?.let { bar ->
            bar.setDisplayHomeAsUpEnabled(true)
            if (config != null && config.backImage != 0) bar.setHomeAsUpIndicator(config.backImage)
            if (config?.showUrl == true) {
                bar.title = SpannableString(url).apply { setSpan(ForegroundColorSpan(config.txtColor), 0, length, 0) }
            }
        }
        webView.loadUrl(url, config?.headers ?: emptyMap<String, String>())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val config = intent.getSerializableExtra("config") as? SWebViewFragment.Config
        if (config?.showMenu != false) menu.add(0, RELOAD, 0, "Reload")
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            RELOAD -> webView.reload()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private companion object {
        const val RELOAD = 1
    }
}
