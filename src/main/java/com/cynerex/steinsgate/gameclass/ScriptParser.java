/*
 * Steps through a script held as a vector of text lines, where only lines beginning with "#"
 * (after trimming) are commands; m_nCurrentLine and m_strCurrentCommand together mark the
 * position. loadScript picks the lines (engine-held macrosys vectors, a supplied vector, or the
 * resource "<name>.src") and positions on the first command at or after a line, gotoLabel moves to
 * a named or relative label, and push/pop save and restore positions on two parallel stacks. For
 * scripts whose name starts with "SG", a per-line read-flag array is loaded from and saved to
 * "Save/<name>.chk" under the user path and consulted by isHadReaded. setParserState and
 * loadParserState move the position and run stack to and from the engine database.
 */
package com.cynerex.steinsgate.gameclass;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;

/**
 * 游戏脚本解析器
 */
public class ScriptParser {
	
	/**
	 * Number of bytes of m_pSGCheckFlag written to the .chk file; set to at least the line count
	 * of the SG script when its flags are loaded.
	 */
	public int m_nCheckFlagBufLen;
	/**
	 * One byte per script line, 1 meaning read and 0 unread; null until an SG script has been
	 * loaded.
	 */
	public byte m_pSGCheckFlag[];

	public String m_strCurrentScriptName;

	public Vector<String> m_arrCommands;

	public int m_nCurrentLine;

	/**
	 * SG script that owns the current flag array; it can differ from m_strCurrentScriptName while
	 * a macrosys or other script runs.
	 */
	public String m_SGName;

	public String m_strCurrentCommand;

	/**
	 * Holds "name:line" strings; scriptContentStack holds the matching line vectors, and push/pop
	 * keep both stacks in step.
	 */
	public Stack<Object> scriptRunStack;

	public Stack<Object> scriptContentStack;

	public GameEngine m_pEngine;

	public ScriptParser(GameEngine pEngine) {
		m_pEngine = pEngine;
		m_arrCommands = new Vector<String>();

		scriptRunStack = new Stack<Object>();
		scriptContentStack = new Stack<Object>();

		m_pSGCheckFlag = null;
		m_nCheckFlagBufLen = 0;
	}

	/**
	 * Returns whether the named script resource exists, logging the .src name when it does not.
	 */
	boolean fileChk(String fname)
	{
		boolean bCheck = GlobalMacro.checkResourceText(KDDirector.theApp, fname);
		
		if (!bCheck) {
			kdMacros.KDLOG("SteinsGate", "Failed load script...:" + fname + ".src");
			return false;
		}

		return true;
	}

	/**
	 * 跳过所有注释到下一条指令
	 */
	public void nextLine() {

		// 标记SG脚本中当前行为已读
		if(m_pSGCheckFlag != null && m_strCurrentScriptName.startsWith("SG")
			&& (m_nCurrentLine >= 0))
			m_pSGCheckFlag[m_nCurrentLine] = 1;
		
		m_nCurrentLine++;

		if (m_nCurrentLine < m_arrCommands.size()) {
			m_strCurrentCommand = m_arrCommands.get(m_nCurrentLine).trim();
			while (!m_strCurrentCommand.startsWith("#")) {
				m_nCurrentLine++;

				if (m_nCurrentLine < m_arrCommands.size()) {
					m_strCurrentCommand = m_arrCommands.get(m_nCurrentLine)
							.trim();
				} else {
					m_strCurrentCommand = null;
					break;
				}
			}

		} else {
			m_strCurrentCommand = null;
		}

	}
	
	/**
	 * Writes the first m_nCheckFlagBufLen flag bytes to Save/<m_SGName>.chk; failures are logged,
	 * not thrown.
	 */
	public void saveReadCheckData(){
		if(m_pSGCheckFlag == null)
			return;
		
		String cName = String.format(kdMacros.USER_PATH + "Save/" + "%s.chk", m_SGName);

		FileOutputStream os;
		try {
			os = new FileOutputStream(cName);
			os.write(m_pSGCheckFlag, 0, m_nCheckFlagBufLen);
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			kdMacros.KDLOGERROR("SteinsGate", "File:" + cName + " not found !!!");
		} catch (IOException e) {
			e.printStackTrace();
			kdMacros.KDLOGERROR("SteinsGate", "File:" + cName + " write failed !!!");
		}
		
		return;
	}
	
	/**
	 * Non-SG scripts always count as read; an SG script with no flag array counts as unread.
	 */
	public boolean isHadReaded(){
		Log.i("isHadReaded", String.format("size=%d m_nCurrentline=%d",
				m_pSGCheckFlag != null ? m_pSGCheckFlag.length : 0, m_nCurrentLine));
		
		if(m_strCurrentScriptName.startsWith("SG"))
		{
			if(m_pSGCheckFlag != null)
			{
				if(m_pSGCheckFlag[m_nCurrentLine] == 0x01)
					return true;
				else
					return false;
			}
			else
				return false;
		}
		
		return true;
	}

	/**
	 * 加载一个脚本文件。在调用前，注意保存原脚本的状态。
	 * 
	 * @param SGName
	 *            指定加载文件的名称。
	 * @param lineNum
	 *            从新脚本的第几行开始读取
	 * @param _arrCommands
	 */
	public boolean loadScript(String SGName, int lineNum,
			Vector<String> _arrCommands) {

		// A null name clears all position state and returns false.
		if (SGName == null) {
			m_arrCommands = null;
			m_strCurrentScriptName = null;
			m_strCurrentCommand = null;
			m_nCurrentLine = 0;
		} else {
			// Loading the script already current keeps the existing lines and only repositions.
			if (!GlobalMacro.CompareString(m_strCurrentScriptName, SGName)) {

				if (SGName.equals("macrosys")) {
					// Macrosys scripts use vectors held by the engine and never touch the read
					// flags.
					m_arrCommands = m_pEngine.macrosysScript;
				} else if (SGName.equals("macrosys2")) {
					m_arrCommands = m_pEngine.macrosys2Script;
				} else {
					if (_arrCommands == null) {
						if (!fileChk(SGName)) {
							return false;
						}

						m_arrCommands = GlobalMacro.getResourceText(
								KDDirector.theApp, SGName + ".src", "UTF-8");
					} else
						m_arrCommands = _arrCommands;

					// 切换到新的SG脚本时保存旧的已读标记并加载新的
					if(!GlobalMacro.CompareString(m_SGName, SGName) && SGName.startsWith("SG")){
						// Old flags are saved before the array is replaced, so progress in the
						// previous SG script is kept.
						saveReadCheckData();
						
						if(m_pSGCheckFlag != null){
							m_pSGCheckFlag = null;
							m_nCheckFlagBufLen = 0;
							m_SGName = null;
						}
						
						String checkPath = String.format(kdMacros.USER_PATH + "Save/" + "%s.chk", SGName);
						File cFile = new File(checkPath);
						if(cFile.exists() && cFile.length() != 0 ){
							// The array takes the larger of file length and line count. Example:
							// an 800-byte file for a 1000-line script gives 1000 bytes, the last
							// 200 left at zero by Java's array initialisation.
							m_nCheckFlagBufLen = (int)cFile.length();
							if(m_nCheckFlagBufLen < m_arrCommands.size())
								m_nCheckFlagBufLen = m_arrCommands.size();
							
							m_pSGCheckFlag = new byte[m_nCheckFlagBufLen];
							
							FileInputStream fInput;
							try {
								fInput = new FileInputStream(checkPath);
								fInput.read(m_pSGCheckFlag, 0, m_nCheckFlagBufLen);
								fInput.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								kdMacros.KDLOGERROR("SteinsGate", "File:" + checkPath + " not found !!!");
							} catch (IOException e) {
								e.printStackTrace();
								kdMacros.KDLOGERROR("SteinsGate", "File:" + checkPath + " read failed !!!");
							}
							
						}
						else{
							// No flag file, or an empty one, starts with all lines unread.
							m_nCheckFlagBufLen = m_arrCommands.size();
							m_pSGCheckFlag = new byte[m_nCheckFlagBufLen];
							GlobalMacro.memset(m_pSGCheckFlag, 0, m_nCheckFlagBufLen);
						}
						
						m_SGName = SGName;
						
						// m_strCurrentScriptName still names the script being left here, so moving
						// from MAIN00 into a new SG script autosaves to the auto-save slot.
						if(m_strCurrentScriptName != null && m_strCurrentScriptName.equals("MAIN00"))
							m_pEngine.saveGamePhase(Layout.AUTO_SAVE_SLOTNUM, true);
						
					}
				}
			}

			// Starting one line early lets nextLine land on lineNum itself when it is a command,
			// or else on the next command after it.
			m_nCurrentLine = lineNum - 1;
			m_strCurrentScriptName = SGName;
			this.nextLine();
			return true;
		}
		return false;
	}

	/**
	 * 加载一个脚本文件并跳转到指定标签。在调用前，注意保存原脚本的状态。
	 * 
	 * @param _strScriptName
	 *            指定加载文件的名称。如果为THIS的话，则不加载新脚本。
	 * @param strFlag
	 *            要跳转的标签。
	 * @param _arrCommands
	 */
	public boolean loadScript(String _strScriptName, String strFlag,
			Vector<String> _arrCommands) {
		if (!_strScriptName.equals("THIS")) {
			loadScript(_strScriptName, 0, _arrCommands);
		}
		// Restoring relies on a position the caller pushed earlier; the method still returns false
		// after restoring it.
		if (!gotoLabel(strFlag)) {// 如果没有找到label，则出栈恢复原脚本
			HashMap<String, Object> pDict = pop();
			String scriptName = (String) (pDict.get("SciptName"));
			Object nLine = pDict.get("lineNumber");
			Vector<String> strArr = (Vector<String>) pDict
					.get("ScriptContent");
			loadScript(scriptName, GlobalMacro.ObjectToInt(nLine), strArr);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 跳转到一个标签
	 * 
	 * @param strFlag
	 * @return
	 */
	public boolean gotoLabel(String strFlag) {
		String strCurCmd = null;
		int i = 0;
		// Relative jumps target anonymous labels written "#label @@...". The step count is the
		// index of 'f' in strFlag, so "@f" gives 1. The forward search starts at the current line
		// itself, and the final i-- undoes the i++ past the last label found.
		if (strFlag.startsWith("@")) {
			int nstep = strFlag.indexOf("f");
			if (nstep != -1) {// @12f

				i = m_nCurrentLine;
				while (nstep-- > 0)
				{
					int arrsize = m_arrCommands.size();
					for (; i < arrsize; i++) {
						strCurCmd = m_arrCommands.get(i);
						if (strCurCmd.startsWith("#label ")) {
							if (strCurCmd.substring(7, 9).equals("@@")) {
								break;
							}
						}
						strCurCmd = null;
					}
					if (strCurCmd == null) {
						kdMacros.KDLOGERROR("SteinsGate", "Error:" + "'" + strFlag
								+ "'-Unknown label.\n");
						return false;
					}
					i++;
				}
				if (strCurCmd == null) {
					kdMacros.KDLOGERROR("SteinsGate", "Error:" + "'" + strFlag
							+ "'-Unknown label.\n");
					return false;
				}
				i--;
			} else {// @34b
				// Backward form: the step count is the index of 'b', and each search starts one
				// line above the previous position. The loop's trailing i-- leaves i one line
				// above the label, which i++ restores.
				nstep = strFlag.indexOf("b");
				i = m_nCurrentLine;
				while (nstep-- > 0) {
					for (i = i - 1; i >= 0; i--)// 向前查找@@标签
					{
						strCurCmd = m_arrCommands.get(i);
						if (strCurCmd.startsWith("#label ")) {
							if (strCurCmd.substring(7, 7+2).equals("@@")) {
								break;
							}
						}
						strCurCmd = null;
					}
					if (strCurCmd == null) {
						kdMacros.KDLOGERROR(
								"SteinsGate",
								"Error:" + "'" + strFlag
										+ "'-Unknown label.\n");
						return false;
					}
					i--;
				}
				if (strCurCmd == null) {
					kdMacros.KDLOGERROR("SteinsGate", "Error:" + "'" + strFlag
							+ "'-Unknown label.\n");
					return false;
				}
				i++;
			}
		} else if (m_strCurrentScriptName.equals("macrosys")
				|| m_strCurrentScriptName.equals("macrosys2")) {
			// Macrosys labels come from the engine's table, keyed "script:LABEL" with the label in
			// upper case, instead of scanning lines.
			i = GlobalMacro.ObjectToInt(m_pEngine.macrosysLabelTable.get(String
					.format("%s:%s", m_strCurrentScriptName,
							strFlag.toUpperCase())));
		} else {
			// Scans the trimmed lines from the top and takes the first "#label" whose name
			// matches, ignoring case.
			i = 0;
			while (i < m_arrCommands.size()) {
				strCurCmd = m_arrCommands.get(i).trim();
				if (strCurCmd.startsWith("#label ")) {
					String strTmp = strCurCmd.substring(7).toUpperCase();// 转成大写
																			// 防止不同大小写导致的问题
					if (strTmp.equals(strFlag.toUpperCase())){
						break;
					}
				}
				strCurCmd = null;
				i++;
			}
			if (strCurCmd == null) {
				kdMacros.KDLOGERROR("SteinsGate",
						"Error:" + "'" + strFlag + "'-Unknown label.\n");
				return false;
			}
		}
		// i is the label line, which starts with "#", so nextLine from i-1 stops exactly on it.
		m_nCurrentLine = i - 1;
		 this.nextLine();
		return true;
	}

	/**
	 * 分析命令。 如果有分隔符的话以分隔符为基准。
	 */
	public Vector<String> parseCommand(String strCommand) {
		if (strCommand == null) {
			return null;
		} else {
			Vector<String> arrCommand = new Vector<String>();
			// The first whitespace token must start with '#', otherwise null is returned. The rest
			// of the string is split on commas without trimming. Example: "#bg 1, 2" gives "#bg",
			// "1", " 2"; a text with a leading blank gives an empty first token and an empty
			// vector.
			String subStrArr[] = strCommand.split("\\s+");
			if (subStrArr.length > 0) {
				String command = subStrArr[0];
				if (command.length() > 0) {
					if (command.charAt(0) == '#') {// 确认第一个字符是#
						arrCommand.add(command);
						String param = strCommand.substring(command.length())
								.trim();
						if (param.length() > 0) {
							subStrArr = param.split(",");
							if (subStrArr.length > 0) {
								for (int i = 0; i < subStrArr.length; i++) {
									arrCommand.add(subStrArr[i]);
								}
							}
						}

					} else
						arrCommand = null;

				}
			}
			return arrCommand;
		}

	}

	/**
	 * 保存现场。
	 */
	public void push() {
		// 需要缓存以下内容
		// 【当前脚本-scriptName】
		// 【当前行-LineNumber】
		// 【脚本语句-scriptStr】
		String position = String.format("%s:%d", m_strCurrentScriptName,
				m_nCurrentLine);
		// The content is pushed first, and the position is stored as text "name:line" so it can be
		// saved with the run stack.
		scriptContentStack.push(m_arrCommands);
		scriptRunStack.push(position);
	}

	/**
	 * 出栈 ,成功的话返回字典，失败的话返回null
	 */
	public HashMap<String, Object> pop() {
		if (scriptRunStack == null)
			return null;
		if (scriptRunStack.isEmpty())
			return null;

		String strData = scriptRunStack.pop().toString();
		Vector<String> arrCommand = null;
		try {
			// An empty content stack (as after loadParserState) is swallowed here, leaving the
			// content null, so the later loadScript reads the script from its file again.
			arrCommand = (Vector<String>) scriptContentStack.pop();
		} catch (Exception e) {
		}

		if (strData != null) {
			String[] values = strData.split(":");
			String scriptName = values[0];
			Integer nLine = Integer.parseInt(values[1]);
			HashMap<String, Object> pDict = new HashMap<String, Object>();
			pDict.put("SciptName", scriptName);
			pDict.put("lineNumber", nLine);
			pDict.put("ScriptContent", arrCommand);
			return pDict;
		}

		return null;
	}

	public void setParserState() {
		// The stack object itself is handed over, not copied; only names and lines go to the
		// database, never script contents.
		m_pEngine.m_database.currentScriptLine = m_nCurrentLine;
		m_pEngine.m_database.currentScriptName = m_strCurrentScriptName;

		m_pEngine.m_database.scriptRunStack = scriptRunStack;
	}

	public void loadParserState() {
		int nLine = m_pEngine.m_database.currentScriptLine;
		String scriptName = m_pEngine.m_database.currentScriptName;

		// Saved state carries no script contents, so the content stack restarts empty; loadScript
		// runs before the run stack is replaced.
		scriptContentStack = new Stack<Object>();
		
		loadScript(scriptName, nLine, null);
		scriptRunStack = m_pEngine.m_database.scriptRunStack;
	}
}
