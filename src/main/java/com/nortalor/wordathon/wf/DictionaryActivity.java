package com.nortalor.wordathon.wf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows the meaning of the word passed in the "word" extra by loading its page from a public
 * dictionary; back returns to the game-over screen.
 */
public class DictionaryActivity extends Activity {
	public static final String DICTIONARY_URL = "https://en.wiktionary.org/wiki/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dictionary);

		String word = getIntent().getStringExtra("word");
		((TextView) findViewById(R.id.dictionary_word)).setText(word);

		WebView webView = (WebView) findViewById(R.id.dictionary_webview);
		// Links open inside the view rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(DICTIONARY_URL + Uri.encode(word));
	}
}
