/*
 * Builds DictionaryActivity from an intent carrying a word extra and checks both effects of
 * onCreate. The word appears in the title view, and the web view is asked to load the dictionary
 * base address followed by the word.
 */
package com.nortalor.wordathon.wf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DictionaryActivity as the game-over screen starts it for a tapped word. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

	@Test
	public void showsTheWordAndLoadsItsPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DictionaryActivity.class);
		intent.putExtra("word", "year");
		DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class, intent).setup().get();
		assertEquals("year", ((TextView) activity.findViewById(R.id.dictionary_word)).getText().toString());
		// "year" has no characters that Uri.encode changes, so the expected URL is simply
		// DICTIONARY_URL with the word appended.
		assertEquals("https://en.wiktionary.org/wiki/year",
				shadowOf((WebView) activity.findViewById(R.id.dictionary_webview)).getLastLoadedUrl());
	}
}
