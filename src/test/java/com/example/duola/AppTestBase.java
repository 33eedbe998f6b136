package com.example.duola;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galrario.struct.ProjectApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in for each test and points the JVM's proxy setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected BackendServer server;

	@Before
	public void startBackend() throws Exception {
		server = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// The app keeps its state in static fields, which outlive one test.
		ProjectApplication.save = null;
		// The city the user chose before, as LoctionActivity saves it.
		ProjectApplication.ls_city = Common.CITY_JN;
		((ProjectApplication) RuntimeEnvironment.getApplication()).setLocCity(RuntimeEnvironment.getApplication());
		ProjectApplication.addressLBS = "";
		ProjectApplication.city = "";
		ProjectApplication.umengShareContent = "";
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while requests finish in the background. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
