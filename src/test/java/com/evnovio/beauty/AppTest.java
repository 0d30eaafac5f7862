/*
 * Gives the screen tests a shared harness over Robolectric and a local BeautyServer. Before each
 * test it points the JVM's HTTP proxy at that server, resets the server's data and logs the app
 * out, and registers a listener that tracks the app's pending non-image Volley requests. The wait
 * helpers drive the main looper until a condition holds, and settle uses the tracked set to tell
 * when the network has gone quiet. The remaining helpers start activities, post forms straight to
 * the server, synthesise touches and picked pictures, and pick spinner entries. They all build on
 * waitFor and settle.
 */
package com.evnovio.beauty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.comm.RequestQueueUtil;
import com.evnovio.beauty.comm.respentity.AreaModel;
import com.evnovio.beauty.comm.respentity.ExecResultModel;
import com.evnovio.beauty.comm.respentity.UserInfoModel;
import com.evnovio.beauty.server.BeautyServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric against the server stand-in: one server per Robolectric sandbox,
 * fresh seed data and logged-out app state for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Kept in a static so one server serves every test in the sandbox; each test only resets its
	 * data.
	 */
	protected static BeautyServer sServer;
	/**
	 * Holds the requests queued but not yet finished. The listener adds and removes them on the
	 * queue's threads while the test thread reads it, so it uses a concurrent set.
	 */
	private static final Set<Object> sRequests = ConcurrentHashMap.newKeySet();

	@Before
	public void startServer() throws Exception {
		// The port is given as 0 and read back later through getPort, so the proxy settings always
		// follow the port the server reports.
		if (sServer == null) {
			sServer = new BeautyServer(0);
		}
		// With this host and the port set by setOnline, the app's requests and post's requests
		// reach the local server whatever host their URL names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		setOnline(true);
		// Runs after the proxy is set, so a test begins online with the seed data, whatever the
		// last test changed.
		sServer.reset();
		MBApplication.setUserInfo(null);
		// Clears requests left over from the last test, so settle does not wait for answers that
		// will never come.
		sRequests.clear();
		RequestQueueUtil.getRequestQueue().addRequestEventListener((request, event) -> {
			// Picture loads are left out, so settle waits only for data requests and slow images
			// do not hold it up.
			if (request instanceof ImageRequest) {
				return;
			} else if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
				sRequests.add(request);
			} else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
				sRequests.remove(request);
			}
		});
	}

	@After
	public void stopQueue() {
		// Stops the app's queue so that no request from this test is still running when the next
		// test starts.
		RequestQueueUtil.stop();
	}

	/** Offline, the app's requests go to a closed port on this machine and fail at once. */
	protected static void setOnline(boolean online) {
		// Because every URL goes through the proxy, changing only the proxy port switches the
		// whole app between online and offline.
		System.setProperty("http.proxyPort", online ? String.valueOf(sServer.getPort()) : "1");
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is in wall-clock time, not looper time, so a lost condition fails after
		// about ten real seconds.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			// Each round moves the looper's clock on by 20 ms, which releases posted delays and
			// timeouts. It then sleeps 10 ms of real time so Volley's network and delivery threads
			// can progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A final idle runs whatever the condition's change posted for the current moment.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until a toast with this text has been shown. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until every data request the app sent has been answered and nothing new was sent. */
	protected static void settle() {
		// Counts polls in a row that found no pending request. A one-element array lets the lambda
		// change the count.
		int[] quiet = { 0 };
		try {
			// The count has to reach five, which is about 150 ms of real time. A request queued by
			// an earlier answer sets it back to zero, so a chain of requests is waited out as a
			// whole.
			waitFor(() -> (sRequests.isEmpty() ? ++quiet[0] : (quiet[0] = 0)) >= 5);
		} catch (AssertionError e) {
			// The set's contents go into the message, so a timeout names the requests that never
			// finished.
			throw new AssertionError("still waiting for " + sRequests);
		}
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start, resume and becoming visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity the given one started last, created and shown as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so one call sees each started
		// activity only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("started " + intent);
		}
		return start(cls, intent);
	}

	/** Logs the account in as the app does, through the server stand-in. */
	protected static UserInfoModel login(String phone, String password) throws Exception {
		ExecResultModel<UserInfoModel> result = new Gson().fromJson(
				post("/mobile/login", "mobilePhone=" + phone + "&password=" + password),
				new TypeToken<ExecResultModel<UserInfoModel>>() {
				}.getType());
		// A failed login that carries no data sets the user to null, which leaves the app logged
		// out.
		MBApplication.setUserInfo(result.getData());
		return result.getData();
	}

	/** Sends a form to the server stand-in as another client of it would. */
	protected static String post(String path, String form) throws Exception {
		// The host is never resolved, because the proxy set in startServer carries the request to
		// the local server.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://api.beauty.example" + path)
				.openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Writing the body turns the request into a POST. The form is sent as given, so callers
		// must pass values that need no encoding.
		connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Registers a designer with the server stand-in, with the code it sent to the phone. */
	protected static void registerDesigner(String phone, String form) throws Exception {
		// Asks the server to send a code first, because the register call needs the code that
		// getSentCode then reports for that phone.
		post("/mobile/get_validate_code", "mobilePhone=" + phone + "&type=1");
		post("/designer/mobile/register", form + "&mobilePhone=" + phone + "&validateCode=" + sServer.getSentCode(phone));
	}

	/** Waits until the server stand-in's answer to the form contains the text. */
	protected static void waitForServer(String path, String form, String text) {
		waitFor(() -> {
			try {
				// Polls again on each round until the server's state has caught up. An exception
				// becomes an AssertionError, which ends waitFor at once and is not retried.
				return post(path, form).contains(text);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** A vertical drag across the view, as a finger makes it. */
	protected static void drag(View view, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		// All events share one down time and fall on x = 50. For example, a drag from 100 to 300
		// moves through 150, 200, 250 and 300, at 100 ms steps, and lifts at 500 ms.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 100, MotionEvent.ACTION_MOVE, 50,
					fromY + (toY - fromY) * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/** A picture on the device, copied from a seed picture, and the picker's URI for it. */
	protected static Uri picture(String seedName) throws Exception {
		// Registers the provider that serves these URIs before the app is handed one.
		Robolectric.setupContentProvider(PictureProvider.class, PictureProvider.AUTHORITY);
		File file = File.createTempFile("picked", ".png");
		// A seed name with no matching resource gives a null stream, and Files.copy then throws
		// NullPointerException.
		try (InputStream in = AppTest.class.getResourceAsStream("/pictures/" + seedName + ".png")) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return Uri.parse("content://" + PictureProvider.AUTHORITY + file.getPath());
	}

	/** Answers the picker that the activity started last with the picture. */
	protected static void answerPicker(Activity activity, Uri picture) {
		Intent pick = shadowOf(activity).getNextStartedActivity();
		// The idle runs the work that the activity's result handler posts.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The id of the area a spinner shows, or -1 before its list has arrived. */
	protected static int selectedId(Spinner spinner) {
		// The spinner's items are expected to be AreaModel objects.
		return spinner.getSelectedItem() == null ? -1 : ((AreaModel) spinner.getSelectedItem()).getId();
	}

	/**
	 * Picks an area once the spinner's list holds it and the screen is quiet. A list that arrives
	 * again resets the pick, so it is made again until it stays.
	 */
	protected static void select(Spinner spinner, int areaId) {
		// waitFor may end with the right pick just before a late list replaces it, so the whole
		// wait repeats until the pick holds once waitFor has returned.
		do {
			waitFor(() -> {
				// Waits for pending lists before searching, so the adapter is scanned in its
				// latest form.
				settle();
				for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
					if (((AreaModel) spinner.getAdapter().getItem(i)).getId() == areaId) {
						spinner.setSelection(i);
						// Lets the requests that the new selection triggers finish. Any list they
						// bring back is checked on the next line.
						settle();
						break;
					}
				}
				return selectedId(spinner) == areaId;
			});
		} while (selectedId(spinner) != areaId);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Idles afterwards so the handlers that the click posts have run before the caller checks the
	 * screen.
	 */
	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
