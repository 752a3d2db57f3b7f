package com.cynerex.steinsgate.gameclass;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.config.kdMacros;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Script expressions: macro names from constants/gameconst.db, $W variables and $F flags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameEngineEvaluateTest {
	@Test
	public void evaluatesVariablesFlagsAndMacros() throws Exception {
		kdMacros.USER_PATH = Files.createTempDirectory("evaluate").toFile().getAbsolutePath() + "/";
		kdMacros.SAVE_PATH = kdMacros.USER_PATH + "Save/";
		new File(kdMacros.USER_PATH + "constants").mkdirs();
		SQLiteDatabase constdb = SQLiteDatabase.openOrCreateDatabase(kdMacros.USER_PATH + "constants/gameconst.db", null);
		constdb.execSQL("CREATE TABLE tblScriptMacros(key TEXT PRIMARY KEY, value INTEGER);");
		constdb.execSQL("INSERT INTO tblScriptMacros(key, value) VALUES (?, ?)", new Object[] {"LR_TEST", 12});
		constdb.execSQL("INSERT INTO tblScriptMacros(key, value) VALUES (?, ?)", new Object[] {"LF_TEST", 7});
		constdb.close();

		GameEngine engine = new GameEngine(null);
		engine.m_database = new GameDatabase();
		engine.setOnlyVarValue(12, 5);
		engine.setOnlyFlag(7, true);

		assertEquals(8, engine.evaluate("$W(LR_TEST)+3"));
		// No precedence: the stack is reduced from the right, so this is 5*(2+1).
		assertEquals(15, engine.evaluate("$W(LR_TEST)*2+1"));
		assertEquals(true, engine.evaluate("$F(LF_TEST)"));
		assertEquals(1, engine.evaluate("$W(12)==5"));
		assertEquals(0x10L, engine.evaluate("0x10"));
		engine.m_database.m_constdb.close();
	}
}
