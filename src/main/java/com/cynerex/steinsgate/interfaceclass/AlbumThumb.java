package com.cynerex.steinsgate.interfaceclass;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.gameclass.GlobalMacro;

import org.kd.base.KDDirector;
import org.kd.layers.KDButton;
import org.kd.layers.KDImageView;
import org.kd.layers.KDTextLabel;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.CGRect;
import org.kd.types.kdColor3B;

/**
 * @ingroup KDInterface
 * @brief Thumb View Define
 */
public class AlbumThumb extends KDView
{
	public static final int THUMB_WIDTH = 215;		/**< @brief Width Size of Thumb    */
	public static final int THUMB_HEIGHT = 110;		/**< @brief Height Size of Thumb   */

	/**
	 * @brief Rect Image of Image Property
	 */
	public static final int	IMAGE_RECT_X	= 194;
	public static final int	IMAGE_RECT_Y	= 110;
	public static final int	IMAGE_RECT_X1	= 775;
	public static final int	IMAGE_RECT_W	= 192;
	public static final int	IMAGE_RECT_H	= 108;

	/**
	 * @brief Number Property
	 */
	public static final int	NUM_X	= 95;
	public static final int	NUM_Y	= 62;
	public static final int	NUM_W	= 50;
	public static final int	NUM_H	= 20;
	
	public int		m_nPage;					/**< @brief Page    */
	public int		m_nThumbNo;					/**< @brief Tag of Thumb    */
	public GameEngine	m_pEngine;				/**< @brief Reference Pointer to Game Engine   */
	public AlbumPage 	m_pParent;				/**< @brief Reference Pointer to Album Scene   */
	
	/**
	 * @brief Comstructor Method
	 * @param pEngine Reference Pointer to Game Engine
	 * @param pParent Reference Pointer to AlbumPage
	 * @param nTumbNo Tag of Thumb
	 * @return Void
	 */
	public void initAlbumThumb(GameEngine pEngine, AlbumPage pParent, int nTumbNo)	
	{
		// The thumb's button takes this frame: a full-screen one would catch the taps of the whole page.
		setFrame(KDDirector.lp2px(0),KDDirector.lp2px(0),KDDirector.lp2px(THUMB_WIDTH),KDDirector.lp2px(THUMB_HEIGHT));
		m_pEngine = pEngine;
		setTag(nTumbNo);
		m_pParent = pParent;

		// Twelve thumbs per page: e.g. nTumbNo 27 gives page 2, slot 3, and page * 12 + slot gives
		// 27 back as the cgDataTable row.
		m_nPage = nTumbNo / AlbumPage.THUMB_COUNT_PER_PAGE;
		m_nThumbNo = nTumbNo % AlbumPage.THUMB_COUNT_PER_PAGE;		

		// cgDataTable has 77 rows (0 to 76), so from 77 on there is no row; these get only a
		// placeholder image, with no button and no counter.
		if (nTumbNo >= 77)
		{
			KDImageView	temp = new KDImageView();
			temp.initWithImage(KDImage.createImageWithFile("noThumb"));						
			addSubview(temp);
		}
		else
			initLayout();
	}
	
	/**
	 * Each row is {first event index, number of events}; e.g. {43,4} covers events 43 to 46. Rows
	 * are in thumb order, not in event order.
	 */
	public static final int [][] cgDataTable = {
		{0,1},{1,1},{2,1},{3,4},{7,1},{8,1},{9,1},{10,1},{11,2},{13,1},
		{14,1},{15,1},{16,2},{41,1},{43,4},{47,1},{49,1},{58,1},{50,1},
		{53,1},{59,1},{60,1},{54,1},{55,1},{56,1},{57,1},{61,1},{62,1},
		{63,2},{65,2},{67,3},{70,1},{71,1},{72,1},{73,1},{74,1},{75,1},
		{76,2},{78,1},{87,1},{79,1},{80,1},{81,1},{85,1},{86,1},{82,1},
		{83,2},{18,1},{19,1},{20,2},{22,1},{23,1},{24,2},{26,1},{27,1},
		{28,1},{29,1},{31,2},{40,1},{33,2},{35,3},{38,2},{88,1},{89,1},
		{90,1},{91,1},{92,2},{108,1},{94,2},{96,2},{98,1},{99,2},{101,1},
		{102,3},{105,2},{107,1},{109,2}
	};
	
	/**
	 * @brief Get Image of Tumb
	 * @return Image of Thumb
	 */
	public KDImage getAlbumThumbImage(boolean hightlightState)
	{
		CGRect		rtImage = new CGRect();
		KDImage		imgThumb = null;
		String	strImage;
		
		// Only the first event of the row decides whether the thumb shows its own image or the
		// unchecked one.
		int nIndex = cgDataTable[m_nPage * AlbumPage.THUMB_COUNT_PER_PAGE + m_nThumbNo][0];
		boolean bFlag = GlobalMacro.ObjectToBoolean(m_pEngine.m_database.getEvData(nIndex, "Check"));

		if(bFlag)
		{
			if(hightlightState)
			{
				strImage = String.format("albumpage%d_%d", m_nPage + 1, m_nThumbNo + 1);
				imgThumb = KDImage.createImageWithFile(strImage);
			}
			else
			{
				strImage = String.format("albumpage%d_%d_x", m_nPage + 1, m_nThumbNo + 1);
				imgThumb = KDImage.createImageWithFile(strImage);
			}
		}
		else
		{
			if(hightlightState)
			{
				strImage = "unCheckCG";
				imgThumb = KDImage.createImageWithFile(strImage);
			}
			else
			{
				strImage = "unCheckCG_x";
				imgThumb = KDImage.createImageWithFile(strImage);
			}
		}
		
		return imgThumb;
	}

	/**
	 * @brief Layout Setting of View
	 * @return Void
	 */
	public void initLayout()
	{
		KDButton		pButton;
		
		pButton = new KDButton();
		pButton.setFrame(getFrame());

		// The plain image is the Normal state and the "_x" variant is the Selected state.
		pButton.setImage(getAlbumThumbImage(true), KDButton.CotrolState.Normal);
		pButton.setImage(getAlbumThumbImage(false), KDButton.CotrolState.Selected);

		int nIndex = cgDataTable[m_nPage * AlbumPage.THUMB_COUNT_PER_PAGE + m_nThumbNo][0];
		boolean bFlag = GlobalMacro.ObjectToBoolean(m_pEngine.m_database.getEvData(nIndex, "Check"));

		pButton.setTag(2000);
		// Thumbs whose first event is unchecked still get a button, but clicking it does nothing.
		if (bFlag)
			pButton.addTarget(this, "btnClick");
		addSubview(pButton);
		
		KDTextLabel		lb;
		lb = new KDTextLabel();
		lb.setFrame(KDDirector.lp2px(NUM_X), KDDirector.lp2px(NUM_Y), KDDirector.lp2px(NUM_W), KDDirector.lp2px(NUM_H));
		lb.setTextColor(kdColor3B.ccWHITE);
		lb.setShadowColor(kdColor3B.ccGRAY);

		// Counts checked events over the row's range; e.g. {43,4} with two checked shows "2/4".
		int nTotal = cgDataTable[m_nPage * AlbumPage.THUMB_COUNT_PER_PAGE + m_nThumbNo][1];
		int nSolved = 0;
		for(int iEV = 0; iEV < nTotal; iEV ++ )
			if(GlobalMacro.ObjectToBoolean(m_pEngine.m_database.getEvData(nIndex + iEV, "Check")))
				nSolved ++;

		String strNum;
		// With nothing checked, the total is hidden as well.
		if (nSolved == 0)
			strNum = "?/?";
		else
			strNum = String.format("%d/%d", nSolved, nTotal);
		lb.text = strNum;
		addSubview(lb);
	}

	/**
	 * @brief Button Event
	 * @param param Reference Pointer to Button
	 * @return Void
	 */
	public void btnClick(Object param)
	{
		// Clicks act only in game phase 14, and pass the slot within the page (0 to 11), not the
		// overall thumb number.
		if(m_pEngine.getGamePhase() == 14)
		{
			m_pParent.showImage(m_nThumbNo);
		}
	}
}
