package com.zalrinia.steinsgate;

import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (run.sh): starts SteinsGateMain for a new user under Robolectric and reads
 * input lines from the file named by -Dinput: "tap X Y", "key NAME" (KeyEvent.KEYCODE_NAME),
 * "wait MS", "shot FILE.png". Its name keeps it out of the plain test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class RunApp {
	@Test
	public void run() throws Exception {
		AppHost host = AppHost.newUser();
		String input = System.getProperty("input", "");
		try (BufferedReader in = new BufferedReader(input.isEmpty() || input.equals("-")
				? new InputStreamReader(System.in) : new FileReader(input))) {
			for (String line; (line = in.readLine()) != null; ) {
				String[] w = line.trim().split("\\s+");
				if (w[0].isEmpty() || w[0].startsWith("#")) continue;
				System.out.println("[RunApp] " + line.trim());
				switch (w[0]) {
				case "tap": host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
				case "key": host.key(KeyEvent.keyCodeFromString("KEYCODE_" + w[1].toUpperCase())); break;
				case "wait": host.run(Integer.parseInt(w[1])); break;
				case "shot":
					host.shot(new File(w[1]));
					System.out.println("[RunApp] wrote " + new File(w[1]).getAbsolutePath());
					break;
				default: System.out.println("[RunApp] unknown command: " + w[0]);
				}
			}
		}
		host.finish();
	}
}
