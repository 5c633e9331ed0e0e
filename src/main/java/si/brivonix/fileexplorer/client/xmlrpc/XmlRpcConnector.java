/*
 * Talks to one server over XML-RPC. The constructor fixes the endpoint URL and the credentials.
 * execute sends a command's mapping and turns the reply map into a Result stored on that command.
 * Callers read the command's Result after execute returns or throws.
 */
package si.brivonix.fileexplorer.client.xmlrpc;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

import si.brivonix.fileexplorer.client.utility.MessageLoggingTransport;
import si.brivonix.fileexplorer.client.xmlrpc.commands.BasicCommand;

/**
 * XmlRpcConnector class.
 * Sends commands to "InstanceName.execute" at http(s)://IPorDNS/xml-rpc.
 */
public class XmlRpcConnector {
	private XmlRpcClient Client;
	private String InstanceName;
	private String Token;
	private String Modulepassword;

	public XmlRpcConnector(String InstanceName, String IPorDNS, String Token, String Modulepassword, boolean UseSSL)
			throws MalformedURLException {
		this.InstanceName = InstanceName;
		this.Token = Token;
		this.Modulepassword = Modulepassword;
		XmlRpcClientConfigImpl Config = new XmlRpcClientConfigImpl();
		Config.setServerURL(new URL((UseSSL ? "https" : "http") + "://" + IPorDNS + "/xml-rpc"));
		Client = new XmlRpcClient();
		Client.setConfig(Config);
		Client.setTransportFactory(() -> new MessageLoggingTransport(Client));
	}

	/**
	 * Executes the command and sets its Result; a failed call sets a failed Result, then throws.
	 */
	@SuppressWarnings("unchecked")
	public void execute(BasicCommand BC) throws XmlRpcException {
		Map<String, Object> Reply;
		try {
			// The remote method is the instance name plus .execute, with token, module password
			// and mapping as its three parameters in that order.
			Reply = (Map<String, Object>) Client.execute(InstanceName + ".execute",
					new Object[] { Token, Modulepassword, BC.getMapping() });
		} catch (XmlRpcException e) {
			// The failed Result is set before rethrowing, so a caller that catches the exception
			// still finds the message on the command.
			BC.setResult(new Result(false, e.getMessage(), null));
			throw e;
		}
		// Success is true only when the reply holds Boolean.TRUE; a missing key gives false.
		BC.setResult(new Result(Boolean.TRUE.equals(Reply.get("Success")), (String) Reply.get("Errormessage"),
				(Map<String, Object>) Reply.get("Data")));
	}
}
