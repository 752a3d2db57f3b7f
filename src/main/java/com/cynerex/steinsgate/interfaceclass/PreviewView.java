package com.cynerex.steinsgate.interfaceclass;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.cynerex.steinsgate.gameclass.GameEngine;

import org.kd.base.KDDirector;
import org.kd.layers.KDView;
import org.kd.nodes.KDImage;
import org.kd.types.kdColor3B;

/**
 * The attract screen shown before the title (tag 512). It takes no input itself: a tap reaches
 * the game view, which sends 28673 in phase 1.
 */
public class PreviewView extends KDView {
	public GameEngine m_pEngine;
	private KDImage bgImage;
	private boolean m_bBlink;
	private boolean m_bShowTouch;
	private Paint touchPaint;

	public Object initPreviewView(GameEngine pEngine) {
		setFrame(KDDirector.lp2px(0), KDDirector.lp2px(0), KDDirector.lp2px(800), KDDirector.lp2px(480));
		setColor(kdColor3B.ccBLACK);
		setTag(512);
		m_pEngine = pEngine;

		// The background is optional: without it the screen stays black.
		bgImage = KDImage.createImageWithFile("bgPreview");

		touchPaint = new Paint();
		touchPaint.setAntiAlias(true);
		touchPaint.setTypeface(Typeface.create("DroidSans", Typeface.BOLD));
		touchPaint.setTextSize(KDDirector.lp2px(26));
		touchPaint.setTextAlign(Paint.Align.CENTER);

		m_bBlink = false;
		m_bShowTouch = false;

		setValue("debugInfo", "PreviewView");
		return this;
	}

	/**
	 * Shows the "touch" prompt and makes it blink every half second. A second call does not
	 * start a second timer.
	 */
	public void blinkTouch() {
		m_bShowTouch = true;
		if (!m_bBlink) {
			m_bBlink = true;
			schedule("blinkTimer", 0.5f);
		}
	}

	public void blinkTimer(float dt) {
		m_bShowTouch = !m_bShowTouch;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		int opacity = setDrawOption(canvas);
		if (opacity == 0) {
			canvas.restore();
			return;
		}
		int w = (int) getContentSize().width;
		int h = (int) getContentSize().height;
		drawBackgroundColor(canvas, opacity, color_);
		if (bgImage != null && bgImage.getBitmap() != null)
			canvas.drawBitmap(bgImage.getBitmap(), null, new Rect(0, 0, w, h), paint_);

		if (m_bBlink && m_bShowTouch) {
			touchPaint.setColor(Color.WHITE);
			touchPaint.setAlpha(opacity);
			touchPaint.setShadowLayer(2, 1, 1, Color.BLACK);
			canvas.drawText("- TOUCH SCREEN -", w / 2, h - KDDirector.lp2px(80), touchPaint);
		}
		canvas.restore();
	}

	@Override
	public void cleanup() {
		unschedule("blinkTimer");
		super.cleanup();
		KDImage.release(bgImage);
		bgImage = null;
	}
}
