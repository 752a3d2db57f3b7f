/*
 * Runs a sequence on a view: a 0.5 s move, then a 0.5 s fade to 0, then a callback found by name.
 * The test ticks the shared scheduler in 1/60 s steps and checks the view halfway through the move
 * and again after the whole sequence.
 */
package org.kd.actions.interval;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.actions.KDScheduler;
import org.kd.actions.instant.KDCallFuncN;
import org.kd.base.KDDirector;
import org.kd.layers.KDView;
import org.kd.types.CGPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KDSequenceTest {
	int calls;

	/**
	 * Looked up by the name "done" through KDCallFuncN; the count shows how many times the
	 * sequence's last step ran.
	 */
	public void done(Object node) {
		calls++;
	}

	@After
	public void tearDown() {
		KDDirector.sharedDirector().end();
	}

	@Test
	public void moveThenFadeEndsAtTargets() {
		KDView view = new KDView();
		view.setFrame(10, 20, 50, 50);
		view.runAction(KDSequence.actions(KDMoveTo.action(0.5f, CGPoint.make(110, 220)),
				KDFadeTo.action(0.5f, 0), KDCallFuncN.action_2(this, "done")));
		KDScheduler scheduler = KDScheduler.sharedScheduler();

		for(int i = 0; i < 15; i++) scheduler.tick(1 / 60f);		// 0.25 s: half way through the move
		// x starts at the frame's 10 and moves toward 110; after 15/60 = 0.25 s it is at 10 + 100
		// × 0.5 = 60. The fade has not begun yet, so opacity is still 255.
		assertEquals(60, view.getPosition().x, 0.5f);
		assertEquals(255, view.getOpacity());

		for(int i = 0; i < 45; i++) scheduler.tick(1 / 60f);		// 1 s in all
		// Extra ticks past the 1 s total; a call count of 1 shows the callback ran exactly once in
		// spite of them.
		scheduler.tick(0.1f);
		scheduler.tick(0.1f);
		assertEquals(110, view.getPosition().x, 1e-3f);
		assertEquals(220, view.getPosition().y, 1e-3f);
		assertEquals(0, view.getOpacity());
		assertEquals(1, calls);
	}
}
