/*
 * Builds the navigatepath command's request from the caller's parameter map; a null map becomes an
 * empty one.
 */
package si.brivonix.fileexplorer.client.xmlrpc.commands.navigation;

import java.util.Map;

import si.brivonix.fileexplorer.client.xmlrpc.commands.BasicCommand;
import si.brivonix.fileexplorer.shared.SharedEnum;

public class Navigatepath extends BasicCommand{

	public Navigatepath(Map<?,?> Data) {
		super(SharedEnum.Commands.navigatepath, Data);
	}
}
