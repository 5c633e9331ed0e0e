package si.brivonix.fileexplorer.client.utility;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcStreamTransport;
import org.apache.xmlrpc.client.XmlRpcSunHttpTransport;
import org.apache.xmlrpc.common.XmlRpcStreamRequestConfig;
import org.xml.sax.SAXException;

/**
 * Extension of {@link XmlRpcSunHttpTransport}, which buffers request and
 * response messages.
 */
public class MessageLoggingTransport extends XmlRpcSunHttpTransport {
	private static final Logger log = Logger
			.getLogger(MessageLoggingTransport.class.getName());

	public MessageLoggingTransport(XmlRpcClient pClient) {
		super(pClient);
	}

	/**
	 * Writes the request message into a buffer, then sends the request to the
	 * server as usual.
	 */
	@Override
	protected void writeRequest(final XmlRpcStreamTransport.ReqWriter pWriter)
			throws IOException, XmlRpcException, SAXException {
		// The request is written twice, once into baos and once to the server, so pWriter must be
		// able to write more than once; baos is never read.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		pWriter.write(baos);
		super.writeRequest(pWriter);
	}

	/**
	 * Reads the response line by line into a buffer and then calls the base
	 * class implementation with a new input stream containing the copied
	 * response.
	 */
	@Override
	protected Object readResponse(XmlRpcStreamRequestConfig pConfig,
			InputStream pStream) throws XmlRpcException {
		// Response lines are joined with no separators, so line breaks inside the XML are dropped.
		StringBuffer sb = new StringBuffer();
		try {
			// Decodes with the platform default charset, and getBytes below encodes with it too.
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(pStream));
			for (String line = reader.readLine(); line != null; line = reader
					.readLine()) {
				sb.append(line);
			}
		} catch (IOException e) {
			// A read failure is logged but not rethrown; whatever was read so far is still passed
			// on for parsing.
			log.log(Level.SEVERE, "While reading server response", e);
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(sb.toString().getBytes());
		return super.readResponse(pConfig, bais);
	}
}
