package com.cynerex.steinsgate.interfaceclass;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;
import com.cynerex.steinsgate.otherclass.UIViewDraw;

import org.kd.base.KDDirector;
import org.kd.layers.KDButton;
import org.kd.nodes.KDImage;

/**
 * @ingroup KDInterface
 * @brief Music View Cell for Album Scene
 */
public class CellMusic extends UIViewDraw
{
	public static final int CELL_W = 930;	/**< @brief Width of Music View Cell  */
	public static final int CELL_H = 40;		/**< @brief Height of Music View Cell  */
	public static final int POS_Y = 27;			/**< @brief Y-Position of Music View Cell  */

	public KDButton		m_button;			/**< @brief Button of Music View Cell  */
	public GameEngine	m_pEngine;			/**< @brief Reference Pointer to Game Engine  */
	public MusicView	delegate;			/**< @brief Reference Pointer to Music View  */
	public boolean 		m_bSelected;		/**< @brief Select State of Music View Cell  */
	public int			m_nTag;				/**< @brief Tag of Music View Cell  */
	public String		m_strName;			/**< @brief Name of Music View Cell  */

	private Bitmap bitmap;
	private KDImage btnSelectImage;
	
	/**
	 * @protocol MusicCellProtocol  
	 * @brief Button Click Event Protocol
	 */
    public interface MusicCellProtocol 
    {
    	/**
    	 * @brief Event Method for Button Click
    	 * @param cell Button of Music View Cell
    	 * @param tag   Tag of CellMusic View
    	 * @return Void
    	 */
        public void musicCell(CellMusic cell, int tag);
    };
	
	/**
	 * @brief Comstructor Method
	 * @param pEngine  Reference Pointer to Game Engine
	 * @param nNo         Tag of CellMusic View
	 * @return Void
	 */
	public void initCellMusic(GameEngine pEngine, int nNo)
	{
		setFrame(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(CELL_W), KDDirector.lp2px(CELL_H));
		m_pEngine = pEngine;
		m_nTag = nNo;
		m_bSelected = false;
		btnSelectImage = KDImage.createImageWithFile("btnSelect");
		// Only the scaled copy is kept, at raw 930x40 pixels to match CELL_W x CELL_H without
		// lp2px. The source image is released at once, and the copy is recycled in cleanup.
		bitmap = Bitmap.createScaledBitmap(btnSelectImage.getBitmap(), CELL_W, CELL_H, true);
		KDImage.release(btnSelectImage);
		initLayout();
	}

	@Override
	public void draw(Canvas canvas)
	{
		canvas.save();
		setDrawOption(canvas);
		/********************    DrawCode Start    *****************************/
		if (m_nTag % 2 == 0)
		{
			canvas.drawARGB(0x7d, 0x12, 0x21, 0x3a);	
		}
		else
		{
			canvas.drawARGB(0x7d, 0x17, 0x2b, 0x49);	
		}
		if (m_bSelected)
		{
			// The selection overlay is drawn over the row colour and under the text.
			canvas.drawBitmap(bitmap, 0, 0, paint_);
		}

		paint_.setColor(0xffffffff);
		// Text uses raw pixel positions: number at x 15, duration at 45, title at 100, artist at
		// 370, baseline at POS_Y.
		paint_.setTextSize(17);

		// Shown 1-based: tag 0 shows "1".
		canvas.drawText(String.format("%d", m_nTag + 1), 15, POS_Y, paint_);

		if (GlobalMacro.ObjectToBoolean(m_pEngine.m_database.getBGMData(m_nTag, "Check")))
		{
			canvas.drawText(GlobalMacro.toStringAny(m_pEngine.m_database.getBGMData(m_nTag, "Duration")), 45, POS_Y, paint_);
			canvas.drawText(GlobalMacro.toStringAny(m_pEngine.m_database.getBGMData(m_nTag, "Title")), 100, POS_Y, paint_);
			canvas.drawText(GlobalMacro.toStringAny(m_pEngine.m_database.getBGMData(m_nTag, "Artist")), 370, POS_Y, paint_);
		}
		else
		{
			// Locked tracks show only "????" in the title column.
			canvas.drawText("????", 100, POS_Y, paint_);
		}
		/********************    DrawCode End    *****************************/

		canvas.restore();
	}
	
	/**
	 * @brief Layout Setting of View
	 * @return Void
	 */
	public void initLayout()
	{
		m_button = new KDButton();
		m_button.setFrame(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(CELL_W), KDDirector.lp2px(CELL_H));
		m_button.addTarget(this, "btnClick");
		m_button.setTag(m_nTag);
		addSubview(m_button);
		// The view hierarchy now holds the button, so m_button is null after init and must not be
		// used.
		m_button = null;
	}
	
	/**
	 * @brief Method for Cell Click Setting
	 * @param status 	Select state of Button
	 * @return Void
	 */
	public void setSelected(boolean status)
	{
		if (status)
		{
			// Selecting plays the track only if it is unlocked. Deselecting does not stop
			// playback.
			if (GlobalMacro.ObjectToBoolean(m_pEngine.m_database.getBGMData(m_nTag, "Check")))
			{
				m_pEngine.playBGM(GlobalMacro.toStringAny(m_pEngine.m_database.getBGMData(m_nTag, "BGMName")), -1);
			}
		}

		m_bSelected = status;
	}
	
	/**
	 * @brief Method for Button Click
	 * @param param Reference Pointer to Button
	 * @return Void
	 */
	public void btnClick(Object param)
	{
		// Reports the cell's view tag, which the caller sets, not m_nTag.
		delegate.musicCell(this, getTag());
	}
	
	@Override
	public void cleanup()
	{
		super.cleanup();
		// Bitmap is null after this, so draw must not run on a cleaned-up cell.
		bitmap.recycle();
		bitmap = null;
		GlobalMacro.releaseMemory("");
	}
}
