/*
 * Checks the start-up popup. SetPopUp.doInBackground returns 1 when a popup is due and 0 when it
 * is not. The launched activity shows the popup with a promoted message, and its positive button
 * starts PopupClicked, which opens the promoted URL or a named activity. The last shown date is
 * kept in the preferences ServerInteraction reads, and that date limits the popup to once a day.
 * opens runs PopupClicked to completion and returns the intent it started.
 */
package com.nortalor.wordathon.wf.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.nortalor.wordathon.wf.AppTestSupport;
import com.nortalor.wordathon.wf.DictionaryActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class PopupTest extends AppTestSupport {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Runs PopupClicked with the intent and returns what it starts. */
	private Intent opens(Intent intent) {
		PopupClicked clicked = Robolectric.buildActivity(PopupClicked.class, intent).setup().get();
		idle();
		assertTrue(clicked.isFinishing());
		return shadowOf(clicked).getNextStartedActivity();
	}

	@Test
	public void startUpPopupYesOpensThePromotedUrl() {
		startServer(60_000, 30_000, 0);
		launch();
		waitUntil("popup", 10_000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(popup.isShowing());
		assertEquals("Like word puzzles? Try our other games.", shadowOf(popup).getMessage().toString());
		// Showing the popup records today's date in yyyy-MM-dd form, which makes it not due again
		// the same day.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ServerInteraction.getPopupDate());

		// After the tap, the started intent targets PopupClicked and the stored popup message id
		// is 1.
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent clicked = shadowOf(activity).getNextStartedActivity();
		assertEquals(PopupClicked.class.getName(), clicked.getComponent().getClassName());
		assertEquals(1, ServerInteraction.getPopupMsgId());
		Intent opened = opens(clicked);
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://example.com/popup", opened.getDataString());
	}

	@Test
	public void thePopupIsDueOnlyOnceADay() {
		startServer(60_000, 30_000, 0);
		// A past date makes the popup due. savePopupDate then writes today's date, and the same
		// call returns 0.
		app.getSharedPreferences(ServerInteraction.SHARED_PREFS, 0).edit()
				.putString(ServerInteraction.PREFS_POPUP_DATE, "2000-01-01").commit();
		// doInBackground is called directly on the test thread, so its result can be read at once.
		assertEquals(1, (int) new SetPopUp(app).doInBackground(""));
		ServerInteraction.savePopupDate();
		assertEquals(0, (int) new SetPopUp(app).doInBackground(""));
	}

	@Test
	public void noPopupWhenTheNamedPackageIsInstalled() {
		startServer(60_000, 30_000, 0);
		PackageInfo installed = new PackageInfo();
		// Once the package named here is present in the shadow package manager, the popup is not
		// due.
		installed.packageName = "com.example.notinstalled";
		installed.applicationInfo = new android.content.pm.ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		shadowOf(app.getPackageManager()).installPackage(installed);
		assertEquals(0, (int) new SetPopUp(app).doInBackground(""));
	}

	@Test
	public void popupClickedOpensTheNamedClassOrElseThePublisherPage() {
		Intent named = new Intent(app, PopupClicked.class).putExtra("cn", DictionaryActivity.class.getName());
		assertEquals(DictionaryActivity.class.getName(), opens(named).getComponent().getClassName());
		// A class name that does not resolve falls back to the publisher's store page, as it does
		// in NotificationClicked.
		Intent unknown = new Intent(app, PopupClicked.class).putExtra("cn", "no.such.Activity");
		assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", opens(unknown).getDataString());
	}
}
