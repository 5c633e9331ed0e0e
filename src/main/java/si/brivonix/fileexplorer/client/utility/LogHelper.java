package si.brivonix.fileexplorer.client.utility;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * LogHelper class.
 * Logs exceptions with their stack trace.
 */
public class LogHelper {

	public static void EtoStringLog(Log log, Exception E) {
		StringWriter SW = new StringWriter();
		// Full trace, causes included, is logged as one multi-line message.
		E.printStackTrace(new PrintWriter(SW));
		log.debug(SW.toString());
	}
}
