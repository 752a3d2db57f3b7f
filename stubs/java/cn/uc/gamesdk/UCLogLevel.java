package cn.uc.gamesdk;

/**
 * Stand-in for the UC game SDK (which can't be had): log levels.
 */
public enum UCLogLevel {
	DEBUG, WARN, ERROR
}
