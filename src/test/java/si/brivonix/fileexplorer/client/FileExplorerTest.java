/*
 * Drives the client end to end on the JavaFX thread against a StandInServer on loopback, which
 * serves a root folder inside a temporary directory. Each test gets a fresh server and config
 * directory and launches Main_App. It then works the GUI by invoking FXML handler methods by
 * reflection and by firing mouse and key events, and it checks state read from private fields. The
 * helpers fx, call and get carry every step: fx runs work on the FX thread and waits for it, call
 * finds a declared method by name and argument count, and get reads a declared field.
 */
package si.brivonix.fileexplorer.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Tab;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import si.brivonix.fileexplorer.client.config.ConnectionData;
import si.brivonix.fileexplorer.client.context.Context;
import si.brivonix.fileexplorer.client.gui.Main_App;
import si.brivonix.fileexplorer.client.gui.components.FileItem.FileItem;
import si.brivonix.fileexplorer.client.gui.components.serverpanelform.ServerPanelFormController;
import si.brivonix.fileexplorer.client.utility.EnumHelper;
import si.brivonix.fileexplorer.client.xmlrpc.XmlRpcConnector;
import si.brivonix.fileexplorer.client.xmlrpc.commands.version.Version;
import si.brivonix.fileexplorer.stub.StandInServer;

/**
 * The jobs, run through Main_App and the FXML as the program joins them, against the stand-in server.
 */
class FileExplorerTest {
	/**
	 * JUnit makes a new directory for each test; it holds both the config files and the served
	 * root.
	 */
	@TempDir
	Path Dir;
	Path Root;
	StandInServer Server;
	String Address;

	@BeforeAll
	static void startToolkit() {
		// Platform.startup may run only once per JVM, hence the static @BeforeAll. Turning off
		// implicit exit keeps the toolkit alive when stop hides the last window, so later tests
		// can still use fx.
		Platform.startup(() -> {});
		Platform.setImplicitExit(false);
	}

	@BeforeEach
	void startServer() throws Exception {
		// Served tree: /readme.txt (5 bytes) and /docs/deep, which the browse listings below rely
		// on.
		Root = Files.createDirectories(Dir.resolve("root"));
		Files.createDirectories(Root.resolve("docs/deep"));
		Files.writeString(Root.resolve("readme.txt"), "hello");
		// Port 0 lets the system pick a free port, which getPort then reports. The server accepts
		// only instance inst, token tok and password pw, so any other value forces a refusal.
		Server = new StandInServer(0, Root.toString(), "inst", "tok", "pw");
		Address = "localhost:" + Server.getPort();
		// Points Main_App at the temporary directory, where Core.config and Server.config are then
		// read and written.
		Main_App.Path = Dir.toString();
		Context.AddServerFormController = null;
	}

	@AfterEach
	void stop() throws Exception {
		Server.stop();
		fx(() -> { Main_App.ROOT_STAGE.hide(); return null; });
	}

	// HELPERS //
	static <T> T fx(Callable<T> C) throws Exception {
		// FutureTask.get blocks until the task has run on the FX thread and rethrows its failure
		// wrapped in an ExecutionException, which is why closingTheWindowEndsTheProgram inspects
		// getCause.
		FutureTask<T> Task = new FutureTask<>(C);
		Platform.runLater(Task);
		return Task.get();
	}

	static Object call(Object Target, String Name, Object... Args) throws Exception {
		// Only methods declared by the target's own class are searched, and the first one with a
		// matching parameter count wins.
		for (Method M : Target.getClass().getDeclaredMethods()) {
			if (M.getName().equals(Name) && M.getParameterCount() == Args.length) {
				M.setAccessible(true);
				return fx(() -> M.invoke(Target, Args));
			}
		}
		throw new NoSuchMethodException(Name);
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object Target, String Name) throws Exception {
		// getDeclaredField sees only fields of the runtime class itself, not inherited ones.
		Field F = Target.getClass().getDeclaredField(Name);
		F.setAccessible(true);
		return (T) F.get(Target);
	}

	void start() throws Exception {
		// Each call builds a new Main_App on a new Stage, so a second call re-reads the config
		// files that the first one wrote.
		fx(() -> { new Main_App().start(new Stage()); return null; });
	}

	List<ServerPanelFormController> panels() {
		return Context.GUIController.getConnections();
	}

	/** Fills the add-server window as a user would and presses its Save button. */
	void save(String IPorDNS, String Instance, String Token, String Password) throws Exception {
		fx(() -> { Context.AddServerFormController.setData(new ConnectionData(Instance, IPorDNS, Token, Password, false)); return null; });
		// The cast makes the varargs array hold a single null for the ActionEvent parameter
		// instead of passing a null array.
		call(Context.AddServerFormController, "BUTTON_SAVE_ACTION", (Object) null);
	}

	void add(String IPorDNS, String Instance, String Token, String Password) throws Exception {
		// Relies on this handler leaving Context.AddServerFormController set, which save then
		// uses.
		call(Context.GUIController, "ADD_STARFACE_ACTION", (Object) null);
		save(IPorDNS, Instance, Token, Password);
	}

	/** True for the ok icon, false for the error icon. */
	static boolean ok(ServerPanelFormController P) throws Exception {
		ImageView State = get(P, "IMAGEVIEW_STATE");
		// Compares only the top-left pixel of the state icon with a fixed ARGB value; any other
		// colour counts as the error icon.
		return State.getImage().getPixelReader().getArgb(0, 0) == 0xFF008000;
	}

	static void assertPanel(ServerPanelFormController P, boolean Ok, String Instance) throws Exception {
		assertEquals(Ok, ok(P));
		assertEquals(Instance, ((Label) get(P, "TEXT_INSTANCE_NAME")).getText());
		// A panel that passed the version check shows VERSION and a server version containing
		// Java; a failed one shows empty text for both the instance name and the module version.
		assertEquals(Ok ? StandInServer.VERSION : "", P.getModuleVersion());
		assertEquals(Ok, P.getSFVersion().contains("Java"));
	}

	// JOBS //
	@Test
	void startCreatesConfigThenReadsIt() throws Exception {
		start();
		// The first start, with no Core.config, writes one whose Clients entry points at
		// Server.config in the same directory; after that file is overwritten, a restart takes its
		// Clients value.
		assertTrue(Files.readString(Dir.resolve("Core.config")).contains("Clients=" + Dir + "/Server.config"));
		assertEquals("STARFACE File Explorer", Main_App.ROOT_STAGE.getTitle());
		assertTrue(Main_App.ROOT_STAGE.isMaximized());
		Files.writeString(Dir.resolve("Core.config"), "Clients=" + Dir + "/Other.config\n");
		start();
		assertEquals(Dir + "/Other.config", Context.Config.S(EnumHelper.CoreConfig.Clients));
	}

	@Test
	void addEditAndRemoveConnections() throws Exception {
		start();
		// A wrong token still adds a panel, but in the error state; Save also hides the window.
		add(Address, "inst", "wrong", "pw");
		assertFalse(Context.AddServerFormController.getStage().isShowing());
		assertPanel(panels().get(0), false, "");

		// Edit refills the form with the stored token; saving the corrected data must replace the
		// entry, so the count stays at 1.
		call(panels().get(0), "BUTTON_EDIT_ACTION", (Object) null);
		assertEquals("wrong", ((TextField) get(Context.AddServerFormController, "TEXTFIELD_TOKEN")).getText());
		save(Address, "inst", "tok", "pw");
		assertEquals(1, panels().size());
		assertEquals("tok", panels().get(0).getConnectionData().getToken());
		assertPanel(panels().get(0), true, "inst");

		add("127.0.0.1:" + Server.getPort(), "inst", "tok", "pw");
		assertEquals(2, panels().size());
		ServerPanelFormController First = panels().get(0);
		call(First, "BUTTON_REMOVE_ACTION", (Object) null);
		assertEquals(List.of("127.0.0.1:" + Server.getPort()), panels().stream().map(ServerPanelFormController::getIPorDNS).toList());
		assertFalse(((VBox) get(Context.GUIController, "VBOX_STARFACE_CONNECTIONS")).getChildren().contains(First.getNode()));
	}

	@Test
	@SuppressWarnings("unchecked")
	void saveAndReload() throws Exception {
		start();
		add(Address, "inst", "tok", "pw");
		add("127.0.0.1:" + Server.getPort(), "inst", "wrong", "pw");
		// Server.config holds one serialized List<ConnectionData> in panel order, which is checked
		// here through the tokens.
		call(Context.GUIController, "SAVE_CONNECTIONS_ACTION", (Object) null);
		try (ObjectInputStream In = new ObjectInputStream(new FileInputStream(Dir.resolve("Server.config").toFile()))) {
			List<ConnectionData> Saved = (List<ConnectionData>) In.readObject();
			assertEquals(List.of("tok", "wrong"), Saved.stream().map(ConnectionData::getToken).toList());
		}
		// A restart reloads both entries and checks each again: the first is ok, the one with the
		// wrong token is not.
		start();
		assertEquals(2, panels().size());
		assertPanel(panels().get(0), true, "inst");
		assertPanel(panels().get(1), false, "");
	}

	@Test
	void versionCheckRefusals() throws Exception {
		start();
		add(Address, "inst", "tok", "pw");
		assertPanel(panels().get(0), true, "inst");
		// Host spelt in varied case; each entry fails for one reason: wrong token, wrong module
		// password, an instance name the server does not map, and a port with no listener.
		add("LOCALHOST:" + Server.getPort(), "inst", "bad", "pw");
		add("Localhost:" + Server.getPort(), "inst", "tok", "bad");
		add("localHost:" + Server.getPort(), "other", "tok", "pw");
		// Closing the socket frees the port it was given, so a connection to it is refused.
		ServerSocket Stopped = new ServerSocket(0);
		Stopped.close();
		add("127.0.0.1:" + Stopped.getLocalPort(), "inst", "tok", "pw");
		assertEquals(5, panels().size());
		for (ServerPanelFormController P : panels().subList(1, 5)) {
			assertPanel(P, false, "");
		}
	}

	@Test
	void connectAndBrowse() throws Exception {
		start();
		add(Address, "inst", "tok", "pw");
		call(panels().get(0), "BUTTON_CONNECT_ACTION", (Object) null);
		// Connect opens a closable tab titled with the address, and one explorer, which is read
		// from the private Explorers list.
		Tab T = fx(() -> Context.GUIController.getTAB_PANE().getTabs().get(0));
		assertEquals(Address, T.getText());
		assertTrue(T.isClosable());
		Object Explorer = get(Context.GUIController, "Explorers");
		Explorer = ((List<?>) Explorer).get(0);
		// Queues an empty task, so work already posted to the FX thread runs before the fields are
		// read.
		fx(() -> null);
		TableView<FileItem> Table = get(Explorer, "TABLEVIEW_FILES");
		TextField Path = get(Explorer, "TEXTFIELD_CURRENT_PATH");
		TextField Log = get(Explorer, "TEXTFIELD_LOG");
		assertEquals("/", Path.getText());
		// The listing starts with ../ and then follows the server's sorted order; readme.txt
		// reports 5 bytes.
		assertEquals(List.of("../", "docs", "readme.txt"), names(Table));
		assertEquals(5L, Table.getItems().get(2).getSize());

		open(Table, "docs");
		assertEquals("/docs", Path.getText());
		assertEquals(List.of("../", "deep"), names(Table));
		assertFalse(((ProgressIndicator) get(Explorer, "PI_PROGRESS")).isVisible());
		// Going up from /docs returns to /, and going up again stays at /.
		open(Table, "../");
		assertEquals("/", Path.getText());
		open(Table, "../");
		assertEquals("/", Path.getText());

		enter(Path, "/docs/deep");
		assertEquals(List.of("../"), names(Table));
		// An unknown folder shows the server's message in the log field and keeps the previous
		// listing.
		enter(Path, "/nope");
		assertEquals("Folder not found: /nope", Log.getText());
		assertEquals(List.of("../"), names(Table));

		// Resizes the window, then for 600 ms times round trips through the FX thread; any single
		// one over 150 ms fails. The table's preferred width must also end up equal to the tab
		// pane's width.
		fx(() -> { Main_App.ROOT_STAGE.setMaximized(false); Main_App.ROOT_STAGE.setWidth(700); return null; });
		long Slowest = 0;
		for (long End = System.currentTimeMillis() + 600; System.currentTimeMillis() < End;) {
			long Begin = System.nanoTime();
			fx(() -> null);
			Slowest = Math.max(Slowest, System.nanoTime() - Begin);
		}
		assertTrue(Slowest < 150_000_000L, "the resizers blocked the FX thread for " + Slowest / 1_000_000 + " ms");
		assertEquals(Context.GUIController.getTAB_PANE().getWidth(), Table.getPrefWidth());
	}

	@Test
	void download() throws Exception {
		// Seed 1 gives the same 70000 bytes on every run; the second file has a newline in its
		// name.
		byte[] Bytes = new byte[70000];
		new java.util.Random(1).nextBytes(Bytes);
		Files.write(Root.resolve("docs/bin.dat"), Bytes);
		Files.writeString(Root.resolve("docs/two\nlines.txt"), "a\nb");
		start();
		add(Address, "inst", "tok", "pw");
		call(panels().get(0), "BUTTON_CONNECT_ACTION", (Object) null);
		Object Explorer = ((List<?>) get(Context.GUIController, "Explorers")).get(0);
		fx(() -> null);
		TextField Log = get(Explorer, "TEXTFIELD_LOG");
		List<String> OffThread = new CopyOnWriteArrayList<>();
		// Records any log text set off the FX thread; the test ends by asserting that there was
		// none.
		Log.textProperty().addListener((O, Old, New) -> { if (!Platform.isFxApplicationThread()) OffThread.add(New); });
		enter(get(Explorer, "TEXTFIELD_CURRENT_PATH"), "/docs");
		// After ../ the sorted entries are bin.dat, deep and the newline file, so index 1 is
		// bin.dat and index 3 is the newline file.
		FileItem Item = fx(() -> ((TableView<FileItem>) get(Explorer, "TABLEVIEW_FILES")).getItems().get(1));
		File Local = Dir.resolve("local.dat").toFile();
		call(Explorer, "DownloadFile", Item, Local);
		// The download completes asynchronously, so the log is polled for the final message.
		waitFor(Log, "Filewrite Completed!");
		assertArrayEquals(Bytes, Files.readAllBytes(Local.toPath()));

		Files.delete(Root.resolve("docs/bin.dat"));
		// The same item, downloaded after its file was deleted, must give the server's not-found
		// message.
		call(Explorer, "DownloadFile", Item, Local);
		waitFor(Log, "File not found: /docs/bin.dat");
		FileItem Lines = fx(() -> ((TableView<FileItem>) get(Explorer, "TABLEVIEW_FILES")).getItems().get(3));
		call(Explorer, "DownloadFile", Lines, Local);
		waitFor(Log, "Filewrite Completed!");
		assertEquals("a\nb", Files.readString(Local.toPath()));
		assertEquals(List.of(), OffThread);
	}

	@Test
	void closingTheWindowEndsTheProgram() throws Exception {
		start();
		// Turns System.exit into a SecurityException that carries the status and allows every
		// other permission. On Java 18 and later, setSecurityManager throws unless the JVM runs
		// with java.security.manager=allow.
		SecurityManager Exit = new SecurityManager() {
			@Override
			public void checkExit(int Status) {
				throw new SecurityException("exit " + Status);
			}

			@Override
			public void checkPermission(Permission P) {
			}
		};
		System.setSecurityManager(Exit);
		try {
			// The close request runs on the FX thread, so the exit surfaces as the cause of the
			// exception that fx rethrows.
			Exception E = assertThrows(Exception.class, () -> fx(() -> {
				Event.fireEvent(Main_App.ROOT_STAGE, new WindowEvent(Main_App.ROOT_STAGE, WindowEvent.WINDOW_CLOSE_REQUEST));
				return null;
			}));
			assertTrue(E.getCause().getMessage().contains("exit 0"));
			assertTrue(Main_App.Shutdown);
		} finally {
			// Removing the manager again lets later code exit normally.
			System.setSecurityManager(null);
		}
	}

	// RULES //
	@Test
	void failedCallLeavesFailedResultBeforeThrowing() throws Exception {
		// Instance other is not mapped by the server, so the call fails and the message names
		// other.execute.
		XmlRpcConnector C = new XmlRpcConnector("other", Address, "tok", "pw", false);
		Version V = new Version();
		assertThrows(Exception.class, () -> C.execute(V));
		assertFalse(V.Result().Success());
		assertTrue(V.Result().Errormessage().contains("other.execute"));
	}

	// EXPLORER HELPERS //
	static List<String> names(TableView<FileItem> Table) throws Exception {
		return fx(() -> Table.getItems().stream().map(FileItem::getName).toList());
	}

	static void open(TableView<FileItem> Table, String Name) throws Exception {
		fx(() -> {
			// findFirst().get throws NoSuchElementException when no row has that name.
			Table.getSelectionModel().select(Table.getItems().stream().filter(I -> I.getName().equals(Name)).findFirst().get());
			// A synthesized primary double-click on the table, with the row already selected as a
			// real click would leave it.
			Event.fireEvent(Table, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 2, false, false,
					false, false, true, false, false, true, false, false, null));
			return null;
		});
	}

	static void enter(TextField Field, String Text) throws Exception {
		fx(() -> {
			Field.setText(Text);
			// Fires ENTER with no modifiers on the field after setting its text.
			Event.fireEvent(Field, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
			return null;
		});
	}

	static void waitFor(TextField Log, String Text) throws Exception {
		// Polls up to 100 times at 50 ms, about 5 s, reading the text on the FX thread; the final
		// assert then reports the last text on a timeout.
		for (int I = 0; I < 100 && !Text.equals(fx(Log::getText)); I++) {
			Thread.sleep(50);
		}
		assertEquals(Text, fx(Log::getText));
	}
}
