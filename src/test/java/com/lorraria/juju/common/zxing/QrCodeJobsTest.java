package com.lorraria.juju.common.zxing;

import static com.lorraria.juju.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.Result;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.QRCodeUtil;
import com.lorraria.juju.pub.CaptureAct;
import com.lorraria.juju.pub.CaptureLoginAct;
import com.lorraria.juju.pub.CaptureResultAct;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.FriendsArea;
import com.lorraria.juju.stubserver.Store;
import com.valbevia.jujuplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The scanner (CaptureAct, opened as Home 扫一扫 opens it) is handed what its decoder reads
 * from a QR bitmap seen as a camera frame, and opens what the code points to.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeJobsTest {

	private Store mStore;

	@Before
	public void setUp() {
		// the phone is on vibrate: the scanner vibrates instead of beeping
		((android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE))
				.setRingerMode(android.media.AudioManager.RINGER_MODE_VIBRATE);
		mStore = JobTestSupport.resetServer();
		JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
	}

	/** A web page's login code, scanned and confirmed, logs that page in as me. */
	@Test
	public void scanToConfirmWebLogin() throws Exception {
		String id = FriendsArea.openWebLogin(mStore);
		CaptureAct scanner = scanner("1", false, false);
		scanner.handleDecode(scan(QRCodeUtil.generateQR(400, 400, Configs.BaseUrl + "user/qrLogin?id=" + id)), null);
		Intent next = shadowOf(scanner).getNextStartedActivity();
		assertEquals(CaptureLoginAct.class.getName(), next.getComponent().getClassName());
		final CaptureLoginAct confirm = Robolectric.buildActivity(CaptureLoginAct.class, next).setup().get();
		confirm.findViewById(R.id.login).performClick();
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return confirm.isFinishing();
			}
		});
		JsonObject login = mStore.table("qrLogins").get(id);
		assertEquals("confirmed", login.get("state").getAsString());
		assertEquals("1", login.get("userId").getAsString());
		assertEquals("pc", login.get("client").getAsString());
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
	}

	/** My QR code, shown by the scanner page, scanned back opens my profile; a circle's code opens the circle. */
	@Test
	public void showAndScanQrCodes() throws Exception {
		CaptureAct mine = scanner("2", false, false);
		assertEquals("Bob的二维码", ((TextView) mine.findViewById(R.id.tv_text)).getText().toString());
		Bitmap shown = ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.saoma_iv)).getDrawable()).getBitmap();
		Result person = scan(shown);
		assertTrue(person.getText().endsWith("share?userId=1&type=3&id=2&c=zd"));
		mine.handleDecode(person, null);
		Intent profile = shadowOf(mine).getNextStartedActivity();
		assertEquals("com.lorraria.juju.ui.UserDetailActivity", profile.getComponent().getClassName());
		assertEquals("2", profile.getStringExtra("userId"));

		String groupId = ContactsArea.addGroup(mStore, "Hiking", "im1", "2").get("groupId").getAsString();
		Bitmap circleCode = QRCodeUtil.generateQR(400, 400,
				"http://203.0.113.10:8888/maps1.1/share?userId=2&type=2&id=" + groupId + "&c=zd");
		final CaptureAct scanner = scanner("1", false, false);
		scanner.handleDecode(scan(circleCode), null);
		final Intent[] circle = new Intent[1];
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				circle[0] = shadowOf(scanner).getNextStartedActivity();
				return circle[0] != null;
			}
		});
		assertEquals("com.lorraria.juju.circles.CircleIndexActNew", circle[0].getComponent().getClassName());
		assertEquals(groupId, circle[0].getStringExtra("groupId"));
		assertTrue(circle[0].getBooleanExtra(CaptureAct.isCap, false));
	}

	/** Scanned codes by kind: an activity, partner-mode refusals, an unknown circle, and plain text. */
	@Test
	public void scannedCodesOpenByKind() throws Exception {
		String share = "http://203.0.113.10:8888/maps1.1/share?userId=2&type=";
		CaptureAct scanner = scanner("1", false, false);
		scanner.handleDecode(scan(QRCodeUtil.generateQR(400, 400, share + "1&id=77&c=zd")), null);
		Intent action = shadowOf(scanner).getNextStartedActivity();
		assertEquals("com.lorraria.juju.ui.ActionDetailNewActivity", action.getComponent().getClassName());
		assertEquals("77", action.getStringExtra("actionId"));

		CaptureAct partner = scanner("1", true, true);
		partner.handleDecode(scan(QRCodeUtil.generateQR(400, 400, share + "1&id=77&c=zd")), null);
		assertEquals("请扫描正确的路径", ShadowToast.getTextOfLatestToast());
		partner.handleDecode(scan(QRCodeUtil.generateQR(400, 400, share + "2&id=5&c=zd")), null);
		assertEquals("不能增加圈子为个人合作伙伴", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(partner).getNextStartedActivity());

		CaptureAct person = scanner("1", true, true);
		person.handleDecode(scan(QRCodeUtil.generateQR(400, 400, share + "3&id=2&c=zd")), null);
		Intent profile = shadowOf(person).getNextStartedActivity();
		assertTrue(profile.getBooleanExtra("ispartner", false) && profile.getBooleanExtra("isperson", false));

		final CaptureAct unknownCircle = scanner("1", false, false);
		unknownCircle.handleDecode(scan(QRCodeUtil.generateQR(400, 400, share + "2&id=999&c=zd")), null);
		Thread.sleep(300);
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return true;
			}
		});
		assertNull(shadowOf(unknownCircle).getNextStartedActivity());

		CaptureAct text = scanner("1", false, false);
		text.handleDecode(scan(QRCodeUtil.generateQR(400, 400, "WIFI:S:home;;")), null);
		Intent result = shadowOf(text).getNextStartedActivity();
		CaptureResultAct shown = Robolectric.buildActivity(CaptureResultAct.class, result).setup().get();
		assertEquals("WIFI:S:home;;", ((TextView) shown.findViewById(R.id.tv_result)).getText().toString());
	}

	/** A web page's link that has "/share" in its path is shown as text, as any other code. */
	@Test
	public void scannedWebLinkIsShownAsText() throws Exception {
		String link = "http://www.example.com/share/photos";
		CaptureAct scanner = scanner("1", false, false);
		scanner.handleDecode(scan(QRCodeUtil.generateQR(400, 400, link)), null);
		Intent result = shadowOf(scanner).getNextStartedActivity();
		CaptureResultAct shown = Robolectric.buildActivity(CaptureResultAct.class, result).setup().get();
		assertEquals(link, ((TextView) shown.findViewById(R.id.tv_result)).getText().toString());
	}

	/** A web login code works once, and an unknown one is refused. */
	@Test
	public void webLoginCodeIsUsedOnce() throws Exception {
		String id = FriendsArea.openWebLogin(mStore);
		assertTrue(confirm(id));
		assertEquals("1", mStore.table("qrLogins").get(id).get("userId").getAsString());
		assertTrue(!confirm(id));
		assertTrue(!confirm("424242"));
	}

	// ---- helpers ----

	private boolean confirm(String id) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureLoginAct.class).putExtra("id", id);
		final CaptureLoginAct confirm = Robolectric.buildActivity(CaptureLoginAct.class, intent).setup().get();
		confirm.findViewById(R.id.login).performClick();
		for (int i = 0; i < 20 && !confirm.isFinishing(); i++) {
			Thread.sleep(100);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		return confirm.isFinishing();
	}

	/** The scanner as Home 扫一扫 or a profile opens it: showing the QR code of the user userId. */
	private static CaptureAct scanner(String userId, boolean ispartner, boolean isperson) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureAct.class);
		intent.putExtra("userId", userId);
		intent.putExtra("type", "user");
		intent.putExtra("nickName", "1".equals(userId) ? "Alice" : "Bob");
		intent.putExtra("ispartner", ispartner);
		intent.putExtra("isperson", isperson);
		return Robolectric.buildActivity(CaptureAct.class, intent).setup().get();
	}

	/** What the scanner's decoder reads when the camera sees the bitmap on a white page. */
	private static Result scan(Bitmap bmp) {
		int width = 640;
		int height = 480;
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 0xFF);
		Arrays.fill(frame, width * height, frame.length, (byte) 128);
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		int left = (width - w) / 2;
		int top = (height - h) / 2;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = pixels[y * w + x];
				int a = p >>> 24;
				int lum = (((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000;
				frame[(top + y) * width + left + x] = (byte) ((lum * a + 255 * (255 - a)) / 255);
			}
		}
		Result result = new DecodeHandler(null, DecodeThread.buildHints(null, null, null)).decodeFrame(frame, width, height);
		assertNotNull("code read from the frame", result);
		return result;
	}
}
