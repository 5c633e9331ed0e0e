package si.brivonix.fileexplorer.client.xmlrpc;

import java.util.Map;

/**
 * Result class.
 * The reply to a command: Success, Errormessage and Data.
 */
public class Result {
	private boolean Success;
	private String Errormessage;
	/**
	 * Null when the call itself failed; Errormessage is null if the reply lacked it.
	 */
	private Map<String, Object> Data;

	public Result(boolean Success, String Errormessage, Map<String, Object> Data) {
		this.Success = Success;
		this.Errormessage = Errormessage;
		this.Data = Data;
	}

	public boolean Success() {
		return Success;
	}

	public String Errormessage() {
		return Errormessage;
	}

	public Map<String, Object> Data() {
		return Data;
	}
}
