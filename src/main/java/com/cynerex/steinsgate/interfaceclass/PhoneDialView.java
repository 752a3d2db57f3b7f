/*
 * A twelve-key phone dial pad, built as a four-row, three-column grid of buttons over a background
 * image. initWithEngine must run before use: it sets the frame, stores the engine and builds the
 * keys, and each key calls dialClick with its tag. Each press plays a sound, appends one character
 * to inputedString, copies the string into an engine string variable and notifies the delegate.
 * When four characters have been collected, an engine integer variable is set from the code, a
 * flag is raised and the delegate is told that input is complete.
 */
package com.cynerex.steinsgate.interfaceclass;

import com.cynerex.steinsgate.gameclass.GameEngine;

import org.kd.layers.KDButton;
import org.kd.layers.KDImageView;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.CGRect;

public class PhoneDialView extends KDView
{	
	public static final int KEY_BUTTON_WIDTH  = 80;
	public static final int KEY_BUTTON_HEIGHT = 48;	
	public static final CGRect RECT1 = CGRect.make(220, 80, 335, 246);
	
	public GameEngine m_pEngine;
	
	public String inputedString;
	
	// Delegates
	public PhoneDialPADDelegate delegate;
	
	public interface PhoneDialPADDelegate 
	{
		public void phoneDialPushButton(PhoneDialView pSender);
		public void phoneDialPadDidInput(PhoneDialView pSender);
	}
	
	public void initLayout()
	{
		/* Add background */
		KDImageView bgPhoneDial = new KDImageView();
		bgPhoneDial.initWithImage(KDImage.createImageWithFile("bgPhoneDial"));
		bgPhoneDial.setFrame(0, 0, 335, 246);
		addSubview(bgPhoneDial);
		
		for(int iButton = 0; iButton < 12; iButton++)
		{
			// The tag picks the grid cell: tag 4 gives row 1 and column 1, so that key sits at x
			// 53+80=133 and y 44+48=92.
			int nRow = iButton / 3;
			int nCol = iButton % 3;
			
			CGRect rect = CGRect.make(53+nCol*KEY_BUTTON_WIDTH, 
                                   44+nRow*KEY_BUTTON_HEIGHT, KEY_BUTTON_WIDTH, KEY_BUTTON_HEIGHT);
                                   
			KDButton numKey = new KDButton();
			numKey.setFrame(rect);
			
			String path = String.format("btnPhoneDial_%02d", iButton+1);
			// The Normal state gets a plain color image, so the key artwork only shows in the
			// Selected state.
			numKey.setImage(KDImage.createImageWithColor(KEY_BUTTON_WIDTH,KEY_BUTTON_HEIGHT,0), KDButton.CotrolState.Normal);
			numKey.setImage(KDImage.createImageWithFile(path), KDButton.CotrolState.Selected);
			// The tag is the key index that dialClick reads back to choose the character.
			numKey.setTag(iButton);
			numKey.addTarget(this, "dialClick");
			addSubview(numKey);
			
			inputedString = "";
		}
	}
	
	public Object initWithEngine(GameEngine pEngine)
	{
		setFrame(RECT1);
		m_pEngine = pEngine;
		initLayout();
		
		return this;
	}
	
	public void dialClick(Object pSender)
	{
		KDButton sender = (KDButton)pSender;
        int button = sender.getTag();
        m_pEngine.playEFF("SGSE158", 100, 2, false);

        // Tags 0 to 8 give digits 1 to 9, tag 9 gives "*", tag 10 gives "0" and tag 11 gives "#",
        // like a phone keypad's bottom row.
        if (button < 9)
        {
              inputedString += String.format("%d", button + 1);
        }
        else if(button == 10)
        {
            inputedString += "0";
        }
		else if(button == 9)
        {
            inputedString += "*";
        }
        else if(button == 11)
        {
            inputedString += "#";
        }
        m_pEngine.SET_VAR_STRING_VALUE(2250, 0, 0, inputedString);
		
        // The delegate is called on every press without a check, so it must be assigned before any
        // key is pressed.
        delegate.phoneDialPushButton(this);
        
        // This runs only at a length of exactly four: "#120" stores 0, "120#" stores 1 and any
        // other code stores 2.
        if (inputedString.length() == 4)
        {
	        	if(inputedString.equals("#120"))
	        		m_pEngine.SET_VAR_INT_VALUE(3333, 0, 0, 0);
	        	else if(inputedString.equals("120#"))
	        		m_pEngine.SET_VAR_INT_VALUE(3333, 0, 0, 1);
	        	else 
	        		m_pEngine.SET_VAR_INT_VALUE(3333, 0, 0, 2);
	        	
	            m_pEngine.SET_FLAG(2609, true);
	            
	            // Delegate to Phone View
	            delegate.phoneDialPadDidInput(this);
	    }
	}	
}
