/*
 * Groups shared enums; the names of the Commands constants are the strings BasicCommand stores
 * under "Command", so renaming one changes the request.
 */
package si.brivonix.fileexplorer.shared;

public class SharedEnum {
	public static enum Commands {
		version,
		navigatepath,
		downloadfile
	}

	public static enum VariableType {
		NONE,
		NUMBER,
		STRING,
		BOOLEAN,
		MAP,
		LIST;
	}
	
	public static enum FileItem {
		isfolder,
		name,
		size,
		creationtime,
		lastmodified,
		permissionowner,
		permissiongroup,
		permissionother,
		owner
	}
	
	public static enum FileData {
		TargetFile,
		Data,
		Checksum
	}
}
