/*
 * Groups enums whose constant names serve as string keys elsewhere, for example VersionData names
 * read from the Version result map. ResImage maps each icon to its classpath resource path.
 */
package si.brivonix.fileexplorer.client.utility;

public class EnumHelper {
	public enum VersionData {
		Version, SFVersion
	}

	public enum NavigatePathData {
		Folderpath, Folderdata
	}

	public enum CoreConfig {
		Clients
	}
	
	public enum CSVMode {
		NONE, MAP, LISTOFMAPS
	}

	/**
	 * The paths start with a slash, so Class.getResourceAsStream resolves them from the classpath
	 * root, not relative to the caller's package.
	 */
	public enum ResImage {
		Trying("/si/brivonix/fileexplorer/client/gui/img/trying.gif"), OK("/si/brivonix/fileexplorer/client/gui/img/ok.png"), Error("/si/brivonix/fileexplorer/client/gui/img/error.png"), Edit("/si/brivonix/fileexplorer/client/gui/img/edit.png"), Remove(
				"/si/brivonix/fileexplorer/client/gui/img/remove.png"), Folder(
						"/si/brivonix/fileexplorer/client/gui/img/folder.png"), File("/si/brivonix/fileexplorer/client/gui/img/file.png");

		private String ResourcePath;

		public String getValue() {
			return this.ResourcePath;
		}

		ResImage(String value) {
			this.ResourcePath = value;
		}
	}
}
