package com.evnoro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.evnoro.app.common.Utils;
import com.evnoro.app.environment_tab.SP;
import com.evnoro.app.view.LodingDialog;
import com.evnoro.stub.StoreApiServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the store API stand-in runs in-process on a loopback port (one per
 * test JVM, since HTTPInterface fixes its URLs when it loads) and is reset to its seed before
 * each test; the "server" preference points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

	public static final String OWNER = "13800000001", MERCHANT = "13800000002", CLERK = "13800000003",
			OTHER = "13800000004", PASSWORD = "123456";

	protected static StoreApiServer server;
	private static int port;

	protected Context ctx;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = new StoreApiServer();
			port = server.start(0);
		}
		server.reset();
		ctx = RuntimeEnvironment.getApplication();
		SP.getPublic().put("server", "http://127.0.0.1:" + port + "/api/1/");
	}

	/** Calls the stand-in directly, as the app would: path relative to /api/1/, then name/value pairs. */
	protected JSONObject api(String path, String... nameValues) {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put(nameValues[i], nameValues[i + 1]);
		}
		return server.call(path, params);
	}

	/** Signs in as LoginActivity does and saves what it saves; store_id is the user's first store. */
	protected String signIn(String phone) throws Exception {
		JSONObject r = api("user/login_auth", "user_name", phone, "password", PASSWORD).getJSONObject("response");
		String token = r.getString("token");
		for (String k : new String[] { "token", "user_name", "avatar", "mobile", "role_id" }) {
			Utils.putValue(ctx, k, r.getString(k));
		}
		Utils.putValue(ctx, "password", PASSWORD);
		JSONObject first = api("store/list_my_stores", "token", token).getJSONArray("response").getJSONObject(0);
		Utils.putValue(ctx, "store_id", first.getString("store_id"));
		Utils.putValue(ctx, "title", first.getString("title"));
		Utils.putValue(ctx, "title_branch", first.getString("title_branch"));
		return token;
	}

	protected void pref(String key, String value) {
		Utils.putValue(ctx, key, value);
	}

	protected <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(ctx, cls));
	}

	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		return c.get();
	}

	/** Runs the main looper until cond holds, waiting for the stand-in's replies (10 s at most). */
	protected void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Advances the main looper's clock (the screens' delays) in small steps, so chained delays run too. */
	protected void later(long millis) {
		long t = 0;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - t)));
		} while ((t += 100) < millis);
	}

	/** Pulls the list's header down past its threshold and lets go, then lets the 2 s delay pass. */
	protected void pull(ListView l) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			l.onTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, i == 0 ? 10 : 400, 0));
		}
		later(2000);
	}

	/** Starts a pull, closes the screen before its 2 s delay ends, and checks that no dialog opens after. */
	protected void assertPullDroppedOnLeave(ActivityController<?> c, Runnable pull) {
		int shown = ShadowDialog.getShownDialogs().size();
		pull.run();
		c.pause().stop().destroy();
		later(2000);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	/** Fails one load-more on this path, waits for its loading dialog to go, then loads more again. */
	protected void loadMoreAfterAFailure(String path, Runnable loadMore) {
		server.down.add(path);
		loadMore.run();
		later(2000);
		waitFor(() -> noLoading());
		server.down.clear();
		loadMore.run();
		later(2000);
	}

	protected static boolean noLoading() {
		return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LodingDialog && d.isShowing());
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with this text. */
	protected void waitToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	/** The next activity the given one started, or null. */
	protected Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected Intent waitStarted(Activity a) {
		Intent[] box = new Intent[1];
		waitFor(() -> (box[0] = started(a)) != null);
		return box[0];
	}
}
