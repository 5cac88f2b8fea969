import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.actions.GuideAct;
import com.lorraria.juju.pub.IndexAct;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.stubserver.AccountArea;
import com.lorraria.juju.stubserver.BackendServer;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.ui.LoginActivity;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric with the backend stand-in in-process. It launches the launcher IndexAct
 * and follows the screens the app opens (GuideAct on a version's first run, tapped through with 跳过 unless
 * -Djuju.start.guide=stay; CommonAct; then LoginActivity, or MainPageTabHostAct with a saved login), prints the
 * texts of the screen it reaches and writes target/start-screen.png. On the main host it does the TabHost's part
 * that Robolectric's shadow skips: it starts the current tab's page with the host as parent and shows that page.
 *
 * -Djuju.start.login=account:password first makes that user in the stand-in (when it does not know him) and logs
 * in on the login screen as a user would, so the start that follows has a saved login.
 *
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.reset();
        System.out.println("Backend stand-in at " + BackendServer.baseUrl());
        String login = System.getProperty("juju.start.login");
        if (login != null && login.indexOf(':') > 0) {
            logInFirst(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
        }

        Activity screen = Robolectric.buildActivity(IndexAct.class).setup().get();
        System.out.println("Screen: " + screen.getClass().getName());
        for (int i = 0; i < 8; i++) {
            settle();
            if (screen instanceof GuideAct && !"stay".equals(System.getProperty("juju.start.guide"))) {
                System.out.println("  (first run of this version: 跳过)");
                screen.findViewById(R.id.guide_tv_skip).performClick();
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            screen = open(next);
            System.out.println("Screen: " + screen.getClass().getName());
        }
        settle();
        if (screen instanceof MainPageTabHostAct) {
            // the TabHost's part that Robolectric's TabHost shadow skips: start the current tab's page in the host
            MainPageTabHostAct host = (MainPageTabHostAct) screen;
            screen = JobTestSupport.openTab(host, host.getCurrentTab());
            System.out.println("Tab " + host.getTabTitle(host.getCurrentTab()) + ": " + screen.getClass().getName());
            settle();
        }
        show(screen);
    }

    private static void logInFirst(String account, String password) throws Exception {
        Store store = BackendServer.store();
        if (AccountArea.findUser(store, account) == null) {
            String userId = store.nextId();
            JsonObject u = ContactsArea.addUser(store, userId, account, account.matches("\\d{11}") ? account : null, account);
            u.addProperty("password", password);
            System.out.println("Made user " + account + " (userId " + userId + ") in the stand-in");
        }
        final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.loginact_et_account)).setText(account);
        ((EditText) screen.findViewById(R.id.loginact_et_pwd)).setText(password);
        screen.findViewById(R.id.loginact_btn_login).performClick();
        for (int i = 0; i < 50 && shadowOf(screen).peekNextStartedActivity() == null
                && ShadowToast.getTextOfLatestToast() == null; i++) {
            settle();
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        System.out.println("Logged in as " + account + ": " + ShadowToast.getTextOfLatestToast()
                + (next == null ? "" : " -> " + next.getComponent().getShortClassName()));
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets background work (logins, loads) finish and post its results, about a second. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(Activity screen) throws Exception {
        View decor = screen.getWindow().getDecorView();
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        System.out.println("Reached " + screen.getClass().getName() + "; texts on screen:");
        for (String text : JobTestSupport.texts(decor)) {
            System.out.println("  " + text);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("Screenshot: " + png.getAbsolutePath() + " (" + w + "x" + h + ")");
    }
}
