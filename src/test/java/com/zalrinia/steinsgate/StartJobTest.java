/*
 * Drives first starts of the app through AppHost and reads dialogs back through Robolectric's
 * shadows. Two tests start a new user, settle the data folder and share downloadToTitle, which
 * waits for the preview and checks the unpacked files and stored path. A third prepares a user
 * folder before the start and checks that the save is restored while both warnings show.
 */
package com.zalrinia.steinsgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.TextView;

import com.cynerex.steinsgate.gameclass.GameDatabase;
import com.zalrinia.steinsgate.modify.BaseApplication;
import com.zalrinia.steinsgate.modify.MeDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.config.kdMacros;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A new user chooses the download folder, downloads and unpacks the free chapters and
 * reaches the title; a damaged save is restored from its backup, and a key file of another device
 * brings up the "pirated" dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class StartJobTest {
	@Test
	public void newUserChoosesFolderDownloadsAndReachesTitle() throws Exception {
		AppHost host = AppHost.newUser();
		host.run(300);
		// Kept to prove that the chooser, not the default, sets the path afterwards.
		String firstPath = kdMacros.USER_PATH;
		AlertDialog folder = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(folder.isShowing());
		folder.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();		// 保存变更地点
		host.run(100);
		FileDialogActivity chooser = (FileDialogActivity) host.activities.peek();
		// The first entry moves one folder up, so OK accepts a folder other than the starting one.
		chooser.getListView().performItemClick(null, 0, 0);		// "../"
		chooser.findViewById(R.id.fdButtonOK).performClick();
		host.run(100);
		assertTrue(host.activities.peek() instanceof SteinsGateMain);
		assertNotEquals(firstPath, kdMacros.USER_PATH);
		assertTrue(kdMacros.USER_PATH.endsWith("/com.zalrinia.steinsgate/files/"));
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// After the chooser returns, the latest alert must be a new one, and its positive button
		// goes on, not the first alert's.
		assertNotEquals(folder, again);
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();		// 保存
		downloadToTitle(host);
	}

	@Test
	public void mountedExternalStorageHoldsTheData() throws Exception {
		// Set before initPath so the recomputed USER_PATH comes out under external storage, as
		// checked below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((BaseApplication) RuntimeEnvironment.getApplication()).initPath();		// as the app starts on a device
		AppHost host = AppHost.newUser();
		host.run(300);
		assertEquals(Environment.getExternalStorageDirectory() + "/Android/data/com.zalrinia.steinsgate/files/", kdMacros.USER_PATH);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();		// 保存
		downloadToTitle(host);
	}

	/** The download alert's 确定: the free chapters are downloaded and unpacked into USER_PATH, then the preview and the title. */
	static void downloadToTitle(AppHost host) throws Exception {
		host.run(300);
		host.tap(297, 283);		// the download alert's 确定
		// Records whether the tagged view appeared at any step, since it may be gone once phase 1
		// is reached; the loop allows 20000 ms in 100 ms steps.
		boolean progressShown = false;
		for (int t = 0; t < 20000 && host.engine().getGamePhase() != 1; t += 100) {
			host.run(100);
			progressShown |= host.view().getChild(13824) != null;
		}
		assertTrue(progressShown);
		assertEquals(1, host.engine().getGamePhase());		// preview
		assertTrue(new File(kdMacros.USER_PATH, "chapter01.ok").exists());
		assertTrue(new File(kdMacros.USER_PATH, "scripts/MAIN00.src").exists());
		// The chosen path must be stored in preferences "O" for the next start.
		assertEquals(kdMacros.USER_PATH, host.main().getSharedPreferences("O", 0).getString("USER_PATH", ""));
		host.tap(400, 240);
		host.run(500);
		assertEquals(2, host.engine().getGamePhase());		// title
	}

	@Test
	public void damagedSaveIsRestoredAndForeignKeyFileIsRefused() throws Exception {
		// A temp folder holds the user data: the backup a serialized Hashtable, the main save
		// bytes that cannot be deserialized, and sk01.dat foreign content.
		File dir = Files.createTempDirectory("userdata").toFile();
		File save = new File(dir, "Save");
		save.mkdirs();
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("LastSaveNo", 3);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(save, "game-Database_backup.dat")))) {
			out.writeObject(data);
		}
		Files.write(new File(save, "game-Database.dat").toPath(), "broken".getBytes("UTF-8"));
		Files.write(new File(dir, "sk01.dat").toPath(), "another device".getBytes("UTF-8"));
		// commit writes synchronously, so the start below reads this path; the trailing slash
		// matters because paths are built as USER_PATH + "Save/...".
		RuntimeEnvironment.getApplication().getSharedPreferences("O", 0).edit()
				.putString("USER_PATH", dir.getAbsolutePath() + "/").commit();

		AppHost host = AppHost.newUser();
		host.run(200);
		// Reading the main save now yields the backup's 3, so the start copied the backup over the
		// broken file.
		assertEquals(3, GameDatabase.loadDataFromFile(new File(save, "game-Database.dat").getPath()).get("LastSaveNo"));
		AlertDialog restored = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(restored.isShowing());
		assertTrue(shadowText(restored).contains("将从备份中复原"));
		// Both must be showing together: the restore alert and, as the latest dialog overall, the
		// MeDialog.
		Dialog pirated = ShadowDialog.getLatestDialog();
		assertTrue(pirated instanceof MeDialog && pirated.isShowing());
		TextView content = (TextView) pirated.findViewById(R.id.showContent);
		assertNotNull(content);
		assertTrue(content.getText().toString().contains("盗版"));
		host.shot(new File("target/shots/start-refused.png"));
	}

	/**
	 * AlertDialog has no public getter for its message, so the text is read from its Robolectric
	 * shadow.
	 */
	static String shadowText(AlertDialog d) {
		return org.robolectric.Shadows.shadowOf(d).getMessage().toString();
	}
}
