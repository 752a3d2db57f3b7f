package org.kd.layers;

/** A text label with the same API and drawing as KDTextLabel (used for alert messages). */
public class KDAltasTextLabel extends KDTextLabel {
	public KDAltasTextLabel() {
		super();
	}
}
