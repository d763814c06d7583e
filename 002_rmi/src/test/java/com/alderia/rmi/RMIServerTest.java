/*
 * Starts the RMI server and the password prompt as separate JVMs from target/classes, then answers
 * the Swing windows they open by driving the X display with the xdotool command. The server test
 * looks the server up in the RMI registry and counts its visible windows around each call. It
 * answers blocking dialogs from the test thread while the call waits on another thread, and
 * finally stops the server. Each child's output is read until a marker line appears.
 */
package com.alderia.rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.rmi.Naming;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/**
 * The RMI helper as a client on this machine uses it, on the display the build runs on (Xvfb in
 * CI): its dialogs are found and answered with xdotool.
 */
class RMIServerTest
{
	private static final String JAVA = System.getProperty("java.home") + "/bin/java";
	private static final String CLASSES = new File("target/classes").getAbsolutePath();

	static String xdotool(String... args) throws Exception
	{
		// Runs xdotool with the given arguments, merging stderr into stdout. The output is read
		// only after the process exits or has been killed at 30 seconds, and it is returned
		// trimmed.
		String[] command = new String[args.length + 1];
		command[0] = "xdotool";
		System.arraycopy(args, 0, command, 1, args.length);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		if (!process.waitFor(30, TimeUnit.SECONDS)) process.destroyForcibly();
		return new String(process.getInputStream().readAllBytes()).trim();
	}

	/** The shown windows of the process, by WM class. */
	static int windows(String className) throws Exception
	{
		String ids = xdotool("search", "--onlyvisible", "--classname", className);
		// xdotool prints one window id per line, so two ids give 2, and empty output means no
		// visible window.
		return ids.isEmpty() ? 0 : ids.split("\n").length;
	}

	/**
	 * Clicks into the window (found by "--name" title or "--classname") once it shows, which gives
	 * it the keyboard, then presses the keys.
	 */
	static void answer(String by, String window, String... keys) throws Exception
	{
		// --sync makes the search wait until a matching visible window exists; the first id listed
		// is used.
		String id = xdotool("search", "--sync", "--onlyvisible", by, window).split("\n")[0];
		// Clicks at 5,5 inside the window to give it focus; the half-second pause lets focus
		// settle before the keys are sent.
		xdotool("mousemove", "--window", id, "5", "5", "click", "1");
		Thread.sleep(500);
		for (String key : keys) {
			// Keys prefixed with "type:" are typed as text, 50 ms apart. Any other key goes to
			// xdotool key as a key name such as Return or shift+Tab.
			if (key.startsWith("type:")) xdotool("type", "--delay", "50", key.substring(5));
			else xdotool("key", key);
		}
	}

	static Process start(String... command) throws Exception
	{
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	static String readUntil(Process process, String line) throws Exception
	{
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		StringBuilder seen = new StringBuilder();
		// Returns every line read up to and including the first one containing the marker, or all
		// output if the stream closes first.
		for (String l; (l = out.readLine()) != null; ) {
			seen.append(l).append('\n');
			if (l.contains(line)) break;
		}
		return seen.toString();
	}

	@Test
	void theServerShowsItsDialogsToCallersAndStops() throws Exception
	{
		// The server runs under rmi.policy and is killed in the finally block if it has not
		// stopped by then.
		Process server = start(JAVA, "-Djava.security.policy=rmi.policy", "-cp", CLASSES, "com.alderia.rmi.RMIServerImpl");
		try {
			assertTrue(readUntil(server, "Server waiting").contains("Server waiting....."));
			RMIServer rmi = (RMIServer) Naming.lookup("rmi://127.0.0.1:8818/SAMPLE-SERVER");
			assertTrue(rmi.isAlive());

			String windowClass = "com-alderia-rmi-RMIServerImpl";
			// Windows are counted under the server's WM class. The event message must add one, and
			// the three message dialogs of types 0 to 2 must add more.
			int none = windows(windowClass);
			rmi.showEventMessage(System.currentTimeMillis(), "Logical drive created");
			int event = windows(windowClass);
			assertTrue(event > none, none + " " + event);
			for (int type = 0; type <= 2; type++)
				rmi.showMessageDialog("Message of type " + type, type);
			assertTrue(windows(windowClass) > event);

			// The asking dialog blocks its call until answered, so the call runs on another
			// thread. shift+Tab then space must select the first option, and the call must return
			// index 0.
			CompletableFuture<Integer> chosen = CompletableFuture.supplyAsync(() -> {
				try {
					return rmi.showBackupAskingDialog("Backup question", "Back up now?", new Object[] {"Yes", "No"}, 1);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			answer("--name", "Backup question", "shift+Tab", "space");
			assertEquals(0, chosen.get(30, TimeUnit.SECONDS).intValue());

			CompletableFuture<String> typed = CompletableFuture.supplyAsync(() -> {
				try {
					return rmi.showPasswordInputDialog("Backup password", "Password of the backup", 0);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			// The password dialog must return exactly the typed text.
			answer("--name", "Backup password", "type:secret", "Return");
			assertEquals("secret", typed.get(30, TimeUnit.SECONDS));

			// stop must make the server JVM exit with status 0 within 10 seconds.
			rmi.stop();
			assertTrue(server.waitFor(10, TimeUnit.SECONDS));
			assertEquals(0, server.exitValue());
		} finally {
			server.destroyForcibly();
		}
	}

	@Test
	void thePasswordPromptRunsOnItsOwn() throws Exception
	{
		Process prompt = start(JAVA, "-cp", CLASSES, "com.alderia.rmi.PasswordInputDlg");
		try {
			// The prompt first shows a window titled Error Message, dismissed with Return, before
			// the input window. The typed text must then be printed, followed by ok.
			answer("--name", "Error Message", "Return");
			answer("--classname", "com-alderia-rmi-PasswordInputDlg", "type:iamfreak", "Return");
			String printed = readUntil(prompt, "ok");
			assertTrue(printed.contains("iamfreak\nok"), printed);
		} finally {
			prompt.destroyForcibly();
		}
	}
}
