/*
 * Checks where home's outbound links send the player: the page button, and the promotion icon,
 * whose image and target come from the server's promotion reply. The promotion tests poll with
 * waitUntil because the reply reaches the icon only after a server round trip. When the
 * promotion's image can't be fetched, or no server answers, the icon keeps the bundled moregames
 * drawable.
 */
package com.nortalor.wordathon.wf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nortalor.wordathon.wf.notification.ServerInteraction;
import com.nortalor.wordathon.wf.notification.SetIcon;
import com.nortalor.wordathon.wf.utility.StorageHandler;


import org.junit.Test;

/** Home's Facebook button and promotion icon. */
public class HomeLinksTest extends AppTestSupport {

	@Test
	public void facebookButtonOpensThePageInABrowser() {
		StorageHandler.setPlayerName("Ann");
		noServer();
		launch();
		button(R.string.facebook_label).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.facebook.com/pages/Example-Studio/000000000000000", intent.getDataString());
	}

	@Test
	public void serverPromotionReplacesTheIconAndOpensThePromotionUrl() {
		StorageHandler.setPlayerName("Ann");
		startServer(30000, 4000, 0);
		launch();
		ImageView icon = (ImageView) activity.findViewById(R.id.promotion_icon);
		// Done once the icon has a drawable that is not the bundled one, meaning the server's
		// image has been applied.
		waitUntil("promotion image", 8000, () -> icon.getDrawable() != null
				&& shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.moregames);
		icon.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/promo", intent.getDataString());
	}

	@Test
	public void aPromotionWhoseImageCannotBeFetchedKeepsTheBundledIcon() {
		StorageHandler.setPlayerName("Ann");
		ServerInteraction.saveIconId(1); // promotion 2 is asked for next; its image is missing
		startServer(30000, 4000, 0);
		launch();
		ImageView icon = (ImageView) activity.findViewById(R.id.promotion_icon);
		// The click listener turning into one declared inside SetIcon marks that the promotion
		// reply has been handled, even though the image was not replaced.
		waitUntil("the promotion's result", 8000,
				() -> shadowOf(icon).getOnClickListener().getClass().getEnclosingClass() == SetIcon.class);
		assertEquals(R.drawable.moregames, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// The stored icon id stays 1 when the promotion's image fails, so promotion 2 is still the
		// one asked for next.
		assertEquals(1, ServerInteraction.getIconId());
	}

	@Test
	public void withoutTheServerTheIconKeepsItsImageAndOpensThePublisherPage() {
		StorageHandler.setPlayerName("Ann");
		noServer();
		launch();
		ImageView icon = (ImageView) activity.findViewById(R.id.promotion_icon);
		String publisher = "https://play.google.com/store/apps/developer?id=Example+Game+Maker";
		// until the promotion request has failed, a tap opens the market's publisher search
		waitUntil("publisher page", 8000, () -> {
			icon.performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			// getNextStartedActivity takes the intent off the queue, so each pass checks only the
			// activity started by the tap just made.
			return intent != null && publisher.equals(intent.getDataString());
		});
		assertEquals(R.drawable.moregames, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
