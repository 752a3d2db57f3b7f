/*
 * Renders a transparent debug overlay: a multi-line green text area listing layers and a one-line
 * header showing memory use and script position. initDebugView must run before the update methods,
 * because it stores the engine and creates both views that they write into. upDateData rebuilds
 * the whole layer listing from two node lists, with a divider carrying the capture layer's
 * debugInfo between them. updateSciptInfo rewrites only the header line.
 */
package com.cynerex.steinsgate.interfaceclass;

import com.cynerex.steinsgate.gameclass.BGLayer;
import com.cynerex.steinsgate.gameclass.CHALayer;
import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;

import java.util.List;

import org.kd.base.KDDirector;
import org.kd.layers.KDTextLabel;
import org.kd.layers.KDTextView;
import org.kd.layers.KDView;
import org.kd.nodes.KDNode;
import org.kd.types.kdColor3B;

//打印信息框
public class DebugView extends KDView {
	public GameEngine m_pEngine;

	public KDTextView debugContent;
	public KDTextLabel scriptInfo;

	/**
	 * Set to -1 by initLayout during initDebugView.
	 */
	public int m_nUpdateNo; // 更新次数

	public DebugView() {
		super();
	}

	public void initDebugView(GameEngine pEngine) {
		this.setFrame(KDDirector.lp2px(0.0f), KDDirector.lp2px(0.0f), KDDirector.lp2px(800.0f), KDDirector.lp2px(480.0f));
		m_pEngine = pEngine;

		this.setColor(kdColor3B.ccTRANSPARENT);
		this.setTag(61440);

		// initialize components
		initLayout();
		this.setIsTouchEnabled(false);

        debugContent = new KDTextView();
        // The text area starts 50 logical px down, below the 30 px header label placed at the top.
        debugContent.setFrame(KDDirector.lp2px(10.0f), KDDirector.lp2px(50.0f), KDDirector.lp2px(600.0f), KDDirector.lp2px(470.0f));
        debugContent.setFont("DroidSans", 16.0f);
        debugContent.setTextColor(kdColor3B.ccGREEN);
        debugContent.setColor(kdColor3B.ccTRANSPARENT);
        debugContent.setTextAlignment(KDTextLabel.TextAlignment.LEFT);
        debugContent.setOpacity(255);
		this.addSubview(debugContent);

		scriptInfo = new KDTextLabel();
		scriptInfo.setFrame(KDDirector.lp2px(10.0f), KDDirector.lp2px(0.0f), KDDirector.lp2px(780.0f), KDDirector.lp2px(30.0f));
		scriptInfo.setFont("DroidSans", 14.0f);
		scriptInfo.setTextColor(kdColor3B.ccGREEN);
		scriptInfo.setTextAlignment(KDTextLabel.TextAlignment.CENTER);
		scriptInfo.setColor(kdColor3B.ccTRANSPARENT);
		this.addSubview(scriptInfo);
	}

	public void initLayout() {
		m_nUpdateNo = -1;
	}

	/**
	 * Every entry in either list is cast to KDView, so a list holding any other node type throws.
	 * Each shown entry becomes "debugInfo(tag)", with BGLayer adding its imageBuffer and CHALayer
	 * its first image. For example, a BGLayer with debugInfo "bg", imageBuffer "a01" and tag 5
	 * prints "bg:a01(5)".
	 */
	public void upDateData(List<KDNode> pList, List<KDNode> pOtherList) {
		String infoStr = "";
		String debugInfo;
		KDView pView;
		if (pList != null) {
			// toArray gives a separate array, so the loop walks a snapshot rather than the live
			// list.
			Object[] pList_o = pList.toArray();
			for (Object object : pList_o) {
				pView = (KDView) object;
				debugInfo = (String) pView.getValue("debugInfo");
				if (pView instanceof BGLayer) {
					debugInfo = debugInfo + ":" + ((BGLayer)pView).imageBuffer;
				}
				else if (pView instanceof CHALayer) {
					debugInfo = debugInfo + ":" + ((CHALayer)pView).images[0];
				}

				// Hidden or fully transparent layers are left out. In this first list a null
				// debugInfo is still printed, as "null".
				if (pView.getVisible() != false && pView.getOpacity() != 0) {
					infoStr += String.format("%s(%d)\n", debugInfo, pView.getTag());
				}
			}
		}

		String cptNodeValue = "";
		// With no capture layer, the divider is printed with nothing between its dashes.
		if(m_pEngine.m_pDisplay.m_captureLayer != null){
			cptNodeValue = (String) m_pEngine.m_pDisplay.m_captureLayer.getValue("debugInfo");
		}
		infoStr += String.format("%s%s%s\n", "---------------", cptNodeValue, "------------------");

		if (pOtherList != null) {
			Object[] pList_o = pOtherList.toArray();
			for (Object object : pList_o) {
				pView = (KDView) object;
				debugInfo = (String) pView.getValue("debugInfo");
				if (pView instanceof BGLayer) {
					debugInfo = debugInfo + ":" + ((BGLayer)pView).imageBuffer;
				}
				else if (pView instanceof CHALayer) {
					debugInfo = debugInfo + ":" + ((CHALayer)pView).images[0];
				}

				// Only the second list skips entries whose debugInfo is null or empty. A BGLayer
				// or CHALayer never hits this, because the ":" suffix above always makes the
				// string non-null.
				if (debugInfo != null && debugInfo.length() != 0) {
					if (pView.getVisible() != false && pView.getOpacity() != 0) {
						infoStr += String.format("%s(%d)\n", debugInfo, pView.getTag());
					}
				}
			}
		}

		// The text is replaced each call rather than appended, so the view always shows only the
		// latest snapshot.
		debugContent.setString(infoStr);
	}

	public void updateSciptInfo(String script, int n) {
		// For example, script "s01" and n 12 produce "<memory use> s01 [12]". The label's text
		// field is assigned directly.
		scriptInfo.text = String.format("%s %s [%d]", GlobalMacro.getMemoryUse(), script, n);
	}
}
