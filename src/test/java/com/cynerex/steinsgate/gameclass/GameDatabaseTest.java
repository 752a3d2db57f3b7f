/*
 * Checks that GameDatabase save slots survive into a fresh instance and that a damaged save file
 * is refused. setUp points USER_PATH and SAVE_PATH at a new temporary folder before each test, so
 * every test starts with no saves at all. The first test saves slot 3, then changes the live
 * values, and a second GameDatabase must load the saved ones. The second test cuts the main save
 * file to half its bytes, expects loadDataFromFile to return null for it and for a missing file,
 * and then restores it from the backup with copyfile.
 */
package com.cynerex.steinsgate.gameclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.config.kdMacros;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameDatabaseTest {
	@Before
	public void setUp() throws Exception {
		kdMacros.USER_PATH = Files.createTempDirectory("gamedb").toFile().getAbsolutePath() + "/";
		kdMacros.SAVE_PATH = kdMacros.USER_PATH + "Save/";
	}

	@Test
	public void saveThenLoadRestoresVariablesFlagsAndResumePoint() {
		GameDatabase db = new GameDatabase();
		db.setValueForVar(100, 42);
		db.setFlag(200, true);
		db.currentScriptName = "SG01_01";
		db.currentScriptLine = 17;
		db.commitDataBase();
		db.saveGameData(3, false);

		// Changed after saving, so a load that picked up live values instead of the slot's would
		// fail the asserts below.
		db.setValueForVar(100, 1);
		db.setFlag(200, false);
		db.currentScriptName = "MAIN00";
		db.currentScriptLine = 0;

		GameDatabase reopened = new GameDatabase();
		// Slot 4 was never written, so it has no data.
		assertNull(reopened.getGameData(4, false));
		assertTrue(reopened.loadGameData(3, false));
		assertEquals(42, reopened.getValueForVar(100));
		assertTrue(reopened.getFlagWithKey(200));
		assertEquals("SG01_01", reopened.currentScriptName);
		assertEquals(17, reopened.currentScriptLine);
		// The slot's summary keeps the script name as its Title and 1 as the Chapter for SG01_01.
		assertEquals("SG01_01", reopened.getGameDataValue(reopened.getGameData(3, false), "Title"));
		assertEquals(1, reopened.getGameDataValue(reopened.getGameData(3, false), "Chapter"));
	}

	@Test
	public void loadDataFromFileRejectsDamagedFile() throws Exception {
		new GameDatabase().saveGameData(0, false);
		File good = new File(kdMacros.SAVE_PATH + "game-Database.dat");
		Hashtable<String, Object> data = GameDatabase.loadDataFromFile(good.getPath());
		assertNotNull(data);
		assertTrue(data.containsKey("SaveData"));
		assertNotNull(GameDatabase.loadDataFromFile(kdMacros.SAVE_PATH + "game-Database_backup.dat"));

		byte[] bytes = Files.readAllBytes(good.toPath());
		FileOutputStream out = new FileOutputStream(good);
		// Keeping only the first half of the bytes damages the file without removing it, so the
		// null below comes from a failed read.
		out.write(Arrays.copyOf(bytes, bytes.length / 2));
		out.close();
		assertNull(GameDatabase.loadDataFromFile(good.getPath()));
		assertNull(GameDatabase.loadDataFromFile(kdMacros.SAVE_PATH + "missing.dat"));

		GameDatabase.copyfile("game-Database_backup.dat", "game-Database.dat", kdMacros.SAVE_PATH);
		assertNotNull(GameDatabase.loadDataFromFile(good.getPath()));
		// After the copy, a fresh instance finds slot 0 again.
		assertFalse(new GameDatabase().getGameData(0, false) == null);
	}
}
