/*
 * Static front end over MessageLog; each method forwards only while logging is on, and one switch,
 * read once when the class loads, covers trace, error and info alike.
 */
package se.elnolia.cello.viewfilecreator.log;

import se.elnolia.cello.support.debug.MessageLog;

public class Logger {

	private static final String VIEWFILECREATOR_LOG = "se.elnolia.cello.viewfilecreator.log";
	private static final int TRACE_GROUP = 1;
	private static final boolean logEnabled;

	static {
		// Logging stays on when the property is unset or holds anything but "off" in any letter
		// case; changing the property later has no effect.
		logEnabled = !System.getProperty(VIEWFILECREATOR_LOG, "on").equalsIgnoreCase("off");
	}

	private Logger() {
	}

	public static void trace(Class aClass, String aMessage) {
		if (logEnabled) {
			MessageLog.trace(Logger.TRACE_GROUP, aClass, aMessage);
		}
	}

	public static void traceError(Class aClass, String aMessage, Exception exception) {
		if (logEnabled) {
			MessageLog.traceError(aClass, aMessage, exception);
		}
	}

	/**
	 * Unlike traceError, passes no exception, though both go to MessageLog.traceError.
	 */
	public static void error(Class aClass, String aMessage) {
		if (logEnabled) {
			MessageLog.traceError(aClass, aMessage);
		}
	}

	public static void info(Class aClass, String aMessage) {
		if (logEnabled) {
			MessageLog.info(aClass, aMessage);
		}
	}

}
