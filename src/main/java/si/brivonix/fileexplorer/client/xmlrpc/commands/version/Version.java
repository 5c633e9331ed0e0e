/*
 * Builds the version command's request with no parameters, so "Params" is an empty map.
 */
package si.brivonix.fileexplorer.client.xmlrpc.commands.version;

import si.brivonix.fileexplorer.client.xmlrpc.commands.BasicCommand;
import si.brivonix.fileexplorer.shared.SharedEnum;

public class Version extends BasicCommand {
	
	public Version() {
		super(SharedEnum.Commands.version, null);
	}
}
