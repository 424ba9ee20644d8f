/*
 * Drives the finish and save screens under Robolectric. Each test resumes a design into the hand
 * editor, taps Finish and opens FinishActivity through Screens.open. Assertions read what the
 * screens leave behind: toasts, the latest dialog, started intents, designs.xml in external
 * storage and shared preferences.
 */
package com.Pro.NailDesignGame;

import static com.Pro.NailDesignGame.Screens.answer;
import static com.Pro.NailDesignGame.Screens.click;
import static com.Pro.NailDesignGame.Screens.designsOnFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.norbevik.Design;
import com.norbevik.FacebookHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The finish screen, the save screen and sharing. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinishTest {

	@Before
	public void host() {
		Screens.host();
	}

	/** Resume design, then Finish in the hand editor. */
	static FinishActivity finishScreen() {
		HandEditorActivity hand = Screens.resumeDesign().get();
		// Finish saves the design and starts FinishActivity.
		click(hand, R.id.finishB);
		return Screens.open(hand, FinishActivity.class).get();
	}

	/**
	 * Opens SaveActivity from the finish screen, types the name and presses save; with an empty
	 * name the screen stays open.
	 */
	static SaveActivity saveAs(FinishActivity finish, String name) {
		SaveActivity save = Screens.open(finish, SaveActivity.class).get();
		((EditText) save.findViewById(R.id.nameDesignE)).setText(name);
		click(save, R.id.saveR);
		return save;
	}

	@Test
	public void saveDesignNamesANewDesignAndAsksBeforeOverwritingAnOpenedOne() throws Exception {
		FinishActivity finish = finishScreen();
		click(finish, R.id.saveDesignB);
		// A design that was never saved goes straight to the save screen, with no overwrite
		// question.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		SaveActivity save = saveAs(finish, "Pink party");
		assertTrue(save.isFinishing());
		assertEquals(finish.getString(R.string.designSaved), ShadowToast.getTextOfLatestToast());
		assertEquals(1, designsOnFile(finish).size());

		// Opened again from My designs: the finish screen asks first.
		MainActivity main = MainMenuTest.launch();
		// Editing the saved design from My designs and changing the skin to 3 gives the finish
		// screen a design to overwrite.
		click(main, R.id.myDesignsB);
		MyDesignActivity my = Screens.open(main, MyDesignActivity.class).get();
		click(my, R.id.editDesignB);
		HandEditorActivity hand = Screens.open(my, HandEditorActivity.class).get();
		click(hand, R.id.skin3I);
		click(hand, R.id.finishB);
		finish = Screens.open(hand, FinishActivity.class).get();
		click(finish, R.id.saveDesignB);
		// The negative answer overwrites the opened design in place: still one design with the
		// same name and the new skin 3.
		answer(AlertDialog.BUTTON_NEGATIVE);
		ArrayList<Design> saved = designsOnFile(finish);
		assertEquals(1, saved.size());
		assertEquals("Pink party", saved.get(0).name);
		assertEquals("3", saved.get(0).skin);

		click(finish, R.id.saveDesignB);
		// The positive answer goes to the save screen instead, and the new name is appended as a
		// second design.
		answer(AlertDialog.BUTTON_POSITIVE);
		saveAs(finish, "Second");
		saved = designsOnFile(finish);
		assertEquals(2, saved.size());
		assertEquals("Second", saved.get(1).name);
	}

	@Test
	public void saveImageWritesAJpegForTheGallery() throws Exception {
		FinishActivity finish = finishScreen();
		click(finish, R.id.saveImageB);
		// Only names starting with NailDesign_ and ending in .jpg count; the share file also has
		// that pattern, but this test never shares.
		File[] images = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("NailDesign_") && name.endsWith(".jpg"));
		assertEquals(1, images.length);
		try (FileInputStream in = new FileInputStream(images[0])) {
			// 0xFF 0xD8 are the two bytes every JPEG file starts with.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
		assertEquals(finish.getString(R.string.imageSaved), ShadowToast.getTextOfLatestToast());
		// Saving an image also logs exactly one line under the Ads tag.
		assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
	}

	@Test
	public void shareAsksThenHandsTheSnapshotToFacebookAndToastsTheResult() throws Exception {
		FinishActivity finish = finishScreen();
		click(finish, R.id.shareB);
		assertEquals(finish.getString(R.string.facebookMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent sent = shadowOf(finish).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.facebook.katana", sent.getPackage());
		// The stream extra is a file URI, so its path names the JPEG written before the intent was
		// sent; a non-empty file shows the picture was compressed.
		File image = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(image.length() > 0);
		// Results are fed back by hand; FacebookHelper.onActivityRes turns RESULT_OK into
		// facebookSuccessful and any other code into facebookError.
		finish.onActivityResult(FacebookHelper.SHARE_REQUEST, android.app.Activity.RESULT_OK, null);
		assertEquals(finish.getString(R.string.facebookSuccessful), ShadowToast.getTextOfLatestToast());
		finish.onActivityResult(FacebookHelper.SHARE_REQUEST, android.app.Activity.RESULT_CANCELED, null);
		assertEquals(finish.getString(R.string.facebookError), ShadowToast.getTextOfLatestToast());

		// No answer means no post.
		click(finish, R.id.shareB);
		answer(AlertDialog.BUTTON_NEGATIVE);
		// The negative button only cancels the dialog, so no intent is started.
		assertNull(shadowOf(finish).getNextStartedActivity());
	}

	@Test
	public void shareWithoutANetworkOnlySaysSo() {
		FinishActivity finish = finishScreen();
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) finish.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// A null active network makes isOnline false, so share shows internetCheck and no dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(finish, R.id.shareB);
		assertEquals(finish.getString(R.string.internetCheck), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void mainMenuClearsTheScreensBetween() {
		FinishActivity finish = finishScreen();
		click(finish, R.id.mainMenuB);
		Intent started = shadowOf(finish).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP brings the existing main menu forward and closes the screens
		// above it.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(finish.isFinishing());
	}

	@Test
	public void backSavesTheCurrentDesignAndCloses() throws Exception {
		FinishActivity finish = finishScreen();
		// cd is a static field of FinishActivity, so the name is set on the design the screen
		// saves on back.
		FinishActivity.cd.cuurentDesign.name = "Kept";
		finish.onBackPressed();
		assertTrue(finish.isFinishing());
		assertEquals("Kept", Screens.saved(finish).name);
	}

	@Test
	public void saveScreenStoresNameDateAndIndexButNotAnEmptyName() throws Exception {
		FinishActivity finish = finishScreen();
		click(finish, R.id.saveDesignB);
		SaveActivity save = saveAs(finish, "");
		// An empty name keeps the screen open and writes no designs.xml.
		assertFalse(save.isFinishing());
		assertFalse(new com.norbevik.AndroidFileIO(save).fileExsist("designs.xml"));

		((EditText) save.findViewById(R.id.nameDesignE)).setText("Blue");
		click(save, R.id.saveR);
		assertTrue(save.isFinishing());
		Design design = designsOnFile(finish).get(0);
		assertEquals("Blue", design.name);
		Calendar c = Calendar.getInstance();
		// The date is day-month-year with a one-based month and no zero padding, so the fifth day
		// of the third month gives 5-3 followed by the year.
		assertEquals(c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR), design.date);
		// The first saved design has index 0; the key joins currentDesignIndex_ with the package
		// name, and -1 is the fallback if the key was never written.
		assertEquals(0, save.getSharedPreferences(MainMenuTest.PKG, Context.MODE_PRIVATE).getInt("currentDesignIndex_" + MainMenuTest.PKG, -1));
		// The saved design also becomes the current design.
		assertEquals("Blue", Screens.saved(finish).name);
	}

	@Test
	public void theSaveScreensMusicComesBackAfterAPause() {
		FinishActivity finish = finishScreen();
		click(finish, R.id.saveDesignB);
		Screens.pauseAndResumeRestartTheMusic(Screens.open(finish, SaveActivity.class));
	}

	@Test
	public void cancelAndBackCloseTheSaveScreenWithoutSaving() {
		FinishActivity finish = finishScreen();
		click(finish, R.id.saveDesignB);
		SaveActivity save = Screens.open(finish, SaveActivity.class).get();
		((EditText) save.findViewById(R.id.nameDesignE)).setText("Never");
		// Cancel closes without saving, even with a name typed.
		click(save, R.id.cancelR);
		assertTrue(save.isFinishing());
		click(finish, R.id.saveDesignB);
		save = Screens.open(finish, SaveActivity.class).get();
		save.onBackPressed();
		assertTrue(save.isFinishing());
		assertFalse(new com.norbevik.AndroidFileIO(save).fileExsist("designs.xml"));
	}
}
