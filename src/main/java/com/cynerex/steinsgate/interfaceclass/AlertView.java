/*
 * Shows a modal message dialog over the full 800x480 logical screen and carries out the player's
 * answer. initAlertView stores the message type and text, then initLayout builds a background, a
 * centred message label and zero, one or two buttons, chosen by type. Each button calls back into
 * btnClick, which uses the type and the button tag (1002 for confirm, 1003 for cancel) to change
 * shared GameEngine state. That state includes the download phase, the current slot, the
 * downloader skip flag and the interrupt flag. kdKeyDown maps the back key onto the same outcomes,
 * and the delete-game type wipes the user data folder before closing the app.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.ResourceDownloader;

import java.io.File;

import org.kd.base.KDDirector;
import org.kd.config.kdMacros;
import org.kd.layers.KDAltasTextLabel;
import org.kd.layers.KDButton;
import org.kd.layers.KDImageView;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.CGPoint;
import org.kd.types.CGRect;
import org.kd.types.kdColor3B;

/**
 * @ingroup KDInterface
 * @brief AlertView definition for message
 */
public class AlertView extends KDView
{
	/**
	 * @brief Alert position of button
	 */
	public static final int BTN_POS_X = 226;					/**< @brief X-Position of button   */
	public static final int BTN_POS_Y = 260;					/**< @brief Y-Position of button   */
	/**
	 * Gap from one button's left edge to the next, so the two-button row sits at x = 226 and x =
	 * 226 + 183 = 409, leaving 183 - 142 = 41 between them.
	 */
	public static final int BTN_BTN_VS = 183;					/**< @brief Horizontal space between two button   */

	/**
	 * @brief Alert size of button
	 */
	public static final int BTN_BTN_W = 142;					/**< @brief Width of Button   */
	public static final int BTN_BTN_H = 48;						/**< @brief Height of Button   */
	
	int	BTN_POS0_X = 201;
	int	BTN_POS0_Y = 274;
	
	int BTN_POS1_X = 436;					/**< @brief X-Position of button   */
	int BTN_POS1_Y = 254;					/**< @brief Y-Position of button   */

	int BTN_POS2_X = 314;					/**< @brief X-Position of button   */
	int BTN_POS2_Y = 254;					/**< @brief Y-Position of button   */
	
	/**
	 * Message label frame in logical pixels, converted by lp2px when applied; the three-line case
	 * widens it upward.
	 */
	int MSG_POS_X = 105;
	int MSG_POS_Y = 190;
	int MSG_SIZE_W = 588;
	int MSG_SIZE_H = 65;
	
	int	m_nType = 0;								/**< @brief Type of Message    */
	String	m_strData;								/**< @brief Data of Message    */

	/**
	 * @brief Constructor of AlertView
	 * @param nType Type of Message
	 * @param strData Data string for message
	 * @return Void
	 */
	public void initAlertView(int nType, String strData)
	{
		// Covers the whole logical screen so the dialog sits over everything beneath it.
		setFrame(0,0,KDDirector.lp2px(800), KDDirector.lp2px(480));
		
		m_nType = nType;
		m_strData = strData;
		setTag(13568);		// Alert View			
		initLayout();
	}
	
	/**
	 * @brief Layout Setting of View
	 * @return Void
	 */
	void initLayout()
	{
		KDImageView		ivBackGround;
		KDButton		button;
		KDAltasTextLabel	ulMessage;

		// The engine comes from the shared director rather than a stored field, so the alert needs
		// no engine reference when it is created.
		GameEngine	pEngine = (GameEngine) KDDirector.sharedDirector().getGameEngine();
		
		// Index 0 titles the confirm button (tag 1002) and index 1 the cancel button (tag 1003).
		String	btnTitle[] = { "确定", "取消" };

		ivBackGround = new KDImageView();
		// The background is rescaled to a fixed 607x171 bitmap before it is wrapped, then centred
		// at logical (400,240).
		Bitmap temp = Bitmap.createScaledBitmap(KDImage.createImageWithFile("bgSysMes").getBitmap(), 607, 171, true);		
		ivBackGround.initWithImage(KDImage.createImageWithBitmap(temp));
		// Type 16 stretches the panel vertically by 20% to make room for its message.
		if (m_nType == 16)
			ivBackGround.setScaleY(1.2f);
		ivBackGround.setCenter(KDDirector.lp2px(400), KDDirector.lp2px(240));
		ivBackGround.setTag(1000);
		addSubview(ivBackGround);

		ulMessage = new KDAltasTextLabel();
		ulMessage.setFrame(KDDirector.lp2px(MSG_POS_X), KDDirector.lp2px(MSG_POS_Y), KDDirector.lp2px(MSG_SIZE_W), KDDirector.lp2px(MSG_SIZE_H));
		// Font size follows the number of lines: 1 gives 30, 2 gives 23 and 3 gives 20. Because
		// split drops trailing empty strings, "a\n" counts as one line, and four or more lines
		// keep the label's default font.
		if(m_strData.split("\n").length == 1)
			ulMessage.setFont(pEngine.m_fnMesFont.m_strFontPath, KDDirector.lp2px(30));
		else if(m_strData.split("\n").length == 2)
			ulMessage.setFont(pEngine.m_fnMesFont.m_strFontPath, KDDirector.lp2px(23));
		else if(m_strData.split("\n").length == 3)
		{
			// Moves the frame 20 up and makes it 20 taller, to y = 170 and height 85, so three
			// lines fit.
			ulMessage.setFrame(KDDirector.lp2px(MSG_POS_X), KDDirector.lp2px(MSG_POS_Y - 20), KDDirector.lp2px(MSG_SIZE_W), KDDirector.lp2px(MSG_SIZE_H + 20));
			ulMessage.setFont(pEngine.m_fnMesFont.m_strFontPath, KDDirector.lp2px(20));
		}
			
		ulMessage.setTextAlignment(KDAltasTextLabel.TextAlignment.CENTER);
		ulMessage.setShadowColor(kdColor3B.ccBLACK);
		ulMessage.setShadowOffset(1, CGPoint.make(1, 1));
		ulMessage.setLineBreak(true);
		ulMessage.setString(m_strData);
		
		ulMessage.setTag(1001);
		addSubview(ulMessage);
	
		// These types ask a yes/no question and get both buttons, type 11 gets none, and every
		// other type gets a single confirm button.
		if( m_nType == 1 || m_nType == 5 || m_nType == 7  || m_nType == 8 || m_nType == 9 || m_nType == 10 || m_nType == 12 || m_nType == 13 || m_nType == 14 || m_nType == 20)
		{
			for(int irow=0; irow<2; irow++)
			{
				CGRect	rtBtnFrame = CGRect.make(BTN_POS_X + irow*BTN_BTN_VS, BTN_POS_Y, BTN_BTN_W, BTN_BTN_H);
				
				button = new KDButton();
				button.setFrame(rtBtnFrame);
				button.titleLabel.setFrame(CGRect.make(0, 0, rtBtnFrame.size.width, rtBtnFrame.size.height));
				button.setColor(kdColor3B.ccBLUE);
				button.setTitle(btnTitle[irow], KDButton.CotrolState.Normal);
				button.addTarget(this, "btnClick");
				// The tags 1002 and 1003 are what btnClick reads to tell confirm from cancel.
				button.setTag(1002+irow);
				addSubview(button);
			}
		}
		else if(m_nType == 11)
		{
		
		}
		else
		{
			// The lone button sits at x = 314, between the two positions of the pair.
			CGRect	rtBtnFrame = CGRect.make(BTN_POS2_X, BTN_POS_Y, BTN_BTN_W, BTN_BTN_H);
		
			button = new KDButton();
			button.setFrame(rtBtnFrame);
			button.titleLabel.setFrame(CGRect.make(0, 0, rtBtnFrame.size.width, rtBtnFrame.size.height));
			button.setColor(kdColor3B.ccBLUE);
			button.setTitle(btnTitle[0], KDButton.CotrolState.Normal);
			button.addTarget(this, "btnClick");
			button.setTag(1002);
			addSubview(button);
		}
	}
		
	/**
	 * @brief Button Event
	 * @param param Reference Pointer to Button
	 * @return Void
	 */
	public void btnClick(Object param)
	{
		GameEngine	pEngine = (GameEngine) KDDirector.sharedDirector().getGameEngine();
		
		KDView	pButton = (KDView)param;		
		int	nTag = pButton.getTag();
		int	nCurrSlot = -1;
		// Taps are ignored while the display animates, but the interrupt flag below is still
		// cleared.
		if(!pEngine.m_pDisplay.isAnimating())
		{
			if(m_nType == 1)
			{
				if ( nTag == 1002 )
				{
					pEngine.m_pDisplay.removeAlertView();
					pEngine.m_resourcedownloader.m_bCheckResource = true;
				}
				else if ( nTag == 1003 )
				{
					// Cancelling is allowed only when m_nBuyin is positive, which skips the
					// download and resets the phase; otherwise the app closes.
					if (pEngine.m_resourcedownloader.m_nBuyin > 0) {
						ResourceDownloader.m_bDownLoadSkip = true;
						pEngine.m_pDisplay.removeAlertView();
						pEngine.m_nDownloadPhase = 0;
					} else
					KDDirector.theApp.finish();
				}
			}
			else if(m_nType == 3 || m_nType == 4)
			{
				pEngine.m_pDisplay.removeAlertView();
				pEngine.m_nDownloadPhase = 0;
			}
			else if(m_nType == 5 && nTag == 1003)
			{
				pEngine.m_pDisplay.removeAlertView();
			}
			else if(m_nType == 7)
			{
				if ( nTag == 1002 )
				{
					pEngine.returnPreview();
				}
				else if ( nTag == 1003 )
				{
					pEngine.m_pDisplay.removeAlertView();
				}
			}
			else if(m_nType == 8)
			{
				if ( nTag == 1002 )
				{
					// Only slots 0 to 29 advance, so after the increment the slot stays within 1
					// to 30, and phase 100 is then set while the alert remains on screen.
					if ((pEngine.m_nCurrSlot > -1)&&(pEngine.m_nCurrSlot < 30))
					{
						pEngine.m_nCurrSlot ++;
						pEngine.m_nDownloadPhase = 100;
					}	
				}
				else if ( nTag == 1003 )
				{
					pEngine.m_pDisplay.removeAlertView();
				}
			}
			else if(m_nType == 9)
			{
				if ( nTag == 1002 )
				{
					if( pEngine.m_nCurrSlot > -1 )
					{
						nCurrSlot = pEngine.m_nCurrSlot;
					}
					pEngine.m_pDisplay.removeAlertView();
					// Resets the current slot to -1, the value the other checks treat as no slot.
					pEngine.m_nCurrSlot = -1;
				}
				else if ( nTag == 1003 )
				{
					pEngine.m_pDisplay.removeAlertView();
				}
			}
			else if(m_nType == 10)
			{
				if ( nTag == 1002 )
				{
					if( pEngine.m_nCurrSlot > -1 )
					{
						nCurrSlot = pEngine.m_nCurrSlot;
					}
					pEngine.m_pDisplay.removeAlertView();
					pEngine.m_nCurrSlot = -1;
				}
				else if ( nTag == 1003 )
				{
					pEngine.m_pDisplay.removeAlertView();
				}
			}
			else if(m_nType == 11)
			{
				if ( nTag == 1002 )
					pEngine.m_pDisplay.removeAlertView();
				else if ( nTag == 1003 )
					pEngine.m_pDisplay.removeAlertView();
			}
			else if(m_nType == 12)
			{
				if ( nTag == 1002 )
				{
					pEngine.m_pDisplay.removeAlertView();
					// Phase 51 is set only after the alert is removed, so the next phase runs
					// without the dialog.
					pEngine.m_nDownloadPhase = 51;
				}
				else if ( nTag == 1003 )
				{
					pEngine.m_pDisplay.removeAlertView();
				}
			}
			else if(m_nType == 13)
			{
				if ( nTag == 1002 )
				{
					// Types 13 to 16 confirm the same way: skip the download and go back to phase
					// 0.
					ResourceDownloader.m_bDownLoadSkip = true;
					pEngine.m_pDisplay.removeAlertView();
					pEngine.m_nDownloadPhase = 0;
				}
				else if ( nTag == 1003 )
				{
					pEngine.m_pDisplay.removeAlertView();
				}
			}
			else if(m_nType == 14)
			{
				if ( nTag == 1002 )
				{
					ResourceDownloader.m_bDownLoadSkip = true;
					pEngine.m_pDisplay.removeAlertView();
					pEngine.m_nDownloadPhase = 0;
				}
				else if ( nTag == 1003 )
				{
					pEngine.m_pDisplay.removeAlertView();
				}
			}
			else if(m_nType == 15)
			{
				if ( nTag == 1002 )
				{
					ResourceDownloader.m_bDownLoadSkip = true;
					pEngine.m_pDisplay.removeAlertView();
					pEngine.m_nDownloadPhase = 0;
				}
				else if ( nTag == 1003 )
				{
					pEngine.m_pDisplay.removeAlertView();
				}
			}
			else if(m_nType == 16)
			{
				if ( nTag == 1002 )
				{
					ResourceDownloader.m_bDownLoadSkip = true;
					pEngine.m_pDisplay.removeAlertView();
					pEngine.m_nDownloadPhase = 0;
				}
				else if ( nTag == 1003 )
				{
					pEngine.m_pDisplay.removeAlertView();
				}
			}
			else if(m_nType == 20)		//delete game
			{
				if ( nTag == 1002 )
				{
					// Shows a waiting view, deletes the data and then closes the app; the early
					// return skips clearing the interrupt flag.
					pEngine.m_pDisplay.showWaittingView("Deleting...");
					initGameDatas();
					// No suspend save on the way out: it would write the deleted Save folder again.
					pEngine.m_bSuspend = false;
					KDDirector.theApp.finish();
					return;
				}
				else if ( nTag == 1003 )
				{
					pEngine.m_pDisplay.removeAlertView();
				}
			}
			else
			{
				// Any type not handled above closes the app on any button.
				KDDirector.theApp.finish();
				return;
			}
		}
		// Clears the interrupt flag on every path except the two that finish the app and return.
		pEngine.m_bInterruptMes = false;
	}
	
	/**
	 * @brief Event Method for Key Down
	 * @param keyCode Code of Event
	 * @param event    Event
	 */
	@Override
	public boolean kdKeyDown(int keyCode, KeyEvent event)
	{
		// Check CodeValue
		switch (keyCode)
		{
			// Menu and search are swallowed here and fall through to return true.
			case KeyEvent.KEYCODE_MENU:
				break;
			case KeyEvent.KEYCODE_SEARCH:
				break;
			case KeyEvent.KEYCODE_BACK:				
				GameEngine	pEngine = (GameEngine) KDDirector.sharedDirector().getGameEngine();
				
				// Back on type 1 acts like its cancel button; on every other type it just
				// dismisses the alert.
				if(m_nType == 1)
				{
					if (pEngine.m_resourcedownloader.m_nBuyin > 0) {
						ResourceDownloader.m_bDownLoadSkip = true;
						pEngine.m_pDisplay.removeAlertView();
						pEngine.m_nDownloadPhase = 0;
					} else
					KDDirector.theApp.finish();
				}
				else
					pEngine.m_pDisplay.removeAlertView();
				return false;
			default:
				break;
		}		
		return true;
	}
	
	/**
	 * Deletes a directory tree depth first: files and subdirectories are emptied before the
	 * directory itself, because File.delete cannot remove a non-empty directory. A path that does
	 * not exist is a no-op.
	 */
	public void deleteDir(String path) { 
		File file = new File(path); 
		if (!file.exists()) { 
		   return; 
		} 

		File[] contentFile = file.listFiles(); 
		int length = contentFile.length; 
		for (int i = 0; i < length; i++) { 
		   if (contentFile[i].isDirectory()) { 
		     deleteDir(contentFile[i].getAbsolutePath()); 
		   } else { 
		     contentFile[i].delete(); 
		   } 
		} 
		file.delete(); 
	}

	/**
	 * Deletes everything under the user data path, then stores an empty USER_PATH in the private
	 * preferences, with commit writing it synchronously before the app finishes.
	 */
	public void initGameDatas()
	{
		deleteDir(kdMacros.USER_PATH);
		
		SharedPreferences p = KDDirector.theApp.getSharedPreferences("O", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = p.edit();
		editor.putString("USER_PATH", "");
		editor.commit();
	}	

}
