package si.brivonix.fileexplorer.client.utility;

/**
 * Log class.
 * Writes debug lines to standard output, prefixed with the name of the logging class.
 */
public class Log {
	private String Name;

	public Log(Class<?> C) {
		// Simple name only; an anonymous class gives an empty prefix "[]".
		this.Name = C.getSimpleName();
	}

	public void debug(String Message) {
		System.out.println("[" + this.Name + "] " + Message);
	}
}
