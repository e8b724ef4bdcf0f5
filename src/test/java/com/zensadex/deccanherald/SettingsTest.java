/*
 * Tests of the settings screen and the side screens: night mode, font size, the push toggle
 * checked against the stub server's push-channel registry, the feedback mail, the About, How To
 * and Privacy pages, the GCM registration service's broadcast, and the notification result screen.
 * Preferences are read from the default SharedPreferences of the same application object the app
 * writes to, so the keys checked are the app's own.
 */
package com.zensadex.deccanherald;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.listeners.GCMRegistrationIntentService;
import com.utilities.SimpleTextView;
import com.zensadex.stub.Screen;
import com.zensadex.stub.Stage;
import com.zensadex.stub.StubRule;

import java.util.ArrayList;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final StubRule stub = new StubRule();
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static TextView rowTitle(Screen screen) {
        ArrayList<View> views = new ArrayList<>();
        screen.activity().getWindow().getDecorView().findViewsWithText(views, "City council approves new metro line",
                View.FIND_VIEWS_WITH_TEXT);
        // Only SimpleTextView matches are kept, so the title is taken from the list row rather
        // than another view showing the same text; its size is compared before and after the font
        // change.
        views.removeIf(view -> !(view instanceof SimpleTextView));
        return (TextView) views.get(0);
    }

    private Set<String> channels() {
        // The channels the stub server holds for the token the app stored under "gcmToken".
        return stub.server().getPushChannels(prefs.getString("gcmToken", ""));
    }

    @Test
    public void nightModeFontSizePushAndTheSettingsLinks() throws Exception {
        Screen screen = new Screen(MainActivity.class);
        // The test waits until the app has subscribed to dailycourier_news, so the later push
        // toggle has a subscription to remove.
        assertTrue(Stage.await(() -> channels().contains("dailycourier_news")));
        float rowMedium = rowTitle(screen).getTextSize();
        screen.tap("City council approves new metro line");
        float textMedium = ((TextView) screen.activity().findViewById(R.id.full_text)).getTextSize();
        screen.back();

        screen.menu("Settings");
        screen.tap("Night mode");
        assertEquals("Night Mode Enabled", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("nightMode", false));
        screen.tap("Font size");
        screen.tap("Large");
        // Choosing Large stores size 2 and keeps the former Medium as prev_size 1.
        assertEquals(2, prefs.getInt("current_size", -1));
        assertEquals(1, prefs.getInt("prev_size", -1));
        screen.tap("Push notifications");
        // Turning push off must empty the token's channels and store push_notification as false.
        assertTrue(Stage.await(() -> channels().isEmpty()));
        assertEquals(false, prefs.getBoolean("push_notification", true));

        screen.tap("Feedback");
        // Feedback sends a chooser that wraps a message/rfc822 mail intent.
        Intent mail = screen.getOutsideIntents().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        screen.tap("About us");
        assertEquals(AboutUsActivity.class, screen.activity().getClass());
        screen.back();
        // The two backs leave About and then Settings, returning to the main screen.
        screen.back();
        assertEquals(MainActivity.class, screen.activity().getClass());
        // The larger font applies to both the list row title and the article's full text.
        assertTrue(rowTitle(screen).getTextSize() > rowMedium);
        screen.tap("City council approves new metro line");
        assertTrue(((TextView) screen.activity().findViewById(R.id.full_text)).getTextSize() > textMedium);

        screen.menu("Privacy Policy");
        // With night mode on, the privacy page uses Theme_Night; the next test, without night
        // mode, expects Theme_Day.
        assertEquals(R.style.Theme_Night, (int) shadowOf(screen.activity()).callGetThemeResId());
    }

    @Test
    public void aboutHowToAndPrivacyShowTheirTexts() throws Exception {
        Screen screen = new Screen(MainActivity.class);
        screen.menu("About Us");
        assertTrue(screen.visibleText().get(0).startsWith("Daily Courier brings you the day's news"));
        screen.tap("Powered by Zensadex");
        assertEquals("http://www.newspaper.example/about", screen.getOutsideIntents().get(0).getDataString());
        screen.back();
        screen.menu("How To");
        assertTrue(screen.visibleText().get(0).startsWith("Tap the menu icon to open the sections."));
        screen.back();
        screen.menu("Privacy Policy");
        assertTrue(screen.visibleText().stream().anyMatch(line -> line.startsWith("The app does not ask for your name")));
        assertEquals(R.style.Theme_Day, (int) shadowOf(screen.activity()).callGetThemeResId());
    }

    @Test
    public void theRegistrationServiceRegistersAndBroadcastsItsToken() throws Exception {
        // The one-element array lets the anonymous receiver hand the broadcast token back to the
        // test.
        final String[] token = new String[1];
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                token[0] = intent.getStringExtra("token");
            }
        }, new IntentFilter(GCMRegistrationIntentService.REGISTRATION_SUCCESS));
        // onStartCommand is called directly on the created service. Passing requires both a
        // success broadcast carrying a token and the stub registering that token to
        // dailycourier_news.
        Robolectric.buildIntentService(GCMRegistrationIntentService.class).create().get()
                .onStartCommand(new Intent(context, GCMRegistrationIntentService.class), 0, 1);
        assertTrue(Stage.await(() -> token[0] != null && stub.server().getPushChannels(token[0]).contains("dailycourier_news")));
    }

    @Test
    public void theNotificationScreenReopensTheMainScreen() {
        // Opening the notification screen immediately starts MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP set and finishes itself.
        NotificationResultActivity activity = Robolectric.buildActivity(NotificationResultActivity.class,
                new Intent(context, NotificationResultActivity.class).putExtra("title", "Breaking")).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
