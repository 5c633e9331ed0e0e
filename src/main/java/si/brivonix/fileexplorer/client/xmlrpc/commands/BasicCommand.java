/*
 * Builds the request map each command hands over: the command's enum name goes under "Command" and
 * its parameter map under "Params". A Result can be attached to it later.
 */
package si.brivonix.fileexplorer.client.xmlrpc.commands;

import java.util.HashMap;
import java.util.Map;

import si.brivonix.fileexplorer.client.xmlrpc.Result;
import si.brivonix.fileexplorer.client.xmlrpc.XmlRpcConnector;
import si.brivonix.fileexplorer.shared.SharedEnum;

public abstract class BasicCommand {
	
	protected Map<String,Object> Mapping = null;
	protected XmlRpcConnector XPC = null;
	protected Result Result = null;
	
	public BasicCommand(SharedEnum.Commands Command, Map<?,?> Params) {
		// A null parameter map is replaced by an empty one, so "Params" is never null.
		if(Params == null) {
			Params = new HashMap<>();
		}
		this.Mapping = new HashMap<>();
		this.Mapping.put("Command", Command.toString());
		this.Mapping.put("Params", Params);
	}
	
	public Map<String,Object> getMapping() {
		return Mapping;
	}
	
	public void setResult(Result R) {
		Result = R;
	}
	
	public Result Result() {
		return Result;
	}
}
