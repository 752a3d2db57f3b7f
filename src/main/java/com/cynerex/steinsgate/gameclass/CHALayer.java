/*
 * Drives one character sprite layer from the game engine's script variables. Each layer reads a
 * block of 20 variables starting at CHAPOSX, 10 offset variables starting at CHAPOSX_OFS (both
 * derived from its index) and a visibility flag. loadCHA, loadFace and loadPose turn the stored
 * image name into up to three face frame names plus an optional overlay. drawCHA then runs
 * refreshLayout, which sets position, scale, rotation and insertion, followed by renderContent or
 * specialFade for an opacity or mask fade. With a positive fade time these steps queue actions
 * that startAnimation plays together while the current script is paused; mask fades blend a mask
 * into the character pixels natively and draw paints the result.
 */
package com.cynerex.steinsgate.gameclass;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.HashMap;
import java.util.Vector;

import org.kd.actions.base.KDAction;
import org.kd.actions.base.KDFiniteTimeAction;
import org.kd.actions.instant.KDCallFuncND;
import org.kd.actions.interval.KDFadeTo;
import org.kd.actions.interval.KDJumpTo;
import org.kd.actions.interval.KDMaskTo;
import org.kd.actions.interval.KDMoveTo;
import org.kd.actions.interval.KDRotateBy;
import org.kd.actions.interval.KDScaleTo;
import org.kd.actions.interval.KDSequence;
import org.kd.actions.interval.KDSpawn;
import org.kd.base.KDDirector;
import org.kd.config.kdMacros;
import org.kd.nodes.KDImage;
import org.kd.types.CGPoint;
import org.kd.types.CGRect;
import org.kd.types.CGSize;

public class CHALayer extends ImageViewObserver {

	/**
	 * Face frame names with suffixes a, b and c; index 0 is the base frame, and lip sync and idle
	 * animation only swap frames when all three are set.
	 */
	public String[] images = new String[3];
	public int m_nCHAIndex;

	public GameEngine m_pEngine;
	/**
	 * Fade counter a mask fade starts from; setMaskValue keeps it equal to the applied mask value,
	 * and chaSpecialFadeDidStop writes it back to variable CHAPOSX+14.
	 */
	public int nCurrentFadeCT;
	
	
	/**
	 * Native blend of the mask into orgData; setMaskValue copies orgData into maskedBitmap right
	 * after, so the blended pixels are expected back in that array.
	 */
	private static native void combineMask(int[] orgData, int[] maskData,
			int maskAlpha, int maskWidth, int maskHeight, int xOffset, int yOffset,
			int fadeRange);
	
	
	/**
	 * True while a cross-fade from insertLayerWithFade, removeFromParentAndCleanupWithFade or
	 * setVisible runs; the kdFadeChara callbacks clear it, and renderContent skips direct opacity
	 * changes while it is set.
	 */
	public boolean m_bAnimating = false;
	public int m_nCHASVar_CHAPOSX;
	public int m_nCHASVar_CHAPOSX_OFS;
	/**
	 * Pixel buffer reused across setMaskValue calls and reallocated only when width times height
	 * changes.
	 */
	public int[] m_nTmpImageData;

	// mask

	public String maskBuffer;
	/**
	 * Overlay image drawn bottom-centred on every face frame by getExImage; null means frames are
	 * loaded as they are.
	 */
	public String exImageName;
	/**
	 * Actions queued by refreshLayout and renderContent during one drawCHA; startAnimation plays
	 * them and animationDidStop empties the list.
	 */
	private Vector<KDFiniteTimeAction>	animationList;
		
	/**
	 * Display engine whose script was stopped when an animation began; it is handed to
	 * runScriptIfAnimationEnded when that animation ends.
	 */
	public GameEngine	m_StopedEngine;
	
	/**
	 * Flag m_nCHAIndex+2410 gates nearly every draw path in this class.
	 */
	private boolean FLAG(int x) {
		return m_pEngine.getFlag(x);
	}

	private int getIntVariable(int x) {

		return GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(x));
	}

	private String getStringVariable(int x) {

		return GlobalMacro.toStringAny(m_pEngine.getValueForVariable(x));
	}

	/**
	 * Must run before any other method, since animationList and m_pEngine stay null until here.
	 */
	public void initWithEngine(GameEngine engine, int index) {
		animationList = new Vector<KDFiniteTimeAction>();
		
		m_nCHAIndex = index;
		m_pEngine = engine;

		for (int i = 0; i < 3; i++) {
			images[i] = null;
		}

		nCurrentFadeCT = 0;
		// Example: index 2 gives variables 2640 to 2659 and offsets 1320 to 1329; setCHAIndex uses
		// the same formulas and must stay in step.
		m_nCHASVar_CHAPOSX = m_nCHAIndex * 20 + 2600;
		m_nCHASVar_CHAPOSX_OFS = m_nCHAIndex * 10 + 1300;

		maskBuffer = null;
	}
	
    // maximum fade counter per fade type
    int [] CHAFadeCTMAX =
    {
        0,
        256,
        256,
        400,
        256,
        256 + 15,
        255,
    };

	/**
	 * Looks up the table by the fade type in CHAPOSX+15; types 4 and 5 add the fade range from
	 * CHAPOSX+17. For example, type 5 with range 32 gives 256+15+32 = 303, and a type outside 0 to
	 * 6 throws an index exception.
	 */
	private int getFadeCTMax() {
		int fadetype = getIntVariable( m_nCHASVar_CHAPOSX + 15);
		int fadectMax = CHAFadeCTMAX[fadetype];
		if (fadetype == 4 || fadetype == 5) {
	        fadectMax += getIntVariable( m_nCHASVar_CHAPOSX + 17);
	    }
		
		return fadectMax;
	}
	
	public void setCHAIndex(int index) {
		m_nCHAIndex = index;
		m_nCHASVar_CHAPOSX = m_nCHAIndex * 20 + 2600;
		m_nCHASVar_CHAPOSX_OFS = m_nCHAIndex * 10 + 1300;
	}

	/**
	 * stopLipSync runs while images[0] is still set, so the base frame is put back before the
	 * names are cleared; maskBuffer is kept, so a loaded mask name survives a reset.
	 */
	public void resetCHALayer() {
		stopLipSync();
		unschedule("animateCharacter");

		exImageName = null;
		for (int i = 0; i < 3; i++) {
			images[i] = null;
		}

		setMaskImage(null);

	}

	/**
	 * Stores the name in CHAPOSX+18; only names starting with BGC or EVC_ reload frames right
	 * away, using the face number in CHAPOSX+12.
	 */
	public void loadCHA(String strImage) {
		m_pEngine.setOnlyVarValue(m_nCHASVar_CHAPOSX + 18, strImage);

		if (strImage.startsWith("BGC")) {
			int nFaceNo = getIntVariable(m_nCHASVar_CHAPOSX + 12);
			loadFace(nFaceNo);
		}
		if (strImage.startsWith("EVC_")) {
			int nFaceNo = getIntVariable(m_nCHASVar_CHAPOSX + 12);
			loadFace(nFaceNo);
		}
	}

	/**
	 * Rebuilds frame names from CHAPOSX+18. IBGC names append the face number ("IBGC1" with face 3
	 * gives "IBGC13"), and EVC_ names are used whole.
	 */
	public void loadFace(int nFaceNo) {
		resetCHALayer();

		String strImage = getStringVariable(m_nCHASVar_CHAPOSX + 18);

		if (strImage != null && !strImage.equals("NONE")) {
			if (strImage.startsWith("IBGC")) {
				images[0] = String.format("%s%d", strImage, nFaceNo);
			} else if (strImage.startsWith("EVC_")) {
				images[0] = strImage;
			} else {
				int nNo = nFaceNo;
				String name = strImage;

				// Names longer than seven characters carry their own number after index 7:
				// "ABCDEF_3" gives "ABCDEF03a", "ABCDEF03b" and "ABCDEF03c". A non-numeric tail
				// throws NumberFormatException.
				if (strImage.length() > 7) {
					nNo = Integer.parseInt(strImage.substring(7));
					name = strImage.substring(0, 6);
				}

				// The four-character prefix is replaced and the rest of the name is kept.
				if (name.startsWith("MAR_")) {
					name = "NAE_" + name.substring(4);
				}

				images[0] = String.format("%s%02da", name, nNo);
				images[1] = String.format("%s%02db", name, nNo);
				images[2] = String.format("%s%02dc", name, nNo);

				// A nonzero CHAPOSX+13 names the overlay, e.g. 2 with "ABCDEF" gives "ABCDEFX02".
				int ex = getIntVariable(m_nCHASVar_CHAPOSX + 13);
				if (ex != 0) {
					exImageName = String.format("%sX%02d", name, ex);
				} else {
					exImageName = null;
				}
			}

			// Before the layer is inserted its frame takes the base image size, so refreshLayout's
			// centring subtracts real half sizes.
			if (getParent() == null) {
				CGRect rect = getFrame();
				rect.size = getCHAImageSize();
				setFrame(rect);
			}

			if (FLAG(m_nCHAIndex + 2410)) {
				renderContent(0);
			}
		}
	}

	/**
	 * Only IBGC names with a pose above zero change anything; any other call leaves frames and
	 * state untouched.
	 */
	public void loadPose(int nPoseNo) {
		String strImage = getStringVariable(m_nCHASVar_CHAPOSX + 18);

		if (strImage != null && !strImage.equals("NONE")) {
			if (strImage.startsWith("IBGC") && nPoseNo > 0) {
				resetCHALayer();

				if (images[0] != null) {
					images[0] = null;
				}
				images[0] = String.format("%s%d", strImage, nPoseNo);
				exImageName = null;

				if (getParent() == null) {
					CGRect rect = getFrame();
					rect.size = getCHAImageSize();
					setFrame(rect);
				}

				if (FLAG(m_nCHAIndex + 2410)) {
					renderContent(0);
				}
			}
		}
	}


	/**
	 * Applies CHAPOSX position, zoom, rotation and priority plus any pending offsets. The layer is
	 * taken off its parent with cleanup false, and the getParent check below puts it back through
	 * insertLayer once the tag holds the priority from CHAPOSX+10.
	 */
	public void refreshLayout(int fadetime) {

		if (FLAG(m_nCHAIndex + 2410)) {
			super.removeFromParentAndCleanup(false);

			float nX = getIntVariable(m_nCHASVar_CHAPOSX + 0);
			float nY = getIntVariable(m_nCHASVar_CHAPOSX + 1);
			float nDZ = getIntVariable(m_nCHASVar_CHAPOSX + 4);
			float nZoomX = getIntVariable(m_nCHASVar_CHAPOSX + 5);
			float nZoomY = getIntVariable(m_nCHASVar_CHAPOSX + 6);
			int nPri = getIntVariable(m_nCHASVar_CHAPOSX + 10);

			int nAlpha = getIntVariable(m_nCHASVar_CHAPOSX + 7);

			float nXofs = getIntVariable(m_nCHASVar_CHAPOSX_OFS + 0);
			float nYofs = getIntVariable(m_nCHASVar_CHAPOSX_OFS + 1);

			float nZoomXofs = getIntVariable(m_nCHASVar_CHAPOSX_OFS + 5);
			float nZoomYofs = getIntVariable(m_nCHASVar_CHAPOSX_OFS + 6);

			float alpha_ofs = getIntVariable(m_nCHASVar_CHAPOSX_OFS + 7);

			CGSize CHAImageSize = getCHAImageSize();

			// For non-BGC images y gains hdiff - gdiff = 300 - height/2; a 900-high image moves by
			// 450 - 600 = -150.
			float hdiff = CHAImageSize.height / 2;
			float gdiff = CHAImageSize.height - 300;

			CGPoint pos;

			String strImage = getStringVariable(m_nCHASVar_CHAPOSX + 18);
			if (strImage.startsWith("BGC")) {
				// Script coordinates are scaled by 0.625 before lp2px, so x plus offset of 640
				// becomes 400, minus half the frame width to centre the layer.
				pos = CGPoint.make(KDDirector.lp2px((nX + nXofs) * 0.625f) - getFrame().size.width / 2,
						KDDirector.lp2px((nY + nYofs) * 0.625f) - getFrame().size.height / 2);
			} else {
				pos = CGPoint.make(KDDirector.lp2px((nX + nXofs) * 0.625f) - getFrame().size.width / 2,
						KDDirector.lp2px((nY + nYofs) * 0.625f) + (hdiff - gdiff) - getFrame().size.height / 2);
			}
            setTag(nPri); 
            
            // Zoom is kept in thousandths: 1000 plus an offset of 500 gives a scale of 1.5.
            float sx = (nZoomX + nZoomXofs) / 1000.0f;
            float sy = (nZoomY + nZoomYofs) / 1000.0f;
            		
			if (fadetime > 0) {
				
				// The one-second durations are placeholders; startAnimation sets the spawned
				// group's duration to the fade time.
				KDMoveTo move = KDMoveTo.action(1.0f, pos);
				KDScaleTo scale = KDScaleTo.action(1.0f, sx, sy);
				// The turn is taken from the current angle, so the layer ends at nDZ.
				KDRotateBy rot = KDRotateBy.action(1.0f, nDZ - getRotation());
				
				animationList.add(move);
				animationList.add(scale);
				animationList.add(rot);
			} else {
				setScale(sx, sy );
				setRotation(nDZ);
				setPosition( pos );
			}
			
			if (getParent() == null) {
				m_pEngine.m_pDisplay.insertLayer(this);
				
				insertLayerWithFade();
			}
			// clear position offset

			m_pEngine.setOnlyVarValue(m_nCHASVar_CHAPOSX + 0, nXofs + nX);
			m_pEngine.setOnlyVarValue(m_nCHASVar_CHAPOSX + 1, nYofs + nY);
			m_pEngine.setOnlyVarValue(m_nCHASVar_CHAPOSX + 5, nZoomXofs + nZoomX);
			m_pEngine.setOnlyVarValue(m_nCHASVar_CHAPOSX + 6, nZoomYofs + nZoomY);
			m_pEngine.setOnlyVarValue(m_nCHASVar_CHAPOSX + 7, nAlpha + alpha_ofs);

			// Offsets were folded into the base values above and are zeroed here, so a later
			// refreshLayout does not apply them twice.
			m_pEngine.setOnlyVarValue(m_nCHASVar_CHAPOSX_OFS + 0, 0);
			m_pEngine.setOnlyVarValue(m_nCHASVar_CHAPOSX_OFS + 1, 0);
			m_pEngine.setOnlyVarValue(m_nCHASVar_CHAPOSX_OFS + 5, 0);
			m_pEngine.setOnlyVarValue(m_nCHASVar_CHAPOSX_OFS + 6, 0);
			m_pEngine.setOnlyVarValue(m_nCHASVar_CHAPOSX_OFS + 7, 0);
		}
	}

	/**
	 * Sets a mask name only for fade types 4 and 5 with a nonzero mask number in CHAPOSX+16, e.g.
	 * 7 gives "mask07"; otherwise maskBuffer keeps its value.
	 */
	public void loadMaskImage() {
		int maskNo = getIntVariable(m_nCHASVar_CHAPOSX + 16);
		if (maskNo != 0) {
			int nMaskType = getIntVariable(m_nCHASVar_CHAPOSX + 15);
			if (nMaskType == 5 || nMaskType == 4) {
				maskBuffer = String.format("mask%02d", maskNo);
			}
		}
	}

	/**
	 * Chooses the image, mask and target opacity from the fade type. Type 1 uses the fade counter
	 * as alpha, types 0, 4 and 5 use alpha plus offset (4 and 5 also apply the mask), and other
	 * types only clear the mask and keep the current opacity. The result is clamped, then queued
	 * as a fade or set directly.
	 */
	public void renderContent(int fadetime) {

		if (FLAG(m_nCHAIndex + 2410)) {
			// 現在のフェードカウンターBuffer
			int fadeCT = getIntVariable(m_nCHASVar_CHAPOSX + 14);
			// キャラのALPHA値
			int alpha = getIntVariable(m_nCHASVar_CHAPOSX + 7);
			// キャラのALPHAオフセット値
			int alpha_ofs = getIntVariable(m_nCHASVar_CHAPOSX_OFS + 7);
			int newAlpha = getOpacity();
			// FADEカウンターを現在の値として保存する
			nCurrentFadeCT = fadeCT;

			int nFadeType = getIntVariable(m_nCHASVar_CHAPOSX + 15);

			switch (nFadeType) {
			case 4:
			case 5:
				// Runs after nCurrentFadeCT is taken from CHAPOSX+14, since setCHAMask applies
				// that counter as the mask value.
				setCHAMask();
				newAlpha = alpha + alpha_ofs;
				break;
			case 1:
				newAlpha = fadeCT;
				setCHAImage();
				setMaskImage(null);	
				break;
			case 0:
				newAlpha = alpha + alpha_ofs;
				setCHAImage();
				setMaskImage(null);	
				break;
			default:
				setMaskImage(null);
				break;
			}

			newAlpha = GlobalMacro.checkOpacity(newAlpha);

	
			log(String.format("rendercontent (%d, %d), nCurrentFadeCT=%d", 
					getOpacity(), newAlpha,
					nCurrentFadeCT));

			if (fadetime > 0) {

				float duration = GlobalMacro.floatFadeTime(fadetime);

				KDFadeTo action = KDFadeTo.action(duration, newAlpha);
				
				animationList.add(action);
			} else {
				// While a cross-fade runs its target came from getAlphaLikeRendercontent, so
				// setting opacity here would break the running fade.
				if (!m_bAnimating) {
					setOpacity(newAlpha);
				}
			}
		}
	}

	/**
	 * Repeats renderContent's opacity choice without touching images, mask or nCurrentFadeCT, and
	 * returns 255 when the flag is clear; the two switches must stay in step.
	 */
	public int getAlphaLikeRendercontent() {
		
		int result = 255;

		if (!FLAG(m_nCHAIndex + 2410)) {
			result = 255;
		}
		else {
			// 現在のフェードカウンターBuffer
			int fadeCT = getIntVariable(m_nCHASVar_CHAPOSX + 14);
			// キャラのALPHA値
			int alpha = getIntVariable(m_nCHASVar_CHAPOSX + 7);
			// キャラのALPHAオフセット値
			int alpha_ofs = getIntVariable(m_nCHASVar_CHAPOSX_OFS + 7);
			result = getOpacity();

			int nFadeType = getIntVariable(m_nCHASVar_CHAPOSX + 15);

			switch (nFadeType) {
			case 4:
			case 5:
				result = alpha + alpha_ofs;
				break;
			case 1:
				result = fadeCT;
				break;
			case 0:
				result = alpha + alpha_ofs;
				break;
			default:
				break;
			}

			result = GlobalMacro.checkOpacity(result);
		}
		
		return result;
	}

	/**
	 * nDef 0 aims the counter in CHAPOSX+14 at 0, any other value at the fade maximum. With no
	 * fade time the target is stored and drawn at once. Otherwise nCurrentFadeCT starts at the
	 * opposite end, e.g. 0 rising to 288 for type 4 with range 32, and a negative time becomes 16.
	 */
	public void CHAfadeSub(int nDef, int fadetime) {
		getIntVariable(m_nCHASVar_CHAPOSX + 15);

		if (fadetime == 0) {
			if (nDef == 0) {
				m_pEngine.setOnlyVarValue(m_nCHASVar_CHAPOSX + 14, 0);
			} else {
				m_pEngine.setOnlyVarValue(m_nCHASVar_CHAPOSX + 14, getFadeCTMax());
			}
			drawCHA(0);
		} else {
			if( fadetime < 0 ) fadetime = 16;
			
			if (nDef == 0) {
				nCurrentFadeCT = getFadeCTMax();
				m_pEngine.setOnlyVarValue(m_nCHASVar_CHAPOSX + 14, 0);
			} else {
				nCurrentFadeCT = 0;
				m_pEngine.setOnlyVarValue(m_nCHASVar_CHAPOSX + 14, getFadeCTMax());
			}
			
			drawCHA( fadetime );
		}
	}

	/**
	 * The image is set before the mask because setMaskImage keeps mask data only while an image
	 * exists.
	 */
	private void setCHAMask() {
		
		setCHAImage();
		
		if (maskBuffer == null) {
			loadMaskImage();
		}

		if (maskBuffer != null) {
			KDImage pMask = KDImage.createImageWithFile(maskBuffer);

			setMaskImage(pMask);
			setMaskValue(GlobalMacro.checkMaskValue(nCurrentFadeCT));
		} else {
			setMaskImage(null);
		}
	}
	
    /**
     * Shows the start counter through renderContent, then animates the mask from nCurrentFadeCT to
     * the end counter read from CHAPOSX+14. The variable is set back to the start value first so
     * renderContent reads it; chaSpecialFadeDidStop stores the final counter. While skipping the
     * fade is drawn at once.
     */
    public void specialFade(int dt)	// fade time
    {
        if(m_pEngine.isSkipping())
            dt = 0;
        
        if (dt != 0)
        {
            int nEndFadeCT = getIntVariable(m_nCHASVar_CHAPOSX + 14);
            m_pEngine.setOnlyVarValue(m_nCHASVar_CHAPOSX + 14, nCurrentFadeCT);
        
            renderContent(dt);
            
            if (getImage() != null && maskBuffer != null)
            {
                // The script stays paused until chaSpecialFadeDidStop hands this engine back.
                m_StopedEngine = m_pEngine.m_pDisplay.m_pCurrentEngine; 
                m_StopedEngine.stopScript();
                
                log(String.format("Special fade (%d, %d)", nCurrentFadeCT, nEndFadeCT));

            	KDMaskTo pActionMaskTo = KDMaskTo.action(GlobalMacro.floatFadeTime(dt),
            			GlobalMacro.checkMaskValue(nEndFadeCT));
            	
            	runAction(KDSequence.actions(
            			pActionMaskTo,
            			KDCallFuncND.action(this, "chaSpecialFadeDidStop", m_StopedEngine)));
            }
        }
        else
        {
          renderContent(0);
        }
    }
    
    /**
     * Ticks once a second and stops itself once variable m_nCHAIndex+2870 reads 0xFFFF; it cycles
     * through frames 0, 1 and 2.
     */
    public void animateCharacter(float dt)
    {
        if(GlobalMacro.ObjectToInt(m_pEngine.getValueForVariable(m_nCHAIndex + 2870)) == 0xFFFF)
        {
            unschedule("animateCharacter");
            return;
        }
        
        if(images[2] != null && images[1] != null && images[0] != null)
        {
            if(iFace >= 3){
                iFace = 0;
            }
            
            if(exImageName == null)
            {
            	setImage(KDImage.createImageWithFile(images[iFace]));
            }
            else
            {
            	setImage(getExImage(images[iFace]));
            }
                        
            iFace++;
        }
        
    }

    /**
     * The old timer is removed first so repeated calls never stack two timers.
     */
    public void startLipSync()
    {
        unschedule("redrawFace");
        
        schedule("redrawFace", 0.13f);
    }
    
    /**
     * Puts the base frame back so the mouth does not stay open after lip sync.
     */
    public synchronized void stopLipSync()
    {
    	unschedule("redrawFace");

		if (images[0] != null) {
			setCHAImage();
		}

		if (m_pEngine.isSkipping()) {
		}
    }

	/**
	 * Main redraw entry. The fade type and the 2870 variable are read before any change, and
	 * skipping forces an immediate draw. When visible, the layout and content steps queue actions
	 * that start together, and the idle timer restarts unless the 2870 variable is 0xFFFF. When
	 * hidden, timers and mask are cleared and the layer fades out and is removed.
	 */
	public void drawCHA(int fadetime) {
		int nFadeType = getIntVariable(m_nCHASVar_CHAPOSX
				+ 15);
		int nAnime = getIntVariable(m_nCHAIndex + 2870);

		setValue("redrawGLContent", null);

		if (m_pEngine.isSkipping())
			fadetime = 0;

		if (FLAG(m_nCHAIndex + 2410)) {
			refreshLayout(fadetime);
			if (nFadeType == 1 || nFadeType == 0) {
				renderContent(fadetime);
			} else {
				specialFade(fadetime);
			}

			if (fadetime > 0) {
				startAnimation(fadetime);
			}
			if (nAnime != 0xFFFF) {
				unschedule("animateCharacter");
				
				schedule("animateCharacter", 1.0f);
			}
		} else {
			unschedule("animateCharacter");
			stopLipSync();
			setMaskImage( null );
			removeFromParentAndCleanupWithFade( false ); 
		}

		m_pEngine.m_pDisplay.drawPhoneCapture();
	}

	/**
	 * Empties the queue for the next drawCHA, clears the display flag m_nCHAIndex+8 set in
	 * startAnimation, and resumes the paused script.
	 */
	public void animationDidStop(Object node, Object data) {
		animationList.clear();
		
		m_pEngine.m_pDisplay.resetAnimateFlagWithIndex(m_nCHAIndex + 8);
		m_pEngine.m_pDisplay.runScriptIfAnimationEnded(m_StopedEngine);
	}
	
	public void chaSpecialFadeDidStop(Object node, Object data) {
		m_pEngine.setOnlyVarValue(m_nCHASVar_CHAPOSX + 14, nCurrentFadeCT);
		
		m_pEngine.m_pDisplay.runScriptIfAnimationEnded(m_StopedEngine);
	}
	
    //////////////////////////////////////////////////////////////////////
    // インターフェイス
    
    // キャラクターを震わせる
    public void shakeCHA()
    {
      // Jumps from the current position back to it, so the layer ends where it started.
      KDJumpTo action = KDJumpTo.action_3(0.6f, getPosition(), 5.0f, 20);
      runAction(action); 
    }
    
    
    private static int iLipSyncFace = 0;
    
    private static int iFace = 0;
    
    /**
     * Picks the frame from voice strength: above 30 gives frame c, above 7 frame b, otherwise
     * frame a, so 20 gives index 1.
     */
    public synchronized void redrawFace(float t)
    {
        if(images[2] != null && images[1] != null && images[0] != null)
        {
            if(m_pEngine.isSkipping())
            {
                stopLipSync();
            }
            else
            {
                int db = m_pEngine.m_sndVOC.voiceStrength;
                if( db > 30)
                {
                    iLipSyncFace = 2;
                }   
                else if (db > 7)
                {
                    iLipSyncFace = 1;
                }
                else
                {
                    iLipSyncFace = 0;
                }
                
                if(exImageName == null)
                {
                	setImage(KDImage.createImageWithFile(images[iLipSyncFace]));                    
                }
                else
                {
                	setImage(getExImage(images[iLipSyncFace]));
                }
            }
        }
        
    }
    
    
	/**
	 * Without a masked bitmap the current image is returned as is; otherwise draw is replayed into
	 * a fresh bitmap of the image size so the masked look is captured.
	 */
	public KDImage	capture() {
		KDImage image = null;
		
		if (maskedBitmap == null )
		{
			image = getImage();
		}
		else
		{
			CGSize size = getImage().getImageSize();
			
			Bitmap tmpBitmap = Bitmap.createBitmap(KDDirector.lp2px(size.width),
												   KDDirector.lp2px(size.height),
												   Bitmap.Config.ARGB_8888);
			
			Canvas canvas = new Canvas(tmpBitmap);
			
			draw(canvas);
			
			image = KDImage.createImageWithBitmap(tmpBitmap);	
		}
		
		return image;
	}    
    
    
	/**
	 * Does nothing, but the format strings passed to it are still built.
	 */
	private void log(String value) {  }
	
	/**
	 * Loads the base frame only to read its size and releases it; with no base name the size is 0
	 * by 0.
	 */
	private CGSize getCHAImageSize() {
		CGSize result = CGSize.make(0.0f, 0.0f);
		
		if( images[0] != null )
		{
			KDImage tmpImage = KDImage.createImageWithFile(images[0]);
			if( tmpImage.getImageSize() != null ) {
				result = tmpImage.getImageSize();
			}
			KDImage.release(tmpImage);
		}
		
		return result;
	}
	
	/**
	 * Composites the overlay centred horizontally and aligned to the bottom: a 600 by 900 frame
	 * with a 200 by 100 overlay places it at (200, 800). Both source images are released, and the
	 * caller owns the result.
	 */
	private KDImage		getExImage(final String chrImageName) {
		KDImage chaImage = KDImage.createImageWithFile(chrImageName);
		KDImage exImage = KDImage.createImageWithFile(exImageName);
		
		Bitmap tmpBitmap = Bitmap.createBitmap(KDDirector.lp2px(chaImage.getImageSize().width),
											   KDDirector.lp2px(chaImage.getImageSize().height),
											   Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(tmpBitmap);
		
		if (chaImage != null) {
			canvas.drawBitmap(chaImage.getBitmap(), 0.0f, 0.0f, paint_);
		}
	
		if (exImage != null) {
			canvas.drawBitmap(exImage.getBitmap(),
							  (chaImage.getImageSize().width - exImage.getImageSize().width) / 2.0f,
							  chaImage.getImageSize().height - exImage.getImageSize().height,
							  paint_);
		}
		
	
		KDImage result = KDImage.createImageWithBitmap(tmpBitmap);
	
    	chaImage.release();
    	exImage.release();
    	
    	return result;
    }
    
    /**
     * Prefers the composited frame when an overlay is named; with no base name the image is
     * cleared.
     */
    private void setCHAImage() {
		if (images[0] != null) {
			if (exImageName == null) {
				setImage( KDImage.createImageWithFile(images[0]));
			} else {
				setImage( getExImage(images[0]));
			}
		} else {
			setImage(null);
		}
    }
    
    /**
     * Keeps nCurrentFadeCT equal to the mask value, then rebuilds maskedBitmap. The native
     * threshold is 255 minus range plus value, so range 32 and value 100 give 123. Negative mask
     * offsets become positive pixel offsets into the mask.
     */
    @Override
    public void	setMaskValue(float maskValue) {
        super.setMaskValue(maskValue);
        this.maskValue = maskValue;
        nCurrentFadeCT = (int)this.maskValue;

        if (getImage() != null && maskData != null) {
        	int fadeRange = getIntVariable( m_nCHASVar_CHAPOSX + 17);
            maskValue = 255 - (fadeRange + maskValue);

            int xOffset = 0;
            int yOffset = 0;

            if (maskOffset.x < 0) {
            	xOffset = Math.abs((int)maskOffset.x);
            }
            if (maskOffset.y < 0) {
            	yOffset = Math.abs((int)maskOffset.y);
            }

            int width = (int)getImage().getImageSize().width;
            int height = (int)getImage().getImageSize().height;

            if (m_nTmpImageData == null || m_nTmpImageData.length != (width * height)) {
            	m_nTmpImageData = new int[width * height];
            }
            orgData = getImage().getARGBData(m_nTmpImageData, width, height);


            combineMask(orgData, maskData, (int)maskValue,
            		KDDirector.lp2px(800.0f), KDDirector.lp2px(450.0f),
            		xOffset, yOffset,
            		fadeRange);

            // Created once at content size and refilled on each call; setMaskImage(null) and draw
            // recycle it.
            if (maskedBitmap == null) {
            	maskedBitmap = Bitmap.createBitmap((int)getContentSize().width, (int)getContentSize().height, Bitmap.Config.ARGB_8888);
            }
            
            maskedBitmap.setPixels(orgData, 0, (int)getContentSize().width, 0, 0,(int)getContentSize().width, (int)getContentSize().height);

            orgData = null;
        }
    }
    
    /**
     * Accepts a mask only if it covers at least 800 by 450 logical units; a smaller one is logged
     * and any earlier maskData stays. The mask image is released after its pixels are read.
     */
    @Override
    public void setMaskImage(final KDImage maskImage) {
		if (maskImage != null && getImage() != null) {

			if( maskImage.getImageSize().width >= KDDirector.lp2px(800.0f) 
			 && maskImage.getImageSize().height >= KDDirector.lp2px(450.0f) )
            {
                maskData = maskImage.getARGBData();
            }
			else
			{
				kdMacros.KDLOGERROR("SteinsGate", "mistake mask size");
			}
			
            KDImage.release(maskImage);
		}
		else
		{
			// A null mask, or no image, clears every piece of mask state. The masked bitmap is
			// recycled so draw falls back to the plain image, and a mask given without an image
			// is released.
			KDImage.release(maskImage);
			maskValue = 0;
			
			maskData = null;

			if (maskedBitmap != null) {
				maskedBitmap.recycle();
				maskedBitmap = null;
			}

			orgData = null;

			maskOffset = CGPoint.zero();	
		}
    }	
  
    // 基準となるデフォルトの描画コード
    @Override
    public void	draw(final Canvas canvas) {
        // With no mask data the plain image is drawn and a leftover masked bitmap is freed; with
        // mask data only maskedBitmap is drawn, and nothing shows until it is built.
        canvas.save();
        
        int opacity = setDrawOption(canvas);
        
        if( getImage() == null || opacity == 0)
        {
        	canvas.restore();
        }
        else
        {
        	paint_.setFilterBitmap(true);
        	paint_.setDither(true);
        
			if( maskData == null && getImage() != null && getImage().getBitmap() != null)
			{
				canvas.drawBitmap(getImage().getBitmap(), 0, 0, paint_);
	
				if( maskedBitmap != null )
				{
					maskedBitmap.recycle();
					maskedBitmap = null;		
				}
			}
			else
			{
				if (maskedBitmap != null)
				{
					canvas.drawBitmap(maskedBitmap, 0, 0, paint_);
				}
			}
		
			canvas.restore();

        }
    }
    

	/**
	 * Runs every queued action at once in a spawn, or the single action alone, with the duration
	 * set to the fade time. It stops the current script and sets the display flag m_nCHAIndex+8;
	 * animationDidStop undoes both.
	 */
	private void startAnimation(int fadetime) {
		int size = animationList.size();

		if (size >= 1) {
			KDFiniteTimeAction[] otherActions = new KDFiniteTimeAction[size - 1];
			for (int i = 1; i < size; i++) {
				otherActions[i - 1] = animationList.get(i);
			}

			KDAction action = null;
			KDFiniteTimeAction spawn = null;
			
			if (size > 1) {
				spawn = KDSpawn.actions(animationList.get(0), otherActions);
			}
			else {
				spawn = animationList.get(0);
			}

			String printstr = "";

			for (int i = 0; i < size; ++i) {
				printstr += animationList.get(i).getClass().getName() + " ";
			}
			log(String.format("animation size=%d %s", size, printstr));

			spawn.setDuration(GlobalMacro.floatFadeTime(fadetime));

			m_StopedEngine = m_pEngine.m_pDisplay.m_pCurrentEngine; 
			m_StopedEngine.stopScript();
			
			m_pEngine.m_pDisplay.setAnimateFlagWithIndex(m_nCHAIndex + 8);
			
			action = KDSequence.actions( spawn, 
					KDCallFuncND.action( this, "animationDidStop", m_StopedEngine)
			);
			
			runAction(action);
		}
	}    
	
	
	// Face CrossFade
    public void kdFadeCharaEnd(Object node, Object data) {
		m_bAnimating = false;
    }
    
    /**
     * Reads the cleanup choice from the map built in removeFromParentAndCleanupWithFade and
     * removes the layer after the fade-out.
     */
    public void kdFadeCharaRemove(Object node, Object data) {
		m_bAnimating = false;
    	
		HashMap<String,Object> param = (HashMap<String, Object>)data;
		boolean cleanup = GlobalMacro.ObjectToBoolean( param.get("cleanup") );
    	super.removeFromParentAndCleanup(cleanup);
	}
    
    /**
     * Only hiding is applied here, after the fade-out; showing was applied before the fade began.
     */
    public void kdFadeCharaVisible(Object node, Object data) {
		m_bAnimating = false;

		HashMap<String,Object> param = (HashMap<String, Object>)data;
		boolean visible = GlobalMacro.ObjectToBoolean( param.get("visible") );
    	if( !visible ) {
    		super.setVisible(visible);
    	}
    }
	
    /**
     * With a nonzero transition time and a parent, the layer fades to 0 and is removed in
     * kdFadeCharaRemove; otherwise it is removed at once.
     */
    public void	removeFromParentAndCleanupWithFade(boolean cleanup) {
    
    	// A character fade still running (such as the insert fade-in) is stopped first, so the
    	// removal is not lost.
    	if( m_bAnimating ) {
    		stopAllActions();
    		m_bAnimating = false;
    	}
    	if( !m_bAnimating ) {
    	
			if( m_pEngine.m_pDisplay.m_transitionFadeChara != 0.0 && getParent() != null ) {
		    	
				HashMap<String,Object> param = new HashMap<String,Object>();
				param.put("cleanup", cleanup);
		    	
		    	KDFadeTo fade = KDFadeTo.action((float)m_pEngine.m_pDisplay.m_transitionFadeChara, 0);
				KDSequence action = KDSequence.actions(
						fade,
						KDCallFuncND.action(this, "kdFadeCharaRemove", param)
				);
				runAction(action);
				
				m_bAnimating = true;
			}
			else {
				super.removeFromParentAndCleanup(cleanup);
			}
    	}
    }
    
    /**
     * Fades in from 0 to the opacity renderContent would choose; nothing happens while another
     * cross-fade runs or when the transition time is 0.
     */
    public void	insertLayerWithFade() {
    	
    	if( m_pEngine.m_pDisplay.m_transitionFadeChara != 0.0 ) {
    		
    		if( !m_bAnimating ) {
		
				int endalpha = getAlphaLikeRendercontent();

				setOpacity(0);
				KDFadeTo fade = KDFadeTo.action((float)m_pEngine.m_pDisplay.m_transitionFadeChara, endalpha);
				KDSequence action = KDSequence.actions(
						fade, 
						KDCallFuncND.action(this, "kdFadeCharaEnd", null)
				);
				runAction(action);
				
				m_bAnimating = true;
    		}
		}
    }
    
    /**
     * With a transition time and a real change, showing sets opacity to 0, becomes visible and
     * fades back to the previous opacity, while hiding fades to 0 and hides in the callback.
     * During a running cross-fade the change applies at once.
     */
    @Override
    public void	setVisible(boolean visible) {
    	
		if( m_pEngine.m_pDisplay.m_transitionFadeChara != 0.0 && getVisible() != visible ) {
			if( !m_bAnimating ) {
		
				int endalpha = 0;
				
				if( visible ) {
					endalpha = getOpacity();
				}
				
				if( !getVisible() && visible ) {
					setOpacity(0);
					super.setVisible( visible );
				}
				
		    	HashMap<String,Object> param = new HashMap<String,Object>();
		    	param.put("visible", visible);
				
				KDFadeTo fade = KDFadeTo.action((float)m_pEngine.m_pDisplay.m_transitionFadeChara, endalpha);
				KDSequence action = KDSequence.actions(
						fade, 
						KDCallFuncND.action(this, "kdFadeCharaVisible", param)
				);
				runAction(action);
				
				m_bAnimating = true;
			}
			else {
				super.setVisible( visible );
			}
		}
		else {
			super.setVisible( visible );
		}
    }    
    
   @Override
   public void cleanup() {
	   super.cleanup();
   }   
}
