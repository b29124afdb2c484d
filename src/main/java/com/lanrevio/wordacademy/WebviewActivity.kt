/*
 * Displays an HTML file from the app's raw resources in a WebView under a toolbar. Callers use
 * start, which packs a title and a raw resource id into intent extras. onCreate reads those extras
 * back, sets the title and hands the whole resource, read into a string, to the WebView as HTML.
 */
package com.lanrevio.wordacademy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.webkit.WebView
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

class WebviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_webview)

        val toolbar = findViewById<Toolbar>(R.id.title)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        // The title comes from the extra written by start.
        title = intent.getStringExtra(ARG_TITLE)

        val webview = findViewById<WebView>(R.id.webview)

        // If the id extra is absent, the default 0 is passed straight to readRawResource.
        webview.loadData(readRawResource(intent.getIntExtra(ARG_RES_ID, 0)), "text/html", "utf-8")

    }

    /**
     * Copies the stream one byte at a time until read returns -1. On an IOException it prints the
     * trace and returns whatever bytes were collected so far. toString() decodes them with the
     * platform default charset.
     */
    private fun readRawResource(res_id: Int): String {
        val inputStream = resources.openRawResource(res_id)
        val byteArrayOutputStream = ByteArrayOutputStream()
        var i: Int
        try {
            i = inputStream.read()
            while (i != -1)
            {
                byteArrayOutputStream.write(i)
                i = inputStream.read()
            }
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return byteArrayOutputStream.toString()
    }

    companion object {
        private const val ARG_TITLE = "arg_title"
        private const val ARG_RES_ID = "arg_raw_id"

        /**
         * The single entry point that builds the intent with both extras this activity expects.
         */
        fun start(context: Context, title: String, resId: Int) {
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra(ARG_TITLE, title)
            intent.putExtra(ARG_RES_ID, resId)
            context.startActivity(intent)
        }
    }
}
