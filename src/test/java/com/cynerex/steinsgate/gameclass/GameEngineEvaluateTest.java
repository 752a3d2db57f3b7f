package com.cynerex.steinsgate.gameclass;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.base.KDDirector;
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
		// An operand right before "%" is read apart from it, after a sign too.
		assertEquals(1, engine.evaluate("7%3"));
		assertEquals(-1, engine.evaluate("-7%3"));
		// A remainder by a variable that is 0 leaves the left operand, as a division does.
		engine.setOnlyVarValue(13, 0);
		assertEquals(5, engine.evaluate("$W(12)%$W(13)"));
		engine.m_database.m_constdb.close();
	}

	/** #CreateThread [SCRIPT]LABEL: the sub engine starts on the bracketed script. */
	@Test
	public void createThreadLoadsTheBracketedScript() {
		GameEngine engine = new GameEngine(null);
		engine.macrosysScript = new Vector<String>(Arrays.asList("#label DUMMY", "#end"));
		engine.macrosysLabelTable = new HashMap<String, Object>();
		engine.macrosysLabelTable.put("macrosys:DUMMY", 0);
		engine.CreateThread(new Vector<Object>(Arrays.asList(0, 0, "[macrosys]DUMMY")));
		engine.m_pSubThreadEngine.stopScript();
		KDDirector.sharedDirector().setSubGameEngine(null);		// the director is shared by the later tests
		assertEquals("macrosys", engine.m_pSubThreadEngine.m_pScriptParser.m_strCurrentScriptName);
	}
}
