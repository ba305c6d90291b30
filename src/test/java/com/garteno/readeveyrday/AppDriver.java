package com.garteno.readeveyrday;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;

import io.reactivex.plugins.RxJavaPlugins;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Drives the app under Robolectric as Android would: builds each activity the app starts, hands a
 * finished activity's result back to the one that asked for it, and waits for the stand-in
 * server's answers. The tests and the start command (TryApp) use it.
 */
public class AppDriver {

    private static class Screen {
        ActivityController<? extends Activity> controller;
        int requestCode = -1;
    }

    private final Deque<Screen> stack = new ArrayDeque<>();
    /** an intent for an app outside this one (gallery, camera, map), waiting for {@link #answer} */
    private Intent outside;
    private Activity outsideCaller;
    private int outsideRequest = -1;

    /** Rx tasks scheduled and not yet run: the app's OkGo calls wait on Rx's io threads before OkHttp sees them. */
    private final AtomicInteger rxTasks = new AtomicInteger();

    {
        RxJavaPlugins.setScheduleHandler(run -> {
            rxTasks.incrementAndGet();
            return () -> {
                try {
                    run.run();
                } finally {
                    rxTasks.decrementAndGet();
                }
            };
        });
    }

    /** Starts the launcher the way Android does (the Application already runs, the storage is mounted); a person allows what the app asks for. */
    public <T extends Activity> T launch(Class<T> launcher) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), launcher);
        push(intent, -1);
        T activity = launcher.cast(top());
        settle();
        return activity;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    public Intent outside() {
        return outside;
    }

    /** Runs the main looper until the app is quiet: no request in flight, no task queued. */
    public void settle() {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = follow();
            boolean busy = OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0 || rxTasks.get() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle() || loadingPictures();
            if (moved || busy) {
                quiet = 0;
            } else {
                quiet++;
            }
            try {
                Thread.sleep(busy ? 20 : 5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Glide at work on a picture a screen shows (its idle threads wait). */
    private static boolean loadingPictures() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("glide-") && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** Starts what the app asked for and pops finished screens; true when anything changed. */
    private boolean follow() {
        boolean moved = false;
        while (!stack.isEmpty() && top().isFinishing()) {
            Screen done = stack.pop();
            ShadowActivity finished = shadowOf(done.controller.get());
            done.controller.pause().stop().destroy();
            if (!stack.isEmpty()) {
                Activity caller = top();
                if (done.requestCode >= 0) {
                    shadowOf(caller).callOnActivityResult(done.requestCode, finished.getResultCode(),
                            finished.getResultIntent());
                }
                stack.peek().controller.restart().resume();
            }
            moved = true;
        }
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Activity caller = top();
            int requestCode = -1;
            if (caller != null) {
                ShadowActivity.IntentForResult forResult = shadowOf(caller).peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent == next) {
                    requestCode = shadowOf(caller).getNextStartedActivityForResult().requestCode;
                }
            }
            if (next.getComponent() == null || !inApp(next.getComponent())) {
                outside = next;
                outsideCaller = caller;
                outsideRequest = requestCode;
            } else {
                if (caller != null) {
                    stack.peek().controller.pause().stop();
                }
                push(next, requestCode);
            }
            moved = true;
        }
        return moved;
    }

    private static boolean inApp(ComponentName component) {
        try {
            Class.forName(component.getClassName());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Screen screen = new Screen();
            screen.requestCode = requestCode;
            stack.push(screen);
            screen.controller = Robolectric.buildActivity(cls, intent);
            screen.controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Android destroys the top screen while an outside app runs (short of memory) and makes it again from its saved state. */
    public void recreate() {
        boolean asked = outsideCaller == top();
        stack.peek().controller.recreate();
        if (asked) {
            outsideCaller = top();
        }
        settle();
    }

    /** Answers the outside app (gallery, camera...) the screen asked for. */
    public void answer(int resultCode, Intent data) {
        if (outside == null) {
            throw new IllegalStateException("no outside app was asked");
        }
        Activity caller = outsideCaller;
        int request = outsideRequest;
        outside = null;
        if (request >= 0) {
            shadowOf(caller).callOnActivityResult(request, resultCode, data);
        }
        settle();
    }

    /** The view with this id name, on the dialog that shows or else on the top screen. */
    public View view(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) {
            return null;
        }
        Dialog dialog = dialog();
        View v = dialog == null ? null : dialog.getWindow().getDecorView().findViewById(id);
        return v != null ? v : top().getWindow().getDecorView().findViewById(id);
    }

    /** The dialog that shows over the top screen (a covered screen's dialog is hidden with it). */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && activityOf(d.getContext()) == top()) {
                return d;
            }
        }
        return null;
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    public void click(String idName) {
        View v = view(idName);
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        v.performClick();
        settle();
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        settle();
    }

    /** The back key, as a key press, so that onKeyDown sees it; a dialog over the top screen takes it first. */
    public void back() {
        Dialog d = dialog();
        Window.Callback target = d != null ? d : top();
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Presses a button of the alert dialog that shows: positive or negative. */
    public void answerDialog(boolean ok) {
        Dialog d = dialog();
        int which = ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        } else if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        } else {
            throw new IllegalStateException("no alert dialog showing");
        }
        settle();
    }

    /**
     * Clicks row n of the list in the dialog that shows, or else of the list with this id (or the first) on screen;
     * on a paged view (the home banner) it shows page n and taps it.
     */
    public void item(int n, String listId) {
        View root = listId != null ? view(listId) : surface();
        View list = find(root, AbsListView.class, RecyclerView.class);
        list = list != null ? list : find(root, ViewPager.class);
        if (list instanceof AbsListView) {
            AbsListView l = (AbsListView) list;
            View row = l.getChildAt(n - l.getFirstVisiblePosition());
            l.performItemClick(row, n, l.getItemIdAtPosition(n));
        } else if (list instanceof RecyclerView) {
            ((RecyclerView) list).findViewHolderForAdapterPosition(n).itemView.performClick();
        } else if (list != null) {
            ViewPager pager = (ViewPager) list;
            pager.setCurrentItem(n, false);
            settle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    press(pager.getChildAt(i));
                }
            }
        } else {
            throw new IllegalStateException("no list showing");
        }
        settle();
    }

    /**
     * Taps the k-th (from 1) shown view whose text is this, on the dialog over the top screen or else on the
     * screen, as a finger does: the first clickable one of the view and its parents takes it, or the list
     * whose row it is.
     */
    public void tap(String text, int k) {
        List<View> found = new ArrayList<>();
        for (View v : shown(surface(), new ArrayList<>())) {
            if (text.contentEquals(words(v))) {
                found.add(v);
            }
        }
        if (found.size() < k) {
            throw new IllegalArgumentException(found.size() + " shown views say " + text);
        }
        press(found.get(k - 1));
        settle();
    }

    private static void press(View v) {
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            ViewParent parent = v.getParent();
            if (v.isClickable()) {
                if (v.isEnabled()) {
                    v.performClick();
                }
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /** Pulls the list in this pull view up past its last row, as a finger asks for the next page. */
    public void more(String pullId) {
        View pull = view(pullId);
        View list = find(pull, AbsListView.class, RecyclerView.class);
        if (list instanceof AbsListView) {
            ((AbsListView) list).setSelection(((AbsListView) list).getCount() - 1);
        } else {
            ((RecyclerView) list).scrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        float from = pull.getHeight() * 0.8f;
        float to = pull.getHeight() * 0.2f;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0));
        settle();
    }

    /** Lets this much time pass on the screens (delayed work, countdowns), settling after each task that falls due. */
    public void waitSeconds(double seconds) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + (long) (seconds * 1000);
        for (long next; (next = looper.getNextScheduledTaskTime().toMillis()) > 0 && next <= end; ) {
            looper.idleFor(Duration.ofMillis(Math.max(1, next - SystemClock.uptimeMillis())));
            settle();
        }
        looper.idleFor(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
        settle();
    }

    /** Types a code into the scanner screen that shows and confirms it, as a person would. */
    public void scan(String code) {
        View root = top().getWindow().getDecorView();
        ((EditText) find(root, EditText.class)).setText(code);
        find(root, Button.class).performClick();
        settle();
    }

    private static View find(View v, Class<?>... types) {
        for (Class<?> t : types) {
            if (t.isInstance(v) && v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), types);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts of the top screen and of the dialog that shows. */
    public String screenTexts() {
        StringBuilder sb = new StringBuilder();
        collect(top().getWindow().getDecorView(), sb);
        Dialog d = dialog();
        if (d != null) {
            sb.append("\n  [dialog]");
            collect(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void collect(View root, StringBuilder sb) {
        for (View v : shown(root, new ArrayList<>())) {
            CharSequence t = words(v);
            if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) {
                sb.append(" [(").append(((EditText) v).getHint()).append(")]");
            } else if (t.length() > 0) {
                sb.append(" [").append(t).append(']');
            }
        }
    }

    /** The views that show (visible, in a visible parent), parents before children, added to list. */
    private static List<View> shown(View v, List<View> list) {
        if (v.getVisibility() == View.VISIBLE) {
            list.add(v);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    shown(((ViewGroup) v).getChildAt(i), list);
                }
            }
        }
        return list;
    }

    /** The dialog over the top screen, or else the top screen: what a finger reaches. */
    private View surface() {
        Dialog d = dialog();
        return (d != null ? d.getWindow() : top().getWindow()).getDecorView();
    }

    /** The words a view shows: its text, or the description of an image that can be tapped. */
    private static CharSequence words(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText();
        }
        return v.isClickable() && v.getContentDescription() != null ? v.getContentDescription() : "";
    }
}
