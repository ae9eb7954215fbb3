/*
 * Robolectric tests of what a tap on a push notification opens. Each test signs in, or not,
 * through the harness and sends the push service's broadcast carrying a JSON extra with a
 * res_name. It then runs the main looper and checks which activity the application was asked to
 * start, and with which extras. tap and push share one path and differ only in the broadcast
 * action, while opened reduces the returned intent to its target class name.
 */
package com.evnoro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evnoro.app.login.LoginActivity;
import com.evnoro.app.message.ActivityDetailsActivity;
import com.evnoro.app.message.MessageActivity;
import com.evnoro.app.message.MessageDetailsActivity;
import com.evnoro.app.stock.OrderActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;

public class PushTapTest extends Harness {

	/**
	 * Sends the push broadcast with this extra JSON, as the push service does, and returns the
	 * activity started last. Robolectric keeps one receiver per test, so its res_name list grows
	 * with each tap; the last start is the one for this tap.
	 */
	private Intent tap(String extra) {
		return push(JPushInterface.ACTION_NOTIFICATION_OPENED, extra);
	}

	private Intent push(String action, String extra) {
		// The category and the EXTRA_EXTRA key make the intent look like the push service's own
		// broadcast, so the receiver picks it up.
		ctx.sendBroadcast(new Intent(action).addCategory("com.evnoro.app")
				.putExtra(JPushInterface.EXTRA_EXTRA, extra));
		// Idling delivers the broadcast before the started activity is read. The result is null
		// when the receiver starts nothing.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((Application) ctx).getNextStartedActivity();
	}

	private static String opened(Intent i) {
		return i.getComponent().getClassName();
	}

	@Test
	public void noticeAndEventOpenTheirPageWithTheTokenOnlyForOurHost() throws Exception {
		String token = signIn(OWNER);
		// Built from HTTPInterface.getSERVER(), so the URL is on the app's own host. It already
		// has a query, which is why the expected URL adds the token with "&".
		String own = HTTPInterface.getSERVER() + "notice?id=3";
		Intent i = tap("{\"res_name\":\"notice\",\"url\":\"" + own + "\"}");
		assertEquals(ActivityDetailsActivity.class.getName(), opened(i));
		// Joining url and type checks both extras in one assertion. An own-host notice must read
		// "...notice?id=3&token=<token> 1", while the outside event below keeps its URL unchanged
		// with type 0.
		assertEquals(own + "&token=" + token + " 1", i.getStringExtra("url") + " " + i.getStringExtra("type"));
		i = tap("{\"res_name\":\"event\",\"url\":\"https://elsewhere.example/e?id=4\"}");
		assertEquals(ActivityDetailsActivity.class.getName(), opened(i));
		assertEquals("https://elsewhere.example/e?id=4 0", i.getStringExtra("url") + " " + i.getStringExtra("type"));
	}

	@Test
	public void otherNamesOpenTheirScreens() throws Exception {
		signIn(OWNER);
		Intent i = tap("{\"res_name\":\"arrival\"}");
		assertEquals(MessageDetailsActivity.class.getName() + " arrival", opened(i) + " " + i.getStringExtra("res_name"));
		assertEquals(MessageActivity.class.getName(), opened(tap("{\"res_name\":\"group\"}")));
		// A second "score" test in MyReceiver (meant for the points screen) can never match.
		assertEquals(MessageActivity.class.getName(), opened(tap("{\"res_name\":\"score\"}")));
		// The whole JSON extra must reach OrderActivity unchanged under EXTRA_EXTRA, res_id
		// included.
		String extra = "{\"res_name\":\"dealer_delivery\",\"res_id\":\"1003\"}";
		i = tap(extra);
		assertEquals(OrderActivity.class.getName(), opened(i));
		assertEquals(extra, i.getStringExtra(JPushInterface.EXTRA_EXTRA));
		// A res_name with no screen of its own, such as birthday, lands on LoginActivity even
		// after a sign-in.
		assertEquals(LoginActivity.class.getName(), opened(tap("{\"res_name\":\"birthday\"}")));
	}

	@Test
	public void aReceivedNotificationIsOnlyLogged() throws Exception {
		signIn(OWNER);
		// The received action, unlike the opened one, must start no activity at all, so push
		// returns null.
		assertNull(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"res_name\":\"group\"}"));
	}

	@Test
	public void withoutASignInATapOpensLogin() {
		// With no signIn, even a notice that carries a URL goes to LoginActivity.
		assertEquals(LoginActivity.class.getName(), opened(tap("{\"res_name\":\"notice\",\"url\":\"https://x.example/n\"}")));
	}
}
