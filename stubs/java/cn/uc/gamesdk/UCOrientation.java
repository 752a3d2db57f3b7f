package cn.uc.gamesdk;

/**
 * Stand-in for the UC game SDK (which can't be had): screen orientation of the SDK's screens.
 */
public enum UCOrientation {
	LANDSCAPE
}
