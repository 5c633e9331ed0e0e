/*
 * Holds one directory entry's metadata for display in a table, built either from explicit values
 * or from a string-keyed map whose keys are the names of SharedEnum.FileItem constants. Both
 * constructors fill the same fields, which only the getters read afterwards. The two 16x16 icons
 * are static, loaded lazily on the first icon request and then shared by every instance;
 * getImage() wraps the shared image in a fresh ImageView on each call.
 */
package si.brivonix.fileexplorer.client.gui.components.FileItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import si.brivonix.fileexplorer.client.gui.components.serverpanelform.ServerPanelFormController;
import si.brivonix.fileexplorer.client.utility.EnumHelper;
import si.brivonix.fileexplorer.shared.SharedEnum;

public class FileItem {
	// Common
	private boolean isFolder=false;

	private String Owner;
	private Long Size;
	private String Lastmodified;
	private String Name;
	private String Permissionowner;
	private String Permissiongroup;
	private String Permissionother;
	private String Creationtime;

	// Images
	private static Image Folder=null;
	private static Image File=null;

	/**
	 * Loads both icons on the first call, whichever one is asked for, so later calls skip both
	 * null checks and only pick one. The resource path is resolved against
	 * ServerPanelFormController's class.
	 */
	private static Image getImage(boolean isFolder) {
		// Folder
		if(Folder==null) {
			InputStream IS=ServerPanelFormController.class.getResourceAsStream(EnumHelper.ResImage.Folder.getValue());
			// Scaled to 16 by 16 pixels without preserving the aspect ratio and without smoothing.
			Folder=new Image(IS,16, 16, false, false);
			try {
				IS.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// File
		if(File==null) {
			InputStream IS=ServerPanelFormController.class.getResourceAsStream(EnumHelper.ResImage.File.getValue());
			File=new Image(IS,16, 16, false, false);
			try {
				IS.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(isFolder) { return Folder; } else { return File; }
	}

	public FileItem(boolean isfolder,String owner,Long size,String lastmodified,String name,String permissionowner,String permissiongroup,String permissionother,String creationtime) {
		isFolder=isfolder;
		Owner=owner;
		Size=size;
		Lastmodified=lastmodified;
		Name=name;
		Permissionowner=permissionowner;
		Permissiongroup=permissiongroup;
		Permissionother=permissionother;
		Creationtime=creationtime;
	}

	/**
	 * The size arrives as a string: a missing value becomes 0 and "2048" becomes 2048L, while
	 * non-numeric text makes Long.valueOf throw NumberFormatException. The isfolder entry must be
	 * a Boolean, because a missing one is unboxed from null and throws NullPointerException.
	 */
	public FileItem(Map<String,Object> map) {
		this.Owner=(String)map.get(SharedEnum.FileItem.owner.toString());
		String SSize=(String)map.get(SharedEnum.FileItem.size.toString());
		if(SSize==null) { this.Size=0L; } else {	this.Size=Long.valueOf(SSize); };
		this.Lastmodified=(String)map.get(SharedEnum.FileItem.lastmodified.toString());
		this.Name=(String)map.get(SharedEnum.FileItem.name.toString());
		this.Permissionowner=(String)map.get(SharedEnum.FileItem.permissionowner.toString());
		this.Permissiongroup=(String)map.get(SharedEnum.FileItem.permissiongroup.toString());
		this.Permissionother=(String)map.get(SharedEnum.FileItem.permissionother.toString());
		this.Creationtime=(String)map.get(SharedEnum.FileItem.creationtime.toString());
		this.isFolder=(Boolean)map.get(SharedEnum.FileItem.isfolder.toString());
	}

	public String getOwner() {
		return Owner;
	}

	public Long getSize() {
		return Size;
	}

	public String getLastmodified() {
		return Lastmodified;
	}

	public String getName() {
		return Name;
	}

	public String getPermissionowner() {
		return Permissionowner;
	}

	public String getPermissiongroup() {
		return Permissiongroup;
	}

	public String getPermissionother() {
		return Permissionother;
	}

	public String getCreationtime() {
		return Creationtime;
	}

	public boolean isFolder() {
		return isFolder;
	}
	/**
	 * A new ImageView is made per call because a JavaFX node can sit in only one place in the
	 * scene graph, so each table cell needs its own view; the underlying Image is shared.
	 */
	public ImageView getImage() {
		return new ImageView(getImage(isFolder));
	}

}
