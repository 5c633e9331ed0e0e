package si.brivonix.fileexplorer.client.utility;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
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
		// Each line is put back with a line break, so line breaks inside string values survive.
		StringBuffer sb = new StringBuffer();
		try {
			// ISO-8859-1 maps each byte to one char and back in getBytes below, so the bytes reach
			// the parser unchanged whatever the platform's default charset.
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(pStream, StandardCharsets.ISO_8859_1));
			for (String line = reader.readLine(); line != null; line = reader
					.readLine()) {
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			// A read failure is logged and rethrown, so a truncated response is never parsed.
			log.log(Level.SEVERE, "While reading server response", e);
			throw new XmlRpcException("While reading server response", e);
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
		return super.readResponse(pConfig, bais);
	}
}
