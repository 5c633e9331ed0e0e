/*
 * A serializable value object holding one server connection: instance name, host, token, module
 * password and SSL flag. AddServerFormController builds one from its fields and fills its fields
 * from one.
 */
package si.brivonix.fileexplorer.client.config;

import java.io.Serializable;

/**
 * ConnectionData class.
 * The settings of one server connection, saved in the Clients file.
 */
public class ConnectionData implements Serializable {
	/**
	 * Kept fixed so saved connection lists keep deserializing; an incompatible change to this
	 * value or to the fields makes older saved files unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String InstanceName;
	private String IPorDNS;
	private String Token;
	private String Modulepassword;
	private boolean UseSSL;

	public ConnectionData(String InstanceName, String IPorDNS, String Token, String Modulepassword, boolean UseSSL) {
		this.InstanceName = InstanceName;
		this.IPorDNS = IPorDNS;
		this.Token = Token;
		this.Modulepassword = Modulepassword;
		this.UseSSL = UseSSL;
	}

	public String getInstanceName() {
		return InstanceName;
	}

	public void setInstanceName(String InstanceName) {
		this.InstanceName = InstanceName;
	}

	public String getIPorDNS() {
		return IPorDNS;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String Token) {
		this.Token = Token;
	}

	public String getModulepassword() {
		return Modulepassword;
	}

	public boolean isUseSSL() {
		return UseSSL;
	}
}
