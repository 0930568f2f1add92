/*
 * Drives the Stopper plug-in through the stub server and checks what it prints, writes and
 * decides. Each test builds a Server over a temporary folder, captures System.out, and loads
 * Stopper from the test class path's plugin.yml. Some tests also load a Permissions plug-in whose
 * users.yml is written first. Console and player lines go through Server.dispatch, and exitStatus
 * turns a System.exit during dispatch into a returned status. start must run before any load,
 * because loading places data folders under the server's folder.
 */
package de.dallenor.pcgames3112.Stopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.Permission;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Run by both parts against their own Stopper: 001 (v0.1) ends the JVM, 002 shuts the server down.
public class StopperTest {
	/**
	 * Each test gets a fresh root, so a config.yml or users.yml written in one test never reaches
	 * another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The stub Player, World and Server print kicks, messages and saves to System.out, so once
	 * start swaps the stream, everything the plug-in causes lands in this buffer.
	 */
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream console = System.out;
	private Server server;

	@Before
	public void start() {
		// Two worlds are created so the stop test can see both "world" and "nether" saved.
		server = new Server(folder.getRoot(), "world", "nether");
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restore() {
		System.setOut(console);
	}

	private Stopper load() throws Exception {
		// The data folder becomes plugins/<name from this plugin.yml> under the temporary root,
		// which the tests expect to be plugins/Stopper.
		return (Stopper) load(new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml")));
	}

	private Plugin load(PluginDescriptionFile description) throws Exception {
		// Uses the test's own class loader instead of a jar loader, and enables at once so
		// onEnable and any PLUGIN_ENABLE listeners have run when this returns.
		Plugin plugin = server.getPluginManager().loadPlugin(description, getClass().getClassLoader());
		server.getPluginManager().enablePlugin(plugin);
		return plugin;
	}

	private Plugin loadPermissions(String users) throws Exception {
		// users.yml must exist before enabling, since the Permissions stub reads it only in
		// onEnable; an empty string parses to null and leaves nobody holding a node.
		write("Permissions/users.yml", users);
		// The name Permissions makes the data folder plugins/Permissions, the same folder
		// users.yml was just written to.
		return load(new PluginDescriptionFile(new ByteArrayInputStream("name: Permissions\nversion: 1.0\nmain: com.nijikokun.bukkit.Permissions.Permissions".getBytes())));
	}

	private File write(String path, String text) throws Exception {
		File file = new File(folder.getRoot(), "plugins/" + path);
		// Files.writeString fails if the parent folder is missing, so plugins/<sub-folder> is
		// created first.
		file.getParentFile().mkdirs();
		return Files.writeString(file.toPath(), text).toFile();
	}

	// The status System.exit was called with, caught so that the test run goes on; -1 without exit.
	private int exitStatus(String line) {
		// Every other permission check is allowed so the test run itself keeps working; only an
		// exit is vetoed.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException(String.valueOf(status));
			}
		});
		try {
			server.dispatch(line);
			return -1;
		} catch (SecurityException e) {
			return Integer.parseInt(e.getMessage());
		} finally {
			// The manager is cleared in finally so later code can exit normally even when dispatch
			// threw something else.
			System.setSecurityManager(null);
		}
	}

	private void assertLogged(String... lines) {
		for (String line : lines) {
			assertTrue(line + " in\n" + out, out.toString().contains(line));
		}
	}

	@Test
	public void enableWritesMissingDefaultsAndKeepsValues() throws Exception {
		// The file already holds two settings; the assert below expects them kept in place, with
		// oponly and logallkicks appended after them.
		File config = write("Stopper/config.yml", "config:\n  usepermissions: 'no'\n  defaulttext: Bye\n");
		load();
		loadPermissions("");
		// The exact text also proves key order: existing keys stay first in file order, and the
		// two new settings follow.
		assertEquals("config:\n  usepermissions: 'no'\n  defaulttext: Bye\n  oponly: 'true'\n  logallkicks: 'false'\n", Files.readString(config.toPath()));
		assertLogged("is Enabled! Without Permissions!(Using SuperPerms or OP-only)");
		// With usepermissions 'no' in the file, enabling Permissions afterwards must print no
		// "hooked" line.
		assertFalse(out.toString().contains("hooked"));
	}

	@Test
	public void consoleStopKicksEveryPlayerSavesWorldsAndStops() throws Exception {
		write("Stopper/config.yml", "config:\n  logallkicks: 'true'\n");
		loadPermissions("");
		String version = load().getDescription().getVersion();
		// For a plugin.yml version of 0.1, the stop is expected to call System.exit(0); otherwise
		// dispatch returns normally and exitStatus gives -1.
		boolean exits = version.equals("0.1");
		server.getPlayer("alice");
		server.getPlayer("bob");
		assertEquals(exits ? 0 : -1, exitStatus("stop Back  &asoon"));
		assertEquals(exits ? 0 : -1, exitStatus("stop"));
		// "Kicking alice (alice)" shows name and display name, which are equal in the stub; it is
		// expected because logallkicks is 'true'.
		assertLogged("Kicking alice (alice)", "alice kicked: Back \u00a7asoon", "bob kicked: Back \u00a7asoon", "bob kicked: The Server is \u00a7eshutting down\u00a7f!", "World world saved", "World nether saved");
		String unhooked = "\n[Stopper] Stopper v" + version + " unhooked from Permissions!(Using SuperPerms or OP-only)\n";
		assertLogged(exits ? "Disabling plugins" + unhooked + "Stopping server...(Thanks to Stopper v0.1)" : "[Stopper] Disabling all Plugins and stopping Server" + unhooked + "[Stopper] Stopper v0.2 is stopping\n[Server] Server stopped");
	}

	@Test
	public void playerStopNeedsStopperStopAndColoursOnlyWithStopperColor() throws Exception {
		for (String[] player : new String[][] {{"alice", "&cBye"}, {"carol", "\u00a7cBye"}}) {
			// A new Server drops the plug-ins and players of the previous round, while users.yml
			// in the reused folder is rewritten.
			server = new Server(folder.getRoot());
			loadPermissions("alice: [Stopper.stop]\ncarol: [Stopper.stop, Stopper.color]\n");
			load();
			out.reset();
			// bob is not in users.yml, so with Permissions hooked he is refused and nobody may be
			// kicked.
			server.dispatch("bob: /stop &cNo");
			assertLogged("[to bob] \u00a74You don't have the permission to shut down the Server!");
			assertFalse(out.toString().contains("kicked"));
			// exitStatus catches a System.exit from the stop; its status is not checked in this
			// test.
			exitStatus(player[0] + ": /stop &cBye");
			assertLogged("bob kicked: " + player[1]);
		}
	}

	@Test
	public void hooksPermissionsEnabledBeforeOrAfterAndUnhooksOnDisable() throws Exception {
		Plugin permissions = loadPermissions("");
		// Permissions is enabled first here, so Stopper must pick it up during its own onEnable.
		assertEquals(permissions, load().permissions);
		server = new Server(folder.getRoot());
		Stopper stopper = load();
		// Permissions is enabled after Stopper, which the stub PluginManager reports only through
		// registered PLUGIN_ENABLE listeners.
		Plugin later = loadPermissions("");
		assertEquals(later, stopper.permissions);
		// Disabling Permissions must clear Stopper's hook back to null.
		server.getPluginManager().disablePlugin(later);
		assertEquals(null, stopper.permissions);
		server.getPluginManager().disablePlugin(stopper);
		assertLogged("hooked into Permissions(v1.0).", "unhooked from Permissions!(Using SuperPerms or OP-only)", "is stopping");
	}

	@Test
	public void haspermissionAsksHookedPermissionsThenOpWithOponlyThenSuperPerms() throws Exception {
		// With no config.yml, the written defaults apply, and the test expects oponly to be "true"
		// there, so only op status counts at first.
		helper helper = load().helper;
		Player op = new Player("op");
		op.setOp(true);
		// SuperPerms always says yes for this non-op player, which separates the SuperPerms branch
		// from the op branch.
		Player granted = new Player("granted") {
			public boolean hasPermission(String node) {
				return true;
			}
		};
		assertTrue(helper.haspermission(op, "Stopper.stop"));
		assertFalse(helper.haspermission(granted, "Stopper.stop"));
		// Changing the in-memory config is enough, because haspermission reads Stopper.Config on
		// every call.
		Stopper.Config.setProperty("config.oponly", "false");
		assertTrue(helper.haspermission(granted, "Stopper.stop"));
		// Once Permissions is hooked, users.yml alone decides: op holds only Stopper.color and
		// granted holds nothing, whatever op status or SuperPerms say.
		loadPermissions("op: [Stopper.color]");
		assertFalse(helper.haspermission(granted, "Stopper.stop"));
		assertFalse(helper.haspermission(op, "Stopper.stop"));
		assertTrue(helper.haspermission(op, "Stopper.color"));
	}
}
