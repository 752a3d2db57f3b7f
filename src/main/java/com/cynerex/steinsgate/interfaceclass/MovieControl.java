/*
 * Transparent full-screen 800x480 overlay tagged 768 that keeps a reference to the game engine;
 * initWithEngine sets frame, colour, tag and engine and returns the view.
 */
package com.cynerex.steinsgate.interfaceclass;

import com.cynerex.steinsgate.gameclass.GameEngine;
import com.cynerex.steinsgate.otherclass.UIViewDraw;

import org.kd.base.KDDirector;
import org.kd.types.CGPoint;
import org.kd.types.kdColor3B;

public class MovieControl extends UIViewDraw
{
    public GameEngine m_pEngine;
    public CGPoint beginPT;

    public Object initWithEngine(GameEngine engine)
    {
        setFrame(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(800), KDDirector.lp2px(480));
        setColor(kdColor3B.ccTRANSPARENT);
        setTag(768);

        m_pEngine = engine;
        return this;
    }
}
