/*
 * Base class for Robolectric tests that run against a local Python API server. The server starts
 * before each test class and stops after it, listening on the port of the apiHost in config.json,
 * so the app's own requests reach it. Helpers post forms straight to the server, sign a user in
 * through the login screen, poll a condition while draining the main looper, and search a view
 * tree for visible text.
 */
package com.alsavo.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.login.LoginActivity;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

public abstract class StubServer {

	static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = start("stubs/api_server.py");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.destroy();
		server.waitFor();
	}

	public static Process start(String... command) throws Exception {
		String[] args = new String[command.length + 3];
		args[0] = "python3";
		args[1] = "-u";
		System.arraycopy(command, 0, args, 2, command.length);
		// The port is the last argument, taken from apiHost.
		args[args.length - 1] = String.valueOf(new URL(host()).getPort());
		Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
		// Blocks until the child prints its first line, read as the sign it is up; -u keeps
		// Python's output unbuffered so that line arrives at once.
		new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		return process;
	}

	static String host() throws Exception {
		return JsonParser.parseReader(new FileReader("src/main/assets/config.json")).getAsJsonObject().get("apiHost").getAsString();
	}

	public static String post(String path, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(host() + path).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(form.getBytes("UTF-8"));
		return new String(conn.getInputStream().readAllBytes(), "UTF-8");
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 polls 20 ms apart, about 10 s, idling the main looper each time so callbacks
		// posted by background work run.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	public static void signIn(String name) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login layout's first child is the name field and its second the submit button.
		ViewGroup root = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) root.getChildAt(0)).setText(name);
		root.getChildAt(1).performClick();
		waitFor(login::isFinishing);
	}

	public static TextView findText(View root, String text) {
		// Only shown views match, so hidden layers are skipped; the search is depth-first and
		// returns the first hit.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
