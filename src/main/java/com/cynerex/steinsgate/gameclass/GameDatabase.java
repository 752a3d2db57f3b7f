package com.cynerex.steinsgate.gameclass;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import org.kd.config.kdMacros;

/**
 * The game's state: variables and flags, the script resume point, mail and phone state, options,
 * save slots, galleries and achievements.
 *
 * Variables and flags are keyed by number. Numbers from SYSTEM_KEY_BASE up are system values kept
 * across every save (the macro table maps the SF_/SR_ names to SYSTEM_KEY_BASE + n); the others
 * belong to the current game and go into the save slots.
 *
 * Everything is kept in USER_PATH/Save/game-Database.dat (a serialized Hashtable) and in the same
 * copy game-Database_backup.dat. The galleries and the address book come from the tables of
 * USER_PATH/constants/gameconst.db, the tips from USER_PATH/Save/tipsdata.db.
 */
public class GameDatabase {
	public static final int SYSTEM_KEY_BASE = 10000;
	public static final String DATA_FILE = "game-Database.dat";
	public static final String BACKUP_FILE = "game-Database_backup.dat";

	public Hashtable<String, Object> systemVariables = new Hashtable<String, Object>();
	public Hashtable<String, Object> systemFlags = new Hashtable<String, Object>();
	public Hashtable<String, Object> scriptVariables = new Hashtable<String, Object>();
	public Hashtable<String, Object> scriptFlags = new Hashtable<String, Object>();
	/** "name:line" entries of #call. */
	public Stack<Object> scriptRunStack = new Stack<Object>();
	public String currentScriptName;
	public int currentScriptLine;

	public ArrayList<Object> callActivedAddress = new ArrayList<Object>();
	public ArrayList<Object> sendActivedAddress = new ArrayList<Object>();
	public boolean randomMailActive = false;
	public int randomMailAccount = 999;
	public boolean[] addressBook = new boolean[13];
	/** Per mail: 1 received, 2 trigger, 4 viewed, 8 reply, 0x10 reply sent. */
	public byte[] mailFlag = new byte[646];
	/** Numbers of the received mails not yet viewed. */
	public ArrayList<Object> m_unReadMail = new ArrayList<Object>();

	public Hashtable<String, Object> gameOption = new Hashtable<String, Object>();
	public Date gameStartTime = new Date();
	public SQLiteDatabase m_constdb;

	public Vector<Object> evData;
	public Vector<Object> bgmData;
	public Vector<Object> movieData;
	public Vector<Object> achievementData;
	public Vector<Object> attachData;
	public Vector<Object> phoneWallData;

	/** 1-based number of the last quick-save slot; 0 = none. */
	public int currentQSaveSlot = 0;
	/** Last slot saved from the save screen; -1 = none. */
	public int lastSaveNo = -1;
	public String lastReleasedTips;

	private Hashtable<String, Object> m_saveData = new Hashtable<String, Object>();
	private Hashtable<String, Object> m_evFlags = new Hashtable<String, Object>();
	private Hashtable<String, Object> m_bgmFlags = new Hashtable<String, Object>();
	private Hashtable<String, Object> m_movieFlags = new Hashtable<String, Object>();
	private Hashtable<String, Object> m_achievementFlags = new Hashtable<String, Object>();
	/** Play time in seconds up to gameStartTime. */
	private long m_playTime = 0;
	/** Game state at the last commitDataBase. */
	private Hashtable<String, Object> m_committed;
	private Hashtable<String, Object> m_macroCache = new Hashtable<String, Object>();

	public GameDatabase() {
		openConstants();
		initGameOption();
		String dir = kdMacros.USER_PATH + "Save/";
		Hashtable<String, Object> data = loadDataFromFile(dir + DATA_FILE);
		if (data == null)
			data = loadDataFromFile(dir + BACKUP_FILE);
		if (data != null)
			readSystemData(data);
		initGameData();
	}

	/**
	 * Opens the constants database of the chapter data and reads the game tables from it; called
	 * again once the data is downloaded when it was not there yet.
	 */
	public void openConstants() {
		File constFile = new File(kdMacros.USER_PATH + "constants/gameconst.db");
		if (constFile.exists()) {
			try {
				m_constdb = SQLiteDatabase.openDatabase(constFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			} catch (RuntimeException e) {
				kdMacros.KDLOGERROR("GameDatabase", "constants: " + e);
			}
		}
		evData = loadTable("tblEvData");
		bgmData = loadTable("tblBgmData");
		movieData = loadTable("tblMovieData");
		achievementData = loadTable("tblAchievementData");
		phoneWallData = loadTable("tblPhoneWallData");
		attachData = loadAttachData();
	}

	// ---------------------------------------------------------------- variables and flags

	private static String key(Object key) {
		return String.valueOf(GlobalMacro.ObjectToInt(key));
	}

	private Hashtable<String, Object> varStore(Object key) {
		return GlobalMacro.ObjectToInt(key) >= SYSTEM_KEY_BASE ? systemVariables : scriptVariables;
	}

	private Hashtable<String, Object> flagStore(Object key) {
		return GlobalMacro.ObjectToInt(key) >= SYSTEM_KEY_BASE ? systemFlags : scriptFlags;
	}

	/** The value of a variable; null when it was never set. */
	public Object getValueForVar(Object key) {
		if (key == null)
			return null;
		return varStore(key).get(key(key));
	}

	/** Sets a variable; true when its value changed. A null key or value is ignored. */
	public boolean setValueForVar(Object key, Object value) {
		if (key == null || value == null)
			return false;
		Object old = varStore(key).put(key(key), value);
		return !value.equals(old);
	}

	public boolean getFlagWithKey(int key) {
		return GlobalMacro.ObjectToBoolean(flagStore(key).get(key(key)));
	}

	/** Sets a flag; true when it changed. A null key is ignored. */
	public boolean setFlag(Object key, boolean value) {
		if (key == null)
			return false;
		Object old = flagStore(key).put(key(key), Boolean.valueOf(value));
		return GlobalMacro.ObjectToBoolean(old) != value;
	}

	/** The number of a script name (tblScriptMacros); null when the name is unknown. */
	public Object getMacroValue(String name) {
		if (name == null)
			return null;
		name = name.trim();
		Object value = m_macroCache.get(name);
		if (value != null || m_constdb == null)
			return value;
		Cursor c = null;
		try {
			c = m_constdb.rawQuery("SELECT value FROM tblScriptMacros WHERE key = ?", new String[] {name});
			if (c.moveToFirst()) {
				value = Integer.valueOf(c.getInt(0));
				m_macroCache.put(name, value);
			}
		} catch (RuntimeException e) {
			kdMacros.KDLOGERROR("GameDatabase", "macro " + name + ": " + e);
		} finally {
			if (c != null)
				c.close();
		}
		if (value == null)
			kdMacros.KDLOGERROR("GameDatabase", "unknown macro " + name);
		return value;
	}

	// ---------------------------------------------------------------- game state

	/** A new game: empty game variables and flags, starting at MAIN00 line 0. */
	public void initGameData() {
		scriptVariables = new Hashtable<String, Object>();
		scriptFlags = new Hashtable<String, Object>();
		scriptRunStack = new Stack<Object>();
		currentScriptName = "MAIN00";
		currentScriptLine = 0;
		callActivedAddress = new ArrayList<Object>();
		sendActivedAddress = new ArrayList<Object>();
		randomMailActive = false;
		randomMailAccount = 999;
		addressBook = new boolean[13];
		mailFlag = new byte[646];
		m_unReadMail.clear();
		commitDataBase();
	}

	@SuppressWarnings("unchecked")
	private Hashtable<String, Object> gameState() {
		Hashtable<String, Object> state = new Hashtable<String, Object>();
		state.put("SystemVariables", systemVariables.clone());
		state.put("SystemFlags", systemFlags.clone());
		state.put("ScriptVariables", scriptVariables.clone());
		state.put("ScriptFlags", scriptFlags.clone());
		state.put("ScriptRunStack", scriptRunStack.clone());
		state.put("CurrentScriptName", currentScriptName == null ? "" : currentScriptName);
		state.put("CurrentScriptLine", currentScriptLine);
		state.put("CallActivedAddress", callActivedAddress == null ? new ArrayList<Object>() : callActivedAddress.clone());
		state.put("SendActivedAddress", sendActivedAddress == null ? new ArrayList<Object>() : sendActivedAddress.clone());
		state.put("RandomMailActive", randomMailActive);
		state.put("RandomMailAccount", randomMailAccount);
		state.put("AddressBook", addressBook.clone());
		state.put("MailFlag", mailFlag.clone());
		return state;
	}

	@SuppressWarnings("unchecked")
	private void setGameState(Hashtable<String, Object> state, boolean withSystem) {
		if (withSystem) {
			systemVariables = (Hashtable<String, Object>) ((Hashtable<String, Object>) state.get("SystemVariables")).clone();
			systemFlags = (Hashtable<String, Object>) ((Hashtable<String, Object>) state.get("SystemFlags")).clone();
		}
		scriptVariables = (Hashtable<String, Object>) ((Hashtable<String, Object>) state.get("ScriptVariables")).clone();
		scriptFlags = (Hashtable<String, Object>) ((Hashtable<String, Object>) state.get("ScriptFlags")).clone();
		scriptRunStack = (Stack<Object>) ((Stack<Object>) state.get("ScriptRunStack")).clone();
		currentScriptName = GlobalMacro.toStringAny(state.get("CurrentScriptName"));
		currentScriptLine = GlobalMacro.ObjectToInt(state.get("CurrentScriptLine"));
		callActivedAddress = (ArrayList<Object>) ((ArrayList<Object>) state.get("CallActivedAddress")).clone();
		sendActivedAddress = (ArrayList<Object>) ((ArrayList<Object>) state.get("SendActivedAddress")).clone();
		randomMailActive = GlobalMacro.ObjectToBoolean(state.get("RandomMailActive"));
		randomMailAccount = GlobalMacro.ObjectToInt(state.get("RandomMailAccount"));
		addressBook = ((boolean[]) state.get("AddressBook")).clone();
		mailFlag = ((byte[]) state.get("MailFlag")).clone();
		setUnreadAllMail(null);
	}

	/** Remembers the present state as the one a save writes. */
	public void commitDataBase() {
		m_committed = gameState();
	}

	/**
	 * Puts back the state of the last commitDataBase; true when it did (the caller then restores
	 * the live state it copied).
	 */
	public boolean rollBackDataBase() {
		if (m_committed == null)
			return false;
		setGameState(m_committed, true);
		return true;
	}

	// ---------------------------------------------------------------- save slots

	private static String slotKey(int slot) {
		return String.format(Locale.US, "Slot%02d", slot);
	}

	/** Saves the game into slot 0..49 (48 quick save, 49 suspend) and writes the data files. */
	public void saveGameData(int slot, boolean quick) {
		Hashtable<String, Object> data = gameState();
		data.remove("SystemVariables");
		data.remove("SystemFlags");
		updatePlayTime();
		String scenario = GlobalMacro.toStringAny(getValueForVar(324));
		if (scenario.length() == 0)
			scenario = GlobalMacro.toStringAny(currentScriptName);
		data.put("Title", scenario);
		int chapter = 0;
		if (scenario.startsWith("SG") && scenario.length() >= 4)
			chapter = GlobalMacro.ObjectToInt(scenario.substring(2, 4));
		data.put("Chapter", chapter);
		data.put("PlayTime", getPlayTimeString(0));
		data.put("SaveTime", new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(new Date()));
		byte[] icon = readFile(new File(kdMacros.USER_PATH + "Save/saveicon.png"));
		if (icon != null)
			data.put("Icon", icon);
		m_saveData.put(slotKey(slot), data);
		if (quick && slot != Layout.AUTO_SAVE_SLOTNUM)
			currentQSaveSlot = slot + 1;
		writeData();
	}

	/** Loads slot 0..49; false when the slot is empty. */
	@SuppressWarnings("unchecked")
	public boolean loadGameData(int slot, boolean quick) {
		Hashtable<String, Object> data = (Hashtable<String, Object>) m_saveData.get(slotKey(slot));
		if (data == null)
			return false;
		setGameState(data, false);
		commitDataBase();
		return true;
	}

	/** The saved data of a slot, or null when it is empty. */
	@SuppressWarnings("unchecked")
	public Hashtable<String, Object> getGameData(int slot, boolean quick) {
		return (Hashtable<String, Object>) m_saveData.get(slotKey(slot));
	}

	/** Icon (PNG bytes), Title, PlayTime, SaveTime (String) or Chapter (int) of a saved slot. */
	public Object getGameDataValue(Hashtable<String, Object> data, String key) {
		return data == null ? null : data.get(key);
	}

	private void updatePlayTime() {
		Date now = new Date();
		m_playTime += Math.max(0, (now.getTime() - gameStartTime.getTime()) / 1000);
		gameStartTime = now;
	}

	/** The total play time plus nSeconds, as h:mm:ss. */
	public String getPlayTimeString(int nSeconds) {
		long sec = m_playTime + Math.max(0, (new Date().getTime() - gameStartTime.getTime()) / 1000) + nSeconds;
		return String.format(Locale.US, "%d:%02d:%02d", sec / 3600, (sec / 60) % 60, sec % 60);
	}

	// ---------------------------------------------------------------- files

	private void initGameOption() {
		gameOption.put("BGVolume", 50);
		gameOption.put("SEVolume", 50);
		gameOption.put("VoiceVolume", 50);
		gameOption.put("MessageSpeed", 50);
		gameOption.put("SkipModeInPhoneTrigger", true);
		gameOption.put("AdjustVolume", false);
		gameOption.put("TipsInfoDisplay", true);
		gameOption.put("SensorDetect", true);
		gameOption.put("QuickSave1", true);
		gameOption.put("QuickSave2", true);
		gameOption.put("QuickSave3", true);
		gameOption.put("ScreenMode", 1);
	}

	@SuppressWarnings("unchecked")
	private void readSystemData(Hashtable<String, Object> data) {
		Object o;
		if ((o = data.get("SystemVariables")) instanceof Hashtable)
			systemVariables = (Hashtable<String, Object>) o;
		if ((o = data.get("SystemFlags")) instanceof Hashtable)
			systemFlags = (Hashtable<String, Object>) o;
		if ((o = data.get("GameOption")) instanceof Hashtable)
			gameOption.putAll((Hashtable<String, Object>) o);
		if ((o = data.get("SaveData")) instanceof Hashtable)
			m_saveData = (Hashtable<String, Object>) o;
		if ((o = data.get("EvFlags")) instanceof Hashtable)
			m_evFlags = (Hashtable<String, Object>) o;
		if ((o = data.get("BGMFlags")) instanceof Hashtable)
			m_bgmFlags = (Hashtable<String, Object>) o;
		if ((o = data.get("MovieFlags")) instanceof Hashtable)
			m_movieFlags = (Hashtable<String, Object>) o;
		if ((o = data.get("AchievementFlags")) instanceof Hashtable)
			m_achievementFlags = (Hashtable<String, Object>) o;
		m_playTime = GlobalMacro.ObjectToInt(data.get("PlayTime"));
		currentQSaveSlot = GlobalMacro.ObjectToInt(data.get("CurrentQSaveSlot"));
		lastSaveNo = data.containsKey("LastSaveNo") ? GlobalMacro.ObjectToInt(data.get("LastSaveNo")) : -1;
		if (data.get("LastReleasedTips") != null)
			lastReleasedTips = GlobalMacro.toStringAny(data.get("LastReleasedTips"));
	}

	/** Writes the system data (options, system values, galleries, play time) with the save slots. */
	public void saveSystemData() {
		updatePlayTime();
		writeData();
	}

	private synchronized void writeData() {
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("SystemVariables", systemVariables);
		data.put("SystemFlags", systemFlags);
		data.put("GameOption", gameOption);
		data.put("SaveData", m_saveData);
		data.put("EvFlags", m_evFlags);
		data.put("BGMFlags", m_bgmFlags);
		data.put("MovieFlags", m_movieFlags);
		data.put("AchievementFlags", m_achievementFlags);
		data.put("PlayTime", m_playTime);
		data.put("CurrentQSaveSlot", currentQSaveSlot);
		data.put("LastSaveNo", lastSaveNo);
		if (lastReleasedTips != null)
			data.put("LastReleasedTips", lastReleasedTips);
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(buf);
			out.writeObject(data);
			out.close();
			File dir = new File(kdMacros.USER_PATH + "Save/");
			dir.mkdirs();
			// The backup first: a write broken off leaves one good file.
			writeFile(new File(dir, BACKUP_FILE), buf.toByteArray());
			writeFile(new File(dir, DATA_FILE), buf.toByteArray());
		} catch (IOException e) {
			kdMacros.KDLOGERROR("GameDatabase", "save failed: " + e);
		}
	}

	private static void writeFile(File f, byte[] bytes) throws IOException {
		OutputStream out = new FileOutputStream(f);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	private static byte[] readFile(File f) {
		if (!f.isFile())
			return null;
		try {
			InputStream in = new FileInputStream(f);
			try {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[8192];
				int n;
				while ((n = in.read(b)) > 0)
					buf.write(b, 0, n);
				return buf.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** The data of a data file, or null when it is missing or unreadable. */
	@SuppressWarnings("unchecked")
	public static Hashtable<String, Object> loadDataFromFile(String path) {
		File f = new File(path);
		if (!f.isFile())
			return null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(f));
			Object o = in.readObject();
			return (o instanceof Hashtable) ? (Hashtable<String, Object>) o : null;
		} catch (Exception e) {
			return null;
		} finally {
			try { if (in != null) in.close(); } catch (IOException e) {}
		}
	}

	/** Copies dir/srcName over dir/dstName. */
	public static void copyfile(String srcName, String dstName, String dir) {
		byte[] bytes = readFile(new File(dir, srcName));
		if (bytes == null)
			return;
		try {
			writeFile(new File(dir, dstName), bytes);
		} catch (IOException e) {
			kdMacros.KDLOGERROR("GameDatabase", "copy failed: " + e);
		}
	}

	// ---------------------------------------------------------------- tables

	/** The rows of a constants table ordered by id, each a HashMap of column name to value. */
	private Vector<Object> loadTable(String table) {
		Vector<Object> rows = new Vector<Object>();
		if (m_constdb == null)
			return rows;
		Cursor c = null;
		try {
			c = m_constdb.rawQuery("SELECT * FROM " + table + " ORDER BY id", null);
			while (c.moveToNext())
				rows.add(rowOf(c));
		} catch (RuntimeException e) {
			kdMacros.KDLOGERROR("GameDatabase", table + ": " + e);
		} finally {
			if (c != null)
				c.close();
		}
		return rows;
	}

	private static HashMap<String, Object> rowOf(Cursor c) {
		HashMap<String, Object> row = new HashMap<String, Object>();
		for (int i = 0; i < c.getColumnCount(); i++) {
			switch (c.getType(i)) {
			case Cursor.FIELD_TYPE_INTEGER:
				row.put(c.getColumnName(i), Integer.valueOf(c.getInt(i)));
				break;
			case Cursor.FIELD_TYPE_FLOAT:
				row.put(c.getColumnName(i), Float.valueOf(c.getFloat(i)));
				break;
			case Cursor.FIELD_TYPE_STRING:
				row.put(c.getColumnName(i), c.getString(i));
				break;
			default:
				break;
			}
		}
		return row;
	}

	/**
	 * tblAttachData(id, type) with its items tblAttachItem(attachid, seq, movie, image, wall,
	 * tableno, flag): movie names for types 0 and 4, otherwise a HashMap of the item's columns.
	 */
	@SuppressWarnings("unchecked")
	private Vector<Object> loadAttachData() {
		Vector<Object> attaches = loadTable("tblAttachData");
		if (m_constdb == null)
			return attaches;
		for (Object o : attaches) {
			HashMap<String, Object> attach = (HashMap<String, Object>) o;
			int type = GlobalMacro.ObjectToInt(attach.get("type"));
			ArrayList<Object> items = new ArrayList<Object>();
			Cursor c = null;
			try {
				c = m_constdb.rawQuery("SELECT * FROM tblAttachItem WHERE attachid = ? ORDER BY seq",
						new String[] {GlobalMacro.toStringAny(attach.get("id"))});
				while (c.moveToNext()) {
					HashMap<String, Object> item = rowOf(c);
					items.add(type == 0 || type == 4 ? item.get("movie") : item);
				}
			} catch (RuntimeException e) {
				kdMacros.KDLOGERROR("GameDatabase", "tblAttachItem: " + e);
			} finally {
				if (c != null)
					c.close();
			}
			attach.put("data", items);
		}
		return attaches;
	}

	@SuppressWarnings("unchecked")
	private static Object column(Vector<Object> table, int index, String key) {
		if (table == null || index < 0 || index >= table.size())
			return null;
		return ((HashMap<String, Object>) table.get(index)).get(key);
	}

	/** A row of tblAddressData (Name, ...); "Name" is "" when the address is unknown. */
	public Hashtable<String, Object> getAddress(int id) {
		Hashtable<String, Object> address = new Hashtable<String, Object>();
		address.put("Name", "");
		if (m_constdb == null)
			return address;
		Cursor c = null;
		try {
			c = m_constdb.rawQuery("SELECT * FROM tblAddressData WHERE id = ?", new String[] {String.valueOf(id)});
			if (c.moveToFirst())
				address.putAll(rowOf(c));
		} catch (RuntimeException e) {
			kdMacros.KDLOGERROR("GameDatabase", "tblAddressData: " + e);
		} finally {
			if (c != null)
				c.close();
		}
		return address;
	}

	// EV (CG) -------------------------------------------------------------

	public void setEvFlag(int index) {
		m_evFlags.put(String.valueOf(index), Boolean.TRUE);
	}

	/** "Check" (Boolean) or a column of tblEvData ("Name"). */
	public Object getEvData(int index, String key) {
		if ("Check".equals(key))
			return m_evFlags.containsKey(String.valueOf(index));
		return column(evData, index, key);
	}

	public int getEVReleaseCount() {
		int count = 0;
		for (int i = 0; i < evData.size(); i++)
			if (m_evFlags.containsKey(String.valueOf(i)))
				count++;
		return count;
	}

	public float getEVReleasePercent() {
		if (evData.size() == 0)
			return 0.0f;
		return getEVReleaseCount() * 100.0f / evData.size();
	}

	// BGM and movies ------------------------------------------------------

	public void setBGMFlag(String name) {
		if (name != null)
			m_bgmFlags.put(name, Boolean.TRUE);
	}

	/** "Check" (Boolean) or a column of tblBgmData (BGMName, Title, Artist, Duration). */
	public Object getBGMData(int index, String key) {
		if ("Check".equals(key))
			return m_bgmFlags.containsKey(GlobalMacro.toStringAny(column(bgmData, index, "BGMName")));
		return column(bgmData, index, key);
	}

	public void setMovieFlag(String name) {
		if (name != null)
			m_movieFlags.put(name, Boolean.TRUE);
	}

	/** "Check" (Boolean) or a column of tblMovieData (MovieName). */
	public Object getMovieData(int index, String key) {
		if ("Check".equals(key))
			return m_movieFlags.containsKey(GlobalMacro.toStringAny(column(movieData, index, "MovieName")));
		return column(movieData, index, key);
	}

	// Achievements --------------------------------------------------------

	public void setAchievementFlag(int index) {
		m_achievementFlags.put(String.valueOf(index), Boolean.TRUE);
	}

	/** "Check" (Boolean) or a column of tblAchievementData (Name, Comment, Private, Score). */
	public Object getAchievementData(int index, String key) {
		if ("Check".equals(key))
			return m_achievementFlags.containsKey(String.valueOf(index));
		return column(achievementData, index, key);
	}

	// Tips (USER_PATH/Save/tipsdata.db, table tblTipsData, id = index + 1) ------

	private SQLiteDatabase openTips(int flags) {
		File f = new File(kdMacros.USER_PATH + "Save/tipsdata.db");
		if (!f.exists())
			return null;
		try {
			return SQLiteDatabase.openDatabase(f.getPath(), null, flags);
		} catch (RuntimeException e) {
			kdMacros.KDLOGERROR("GameDatabase", "tips: " + e);
			return null;
		}
	}

	/** "Check" (checkflag: 0 locked, bit 0x80 read), "Name", "Category", "Pronun" or "Content". */
	public Object getTipsData(int index, String key) {
		String column;
		if ("Check".equals(key))
			column = "checkflag";
		else if ("Name".equals(key))
			column = "name";
		else if ("Category".equals(key))
			column = "category";
		else if ("Pronun".equals(key))
			column = "pronun";
		else if ("Content".equals(key))
			column = "content";
		else
			return null;
		SQLiteDatabase db = openTips(SQLiteDatabase.OPEN_READONLY);
		if (db == null)
			return null;
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT " + column + " FROM tblTipsData WHERE id = ?", new String[] {String.valueOf(index + 1)});
			if (!c.moveToFirst())
				return null;
			return column.equals("checkflag") ? (Object) Integer.valueOf(c.getInt(0)) : c.getString(0);
		} catch (RuntimeException e) {
			kdMacros.KDLOGERROR("GameDatabase", "tips: " + e);
			return null;
		} finally {
			if (c != null)
				c.close();
			db.close();
		}
	}

	public long getTipsCount() {
		SQLiteDatabase db = openTips(SQLiteDatabase.OPEN_READONLY);
		if (db == null)
			return 0;
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT COUNT(*) FROM tblTipsData", null);
			return c.moveToFirst() ? c.getLong(0) : 0;
		} catch (RuntimeException e) {
			return 0;
		} finally {
			if (c != null)
				c.close();
			db.close();
		}
	}

	/** Unlocks a tip (keeps its read mark) and remembers it as the last one released. */
	public void setTipsFlag(int index) {
		Object name = getTipsData(index, "Name");
		SQLiteDatabase db = openTips(SQLiteDatabase.OPEN_READWRITE);
		if (db == null)
			return;
		try {
			db.execSQL("UPDATE tblTipsData SET checkflag = checkflag | 1 WHERE id = ?", new Object[] {index + 1});
		} catch (RuntimeException e) {
			kdMacros.KDLOGERROR("GameDatabase", "tips: " + e);
		} finally {
			db.close();
		}
		if (name != null)
			lastReleasedTips = GlobalMacro.toStringAny(name);
	}

	public void setTipsViewCheck(int index, int flag) {
		SQLiteDatabase db = openTips(SQLiteDatabase.OPEN_READWRITE);
		if (db == null)
			return;
		try {
			db.execSQL("UPDATE tblTipsData SET checkflag = ? WHERE id = ?", new Object[] {flag, index + 1});
		} catch (RuntimeException e) {
			kdMacros.KDLOGERROR("GameDatabase", "tips: " + e);
		} finally {
			db.close();
		}
	}

	// Mail ----------------------------------------------------------------

	/** Keeps mail nIndex in m_unReadMail while it is received and not viewed. */
	public void setUnreadMail(GameEngine engine, int nIndex) {
		if (nIndex < 0 || nIndex >= mailFlag.length)
			return;
		Integer no = Integer.valueOf(nIndex);
		boolean unread = (mailFlag[nIndex] & 0x01) != 0 && (mailFlag[nIndex] & 0x04) == 0;
		if (unread && !m_unReadMail.contains(no))
			m_unReadMail.add(no);
		else if (!unread)
			m_unReadMail.remove(no);
	}

	public void setUnreadAllMail(GameEngine engine) {
		m_unReadMail.clear();
		for (int i = 0; i < mailFlag.length; i++)
			setUnreadMail(engine, i);
	}
}
