/*
 * A transparent, left-aligned text button that is black normally and red when selected, and on
 * click passes itself and its tag to a PhoneButtonDelegate; initWithFrame registers that click
 * handling.
 */
package com.cynerex.steinsgate.otherclass;

import org.kd.base.KDDirector;
import org.kd.layers.KDButton;
import org.kd.layers.KDTextLabel;
import org.kd.types.CGRect;
import org.kd.types.kdColor3B;

public class PhoneButton extends KDButton {
    public Object userInfo;
    public PhoneButtonDelegate delegate;


    public interface PhoneButtonDelegate {
        void phoneButton(PhoneButton button, int tag);
    }

    public void btnClick2(PhoneButton sender) {

    }

    /**
     * Reached by name through addTarget, so renaming it breaks clicks; delegate must be set and
     * sender must be a PhoneButton, or this throws.
     */
    public void btnClick(Object sender) {
        PhoneButton pButton = (PhoneButton) sender;
        delegate.phoneButton(pButton, pButton.getTag());
    }

    public void initWithFrame(CGRect frame) {
        setFrame(frame);

        setColor(kdColor3B.ccTRANSPARENT);
        titleLabel.setFont("DroidSans", KDDirector.lp2px(14.0f));
        titleLabel.setTextAlignment(KDTextLabel.TextAlignment.LEFT);
        titleLabel.setFrame(0, 0, frame.size.width, frame.size.height);


        normalColor = kdColor3B.ccBLACK;
        selectedColor = kdColor3B.ccRED;

        addTarget(this, "btnClick");
    }

    /**
     * The selected title is always the given one with a ▶ prefix, e.g. "Call" shows as "▶Call".
     */
    public void setButtonTitle(String title, CotrolState state) {
        setTitle(title, state);
        setTitle("▶" + title, CotrolState.Selected);
    }


}
