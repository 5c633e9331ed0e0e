package si.brivonix.fileexplorer.stub;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.server.XmlRpcHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;
import org.apache.xmlrpc.webserver.WebServer;

import si.brivonix.fileexplorer.client.utility.EnumHelper;
import si.brivonix.fileexplorer.shared.SharedEnum;

/**
 * Stand-in for the server module, which runs on a host that these machines lack. It answers
 * "InstanceName.execute" on loopback with the commands in SharedEnum.Commands, serving the real
 * folders and files under a root folder as "/".
 * Usage: StandInServer port rootfolder instancename token modulepassword
 */
public class StandInServer {
	public static final String VERSION = "1.0-stand-in";

	private WebServer Server;
	private Path Root;
	private String Token;
	private String Modulepassword;

	public StandInServer(int Port, String RootFolder, String InstanceName, String Token, String Modulepassword)
			throws IOException {
		this.Root = Paths.get(RootFolder).toAbsolutePath().normalize();
		this.Token = Token;
		this.Modulepassword = Modulepassword;
		Server = new WebServer(Port, InetAddress.getLoopbackAddress());
		XmlRpcHandler Handler = Request -> execute((String) Request.getParameter(0),
				(String) Request.getParameter(1), (Map<?, ?>) Request.getParameter(2));
		XmlRpcHandlerMapping Mapping = Name -> {
			if (!Name.equals(InstanceName + ".execute")) {
				throw new XmlRpcNoSuchHandlerException("No such handler: " + Name);
			}
			return Handler;
		};
		Server.getXmlRpcServer().setHandlerMapping(Mapping);
		Server.start();
	}

	/** The port it listens on. */
	public int getPort() {
		return Server.getPort();
	}

	public void stop() {
		Server.shutdown();
	}

	private Map<String, Object> execute(String Token, String Modulepassword, Map<?, ?> Mapping) {
		Map<String, Object> Reply = new HashMap<>();
		Map<String, Object> Data = new HashMap<>();
		Reply.put("Success", false);
		Reply.put("Errormessage", "");
		Reply.put("Data", Data);
		try {
			if (!this.Token.equals(Token)) {
				throw new IOException("Wrong token!");
			}
			if (!this.Modulepassword.equals(Modulepassword)) {
				throw new IOException("Wrong module password!");
			}
			SharedEnum.Commands Command;
			try {
				Command = SharedEnum.Commands.valueOf((String) Mapping.get("Command"));
			} catch (IllegalArgumentException | NullPointerException e) {
				throw new IOException("Unknown command: " + Mapping.get("Command"));
			}
			Map<?, ?> Params = (Map<?, ?>) Mapping.get("Params");
			switch (Command) {
				case version:
					Data.put(EnumHelper.VersionData.Version.toString(), VERSION);
					Data.put(EnumHelper.VersionData.SFVersion.toString(), "stand-in on Java " + System.getProperty("java.version"));
					break;
				case navigatepath:
					String Folderpath = (String) Params.get(EnumHelper.NavigatePathData.Folderpath.toString());
					Data.put(EnumHelper.NavigatePathData.Folderpath.toString(), Folderpath);
					Data.put(EnumHelper.NavigatePathData.Folderdata.toString(), List(Resolve(Folderpath, true)));
					break;
				case downloadfile:
					String TargetFile = (String) Params.get(SharedEnum.FileData.TargetFile.toString());
					Data.put(SharedEnum.FileData.TargetFile.toString(), TargetFile);
					Data.put(SharedEnum.FileData.Data.toString(),
							Base64.getEncoder().encodeToString(Files.readAllBytes(Resolve(TargetFile, false))));
					break;
			}
			Reply.put("Success", true);
		} catch (Exception e) {
			Reply.put("Errormessage", e.getMessage() == null ? e.toString() : e.getMessage());
		}
		return Reply;
	}

	/** The local path of a served path, which must stay under the root. */
	private Path Resolve(String ServedPath, boolean Folder) throws IOException {
		Path P = Root.resolve(ServedPath.replaceFirst("^/+", "")).normalize();
		if (!P.startsWith(Root) || !Files.exists(P) || Files.isDirectory(P) != Folder) {
			throw new IOException((Folder ? "Folder" : "File") + " not found: " + ServedPath);
		}
		return P;
	}

	private Object[] List(Path Folder) throws IOException {
		SimpleDateFormat Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<Map<String, Object>> Items = new ArrayList<>();
		try (Stream<Path> Entries = Files.list(Folder).sorted()) {
			for (Path P : (Iterable<Path>) Entries::iterator) {
				PosixFileAttributes A = Files.readAttributes(P, PosixFileAttributes.class);
				String Rights = PosixFilePermissions.toString(A.permissions());
				Map<String, Object> Item = new HashMap<>();
				Item.put(SharedEnum.FileItem.isfolder.toString(), A.isDirectory());
				Item.put(SharedEnum.FileItem.name.toString(), P.getFileName().toString());
				Item.put(SharedEnum.FileItem.size.toString(), Long.toString(A.size()));
				Item.put(SharedEnum.FileItem.creationtime.toString(), Format.format(A.creationTime().toMillis()));
				Item.put(SharedEnum.FileItem.lastmodified.toString(), Format.format(A.lastModifiedTime().toMillis()));
				Item.put(SharedEnum.FileItem.permissionowner.toString(), Rights.substring(0, 3));
				Item.put(SharedEnum.FileItem.permissiongroup.toString(), Rights.substring(3, 6));
				Item.put(SharedEnum.FileItem.permissionother.toString(), Rights.substring(6, 9));
				Item.put(SharedEnum.FileItem.owner.toString(), A.owner().getName());
				Items.add(Item);
			}
		}
		return Items.toArray();
	}

	public static void main(String[] args) throws IOException {
		StandInServer S = new StandInServer(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4]);
		System.out.println("Stand-in server on 127.0.0.1:" + S.getPort() + ", serving " + S.Root);
	}
}
