/*
 * Checks that a method scheduled by name at an interval runs only once the summed tick time
 * reaches that interval, and that it stops running after it is unscheduled.
 */
package org.kd.actions;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kd.base.KDDirector;
import org.kd.nodes.KDNode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KDSchedulerTest {
	public static class Ticker extends KDNode {
		int calls;
		float last;

		public void tick(float dt) {
			calls++;
			last = dt;
		}
	}

	@After
	public void tearDown() {
		// The scheduler and director are shared singletons, so ending the director after each test
		// keeps state from leaking into the next one.
		KDDirector.sharedDirector().end();
	}

	@Test
	public void scheduledMethodRunsUntilUnscheduled() {
		Ticker ticker = new Ticker();
		ticker.onEnter();
		ticker.schedule("tick", 0.1f);
		KDScheduler scheduler = KDScheduler.sharedScheduler();

		scheduler.tick(0.05f);
		assertEquals(0, ticker.calls);
		// 0.05 + 0.06 = 0.11 passes the 0.1 interval, so one call is made, and it receives the
		// 0.11 elapsed since scheduling rather than 0.1.
		scheduler.tick(0.06f);
		assertEquals(1, ticker.calls);
		assertEquals(0.11f, ticker.last, 1e-4f);

		ticker.unschedule("tick");
		scheduler.tick(1f);
		assertEquals(1, ticker.calls);
	}
}
