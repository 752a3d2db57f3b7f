/*
 * Draws one row of a tips list as 16-point text at baseline 15. The text is green when unchecked
 * and white when checked, and white over a scaled highlight image when selected. With click_flag
 * set, a 195x18 button over the row sends taps to the delegate with the cell's tag, not the
 * button's tag 2000. The delegate must be set before any tap, because btnClick calls it without a
 * null check.
 */
package com.cynerex.steinsgate.interfaceclass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import com.cynerex.steinsgate.otherclass.UIViewDraw;

import org.kd.base.KDDirector;
import org.kd.layers.KDButton;
import org.kd.nodes.KDImage;
import org.kd.types.CGRect;

public class TipsCell extends UIViewDraw {

	public interface TipsCellDelegate {
		public void tipsCell(TipsCell cell, int nBtnID);
	}

	boolean selected;
	boolean checked = false;

	String cellContent;
	TipsCellDelegate delegate;

	KDButton m_button;

	public void initWithFrame(CGRect frame, boolean click_flag) {
		setFrame(frame);
		if (click_flag == true) {
			m_button = new KDButton();
			m_button.setFrame(KDDirector.lp2px(0), KDDirector.lp2px(0),
					KDDirector.lp2px(195), KDDirector.lp2px(18));
			m_button.addTarget(this, "btnClick");
			this.m_button.setTag(2000);
			this.addSubview(m_button);
			m_button = null;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();

		// The opacity from setDrawOption becomes the alpha of the checked and unchecked text
		// colours. The selected state's white is always opaque.
		int opacity = setDrawOption(canvas);

		paint_.setFilterBitmap(true);
		paint_.setDither(true);

		paint_.setColor(0xFF000000);
		if (checked)
		{
			paint_.setColor(Color.argb(opacity, 0xFF, 0xFF, 0xFF));
		}
		else {
			paint_.setColor(Color.argb(opacity, 0x00, 0xFF, 0x00));
		}

		if (selected) {
			canvas.drawBitmap(
					Bitmap.createScaledBitmap(
							KDImage.createImageWithFile("btnSelect").getBitmap(),
						195, 18, true),
					0, 0, paint_);
			paint_.setColor(0xFFFFFFFF);
		}

		Typeface typeface = Typeface.create("elvetica-Bold", 0);
		paint_.setTypeface(typeface);
		paint_.setTextSize(16.0f);

		canvas.drawText(cellContent, 0, 15, paint_);
		canvas.restore();
	}

	public void btnClick(Object sender) {
		this.delegate.tipsCell(this, this.getTag());
	}
}
