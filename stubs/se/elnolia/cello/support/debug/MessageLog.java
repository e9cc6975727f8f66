package se.elnolia.cello.support.debug;

/**
 * Stand-in for the node's message log: prints each entry with its level and class name, errors
 * on standard error.
 */
public class MessageLog {

	private MessageLog() {
	}

	public static void trace(int group, Class aClass, String aMessage) {
		System.out.println(new StringBuffer().append("TRACE").append(group).append(" ").append(aClass.getName())
				.append(": ").append(aMessage).toString());
	}

	public static void info(Class aClass, String aMessage) {
		System.out.println(new StringBuffer().append("INFO ").append(aClass.getName()).append(": ").append(aMessage)
				.toString());
	}

	public static void traceError(Class aClass, String aMessage) {
		System.err.println(new StringBuffer().append("ERROR ").append(aClass.getName()).append(": ").append(aMessage)
				.toString());
	}

	public static void traceError(Class aClass, String aMessage, Exception exception) {
		traceError(aClass, aMessage);
		exception.printStackTrace();
	}
}
