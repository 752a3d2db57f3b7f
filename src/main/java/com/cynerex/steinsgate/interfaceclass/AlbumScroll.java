package com.cynerex.steinsgate.interfaceclass;

import org.kd.base.KDDirector;
import org.kd.layers.KDScrollView;

/**
 * Scroll area for one full image: 800x450, starting 15 logical pixels below the top.
 */
public class AlbumScroll extends KDScrollView
{
    public static final int AlbumPOSY   = 15;
    public static final int AlbumWidth  = 800;
    public static final int AlbumHeight = 450;
    public AlbumShow m_pParent;

    public	void	initAlbumScroll(AlbumShow pParent)
    {
    	setFrame(KDDirector.lp2px(0), KDDirector.lp2px(AlbumPOSY), KDDirector.lp2px(AlbumWidth), KDDirector.lp2px(AlbumHeight));
		m_pParent = pParent;
		// The image fills the area, so nothing scrolls: taps go on to AlbumShow's full-screen button.
		setIsTouchEnabled(false);
    }
}
