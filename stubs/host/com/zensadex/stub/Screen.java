/*
 * Stand-in for the device (the host's part, with Robolectric as the host): drives the app's
 * screens as a person would and reads what they show. It starts the activities the app asks for,
 * lets the main looper and background loads run, taps views by their text, picks menu items by
 * title, swipes pagers, pulls to refresh, presses back, and prints each screen's visible text and
 * a PNG of it.
 */
package com.zensadex.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

public final class Screen {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents of other apps (share, mail, browser) that the app started. */
    private final List<Intent> outsideIntents = new ArrayList<>();
    private String lastToast;
    private final Set<SurfaceHolder.Callback> surfaced = Collections.newSetFromMap(new IdentityHashMap<>());

    public <T extends Activity> Screen(Class<T> launcher) {
        // frames are drawn as the clock advances (unpaused, Robolectric's frames jump the clock)
        ShadowChoreographer.setPaused(true);
        stack.add(Robolectric.buildActivity(launcher).setup());
        settle(2000);
    }

    public Activity activity() {
        return stack.get(stack.size() - 1).get();
    }

    public List<Intent> getOutsideIntents() {
        return outsideIntents;
    }

    /**
     * Moves the app's clock on by the given time, and on while the screen's loaders load, in steps
     * with the main looper running; after each step it waits, the clock standing, for the stub
     * server's answers (wall time up to 10 s past the given time, in all).
     */
    public void settle(long millis) {
        long deadline = System.currentTimeMillis() + millis + 10000;
        for (long moved = 0; moved < millis || (loading() && System.currentTimeMillis() < deadline); moved += 100) {
            Stage.step(deadline);
            followStartedActivities();
            createSurfaces(activity().getWindow().getDecorView());
            draw();
        }
    }

    /** Lays the screen out where asked and draws it, as the device's frame would: view animations run as it draws. */
    private Bitmap draw() {
        View root = root();
        if (root.isLayoutRequested()) {
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        }
        // the frame's time, which the window system stamps on each frame it draws
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        if (attachInfo != null) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private boolean loading() {
        if (!(activity() instanceof FragmentActivity)) {
            return false;
        }
        FragmentActivity screen = (FragmentActivity) activity();
        boolean loading = screen.getSupportLoaderManager().hasRunningLoaders();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            loading |= fragment.isAdded() && fragment.getLoaderManager().hasRunningLoaders();
        }
        return loading;
    }

    /** Gives each shown video surface its surface, as the device's window system would. */
    private void createSurfaces(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                // Callbacks are only ever added, and surfaceDestroyed is never called, so a
                // surface that is later hidden or removed still counts as created. A device's
                // window system destroys such a surface and calls surfaceDestroyed.
                if (surfaced.add(callback)) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void followStartedActivities() {
        Intent next;
        while ((next = shadowOf(activity()).getNextStartedActivity()) != null) {
            // Only intents naming a component in the app's own package are started. Every other
            // intent, including an implicit one with no component, is only recorded in
            // outsideIntents, where a device would resolve it and start the other app.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(activity().getPackageName())) {
                if (bringToTop(next)) {
                    continue;
                }
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    stack.add(Robolectric.buildActivity(type, next).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                outsideIntents.add(next);
            }
        }
        // Only finishing activities at the top are popped; an activity lower in the stack that
        // finishes stays in it, unlike on a device, which removes it.
        while (stack.size() > 1 && activity().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    /**
     * A CLEAR_TOP intent for an activity in the stack closes those above it and hands it the
     * intent; one of the standard launch mode, without SINGLE_TOP in the intent, is closed too and
     * started anew (false: the caller starts it).
     */
    private boolean bringToTop(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
            return false;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().getClass().getName().equals(intent.getComponent().getClassName())) {
                boolean covered = stack.size() > i + 1;
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0 && launchMode(intent) == ActivityInfo.LAUNCH_MULTIPLE) {
                    ActivityController<? extends Activity> closed = stack.remove(i);
                    (covered ? closed : closed.pause().stop()).destroy();
                    return false;
                }
                stack.get(i).newIntent(intent).restart().resume();
                return true;
            }
        }
        return false;
    }

    private int launchMode(Intent intent) {
        try {
            return activity().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the shown view whose text or description is the given text (or, failing that, contains it). */
    public void tap(String text) {
        View view = null;
        // as a person would, scroll down the page for it when it is not in sight
        for (int scrolls = 0; view == null && scrolls <= 6; scrolls++) {
            view = find(text, true);
            if (view == null) {
                view = find(text, false);
            }
            if (view == null && scrolls < 6) {
                scroll("down");
            }
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing shows \"" + text + "\"");
        }
        touch(view);
        settle(1500);
    }

    /** A finger's touch on the middle of the view's shown part: down, then up, through the window. */
    private static void touch(View view) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long time = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private View find(String text, boolean exact) {
        for (View view : shownViews()) {
            String shown = label(view);
            if (shown != null && onScreen(view) && (exact ? shown.equals(text) : shown.contains(text))) {
                return view;
            }
        }
        return null;
    }

    /** Picks the options-menu item with the given title, as the action bar would. */
    public void menu(String title) {
        Menu menu = optionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                // Calls the activity's handler directly, so a click listener or intent set on the
                // item itself never runs, unlike a tap on a device, which tries those first.
                activity().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                settle(1500);
                return;
            }
        }
        throw new IllegalArgumentException("no menu item \"" + title + "\"");
    }

    /** The options menu as the screen makes it now: item titles and states. */
    public Menu optionsMenu() {
        Menu menu = new PopupMenu(activity(), activity().getWindow().getDecorView()).getMenu();
        activity().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity().onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Dismisses the latest showing dialog even when it is not cancelable, and without
            // cancel(), so its cancel listener never runs. On a device, Back cancels a dialog only
            // when it is cancelable.
            dialog.dismiss();
        } else {
            activity().onBackPressed();
        }
        settle(1500);
    }

    /** Swipes the shown pager to its next (left) or previous (right) page. */
    public void swipe(String direction) {
        for (View view : shownViews()) {
            if (view instanceof ViewPager) {
                ViewPager pager = (ViewPager) view;
                // The page changes at once through setCurrentItem, with no touch events or
                // scrolling, so code that reacts to a drag never sees one, unlike a finger's
                // swipe.
                pager.setCurrentItem(pager.getCurrentItem() + ("left".equals(direction) ? 1 : -1), false);
                settle(1500);
                return;
            }
        }
        throw new IllegalArgumentException("no pager shown");
    }

    /** Scrolls the largest shown list or scroll view down (or up) by two thirds of its height. */
    public void scroll(String direction) {
        View target = null;
        for (View view : shownViews()) {
            if ((view instanceof AbsListView || view instanceof ScrollView) && onScreen(view)
                    && (target == null || view.getHeight() > target.getHeight())) {
                target = view;
            }
        }
        if (target == null) {
            throw new IllegalArgumentException("nothing to scroll");
        }
        int by = target.getHeight() * 2 / 3 * ("up".equals(direction) ? -1 : 1);
        if (target instanceof AbsListView) {
            ((AbsListView) target).scrollListBy(by);
        } else {
            target.scrollBy(0, by);
        }
        settle(1000);
    }

    /** Pulls the shown pull-to-refresh list down with the finger, from its top. */
    public void pull() {
        for (View view : shownViews()) {
            if (view instanceof PullToRefreshBase) {
                long time = SystemClock.uptimeMillis();
                float x = view.getWidth() / 2f;
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
                for (int step = 1; step <= 10; step++) {
                    view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x, 10 + step * 50, 0));
                }
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, x, 510, 0));
                settle(1500);
                return;
            }
        }
        throw new IllegalArgumentException("no pull-to-refresh list shown");
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activity().getWindow().getDecorView();
    }

    private List<View> shownViews() {
        List<View> views = new ArrayList<>();
        collect(root(), views);
        return views;
    }

    private static void collect(View view, List<View> into) {
        if (!view.isShown() || view.getAlpha() == 0f) {
            return;
        }
        into.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int first = 0;
            for (int i = group.getChildCount() - 1; i > 0 && first == 0; i--) {
                if (covers(group, group.getChildAt(i))) {
                    first = i;
                }
            }
            for (int i = first; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into);
            }
        }
    }

    /** Whether the child is shown, opaque and over the whole of its parent, hiding the children before it. */
    private static boolean covers(ViewGroup parent, View child) {
        return child.isShown() && child.getBackground() != null
                && child.getBackground().getOpacity() == PixelFormat.OPAQUE
                && child.getLeft() <= 0 && child.getTop() <= 0
                && child.getRight() >= parent.getWidth() && child.getBottom() >= parent.getHeight();
    }

    /**
     * Whether part of the view is on the screen; the host's web views draw nothing and have no
     * size, so their parent's place counts (or, in a parent of no size, their own place).
     */
    private static boolean onScreen(View view) {
        if (view instanceof WebView) {
            View parent = (View) view.getParent();
            if (parent.getHeight() > 0) {
                return parent.getGlobalVisibleRect(new Rect());
            }
            int[] xy = new int[2];
            view.getLocationOnScreen(xy);
            return xy[0] >= 0 && xy[0] < view.getRootView().getWidth();
        }
        return view.getGlobalVisibleRect(new Rect());
    }

    private static String label(View view) {
        if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            if (web.getLastLoadDataWithBaseURL() != null) {
                String page = web.getLastLoadDataWithBaseURL().data.replaceAll("\\s+", " ");
                return "[web page: " + (page.length() > 200 ? page.substring(0, 200) + "..." : page) + "]";
            }
            return web.getLastLoadedUrl() == null ? null : "[web page: " + web.getLastLoadedUrl() + "]";
        }
        if (view instanceof CompoundButton && ((TextView) view).getText().length() == 0) {
            return ((CompoundButton) view).isChecked() ? "[on]" : "[off]";
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            String text = ((TextView) view).getText().toString();
            // the player's buttons show icon-font glyphs (private-use characters); name them by id
            if (text.length() == 1 && Character.getType(text.charAt(0)) == Character.PRIVATE_USE) {
                return "[" + view.getResources().getResourceEntryName(view.getId()) + "]";
            }
            return text;
        }
        if (view instanceof ImageView && view.getContentDescription() != null) {
            return "[" + view.getContentDescription() + "]";
        }
        return null;
    }

    /** The text of every shown view, top to bottom, with a new toast and the menu items. */
    public List<String> visibleText() {
        List<String> lines = new ArrayList<>();
        for (View view : shownViews()) {
            String shown = label(view);
            if (shown != null && onScreen(view)) {
                lines.add(shown);
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            lines.add("(toast) " + toast);
            lastToast = toast;
        }
        return lines;
    }

    /** Prints the screen's text and writes its picture; returns the picture's file. */
    public File show(String step, File dir, int index) throws IOException {
        System.out.println("=== " + index + ". " + step + " -> " + activity().getClass().getSimpleName()
                + String.format(" (clock %.1f s)", SystemClock.uptimeMillis() / 1000.0));
        for (String line : visibleText()) {
            System.out.println("  " + line.replace('\n', ' '));
        }
        for (Intent intent : outsideIntents) {
            Intent sent = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
            System.out.println("  (sent to another app) " + intent.getAction() + ": " + sent.getAction() + " " + sent.getType()
                    + " " + sent.getData() + " " + sent.getExtras());
        }
        outsideIntents.clear();
        Bitmap bitmap = draw();
        dir.mkdirs();
        File png = new File(dir, String.format("%02d.png", index));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (picture) " + png);
        return png;
    }
}
