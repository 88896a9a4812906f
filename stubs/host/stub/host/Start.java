// Stands in for the device that runs the game: the start launcher (stubs/start). It starts the
// stand-in servers, runs ZuoYaoJi under Robolectric and plays the steps read from stdin, one a line:
//   CommonSDK_Utils.Pay o-1 6 gold 60gems   a Lua-side call (CommonSDK_Utils or GameSendDataPT;
//                                           "two words" or "" for one argument with spaces or empty)
//   back | pause | resume | stop | restart | destroy    a key or lifecycle step
//   click <button text> | click <image>     a tap on the latest dialog shown (<image>: its first image)
//   wait <seconds>                          the app runs (main looper, its clock and threads) that long
//   down <server> | up <server>             framework, sdk or collect (framework and collect share one server)
// It prints the Lua code handed to the engine, the dialogs and toasts shown, the activities started,
// the downloads queued in the system's DownloadManager, the app's log and the servers' request
// lines. Its name keeps surefire from running it as a test.
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalia.xylxs.linyou.CommonSDK_Utils;
import com.brasalia.xylxs.linyou.GameSendDataPT;
import com.brasalia.xylxs.linyou.ZuoYaoJi;

import java.io.BufferedReader;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final int STEP_MS = 50, QUIET_MS = 400, MAX_MS = 3000;

    private final AtomicLong printed = new AtomicLong();
    private final Map<Dialog, Boolean> dialogs = new IdentityHashMap<>();
    private int toasts;
    private long downloads;
    private boolean finishing;
    private ActivityController<ZuoYaoJi> controller;

    @Test
    public void run() throws IOException {
        // Everything printed goes through one counter, so settle() sees when the app goes quiet.
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new FilterOutputStream(out) {
            @Override public void write(int b) throws IOException { printed.incrementAndGet(); out.write(b); }
            @Override public void write(byte[] b, int off, int len) throws IOException { printed.addAndGet(len); out.write(b, off, len); }
            @Override public void flush() throws IOException { out.flush(); }
        }, true, "UTF-8"));
        ShadowLog.stream = System.out;
        StubServers.start();
        System.out.println("[start] launching ZuoYaoJi");
        controller = Robolectric.buildActivity(ZuoYaoJi.class).setup();
        settle();
        System.out.println("[start] ready; one step a line on stdin");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                step(line);
            } catch (Throwable t) {
                Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
                System.out.println("[error] " + cause);
                cause.printStackTrace(System.out);
            }
            settle();
        }
        System.out.println("[start] end of input");
    }

    private void step(String line) throws Exception {
        ZuoYaoJi activity = controller.get();
        switch (line) {
            case "back":
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            case "pause": controller.pause(); return;
            case "resume": controller.resume(); return;
            case "stop": controller.stop(); return;
            case "restart": controller.restart(); return;
            case "destroy": controller.destroy(); return;
            default:
        }
        String[] w = line.split("\\s+");
        if (line.startsWith("click ")) {
            click(line.substring(6).trim());
        } else if (w.length == 2 && w[0].equals("wait")) {
            run(Math.round(Double.parseDouble(w[1]) * 1000 / STEP_MS));
        } else if (w.length == 2 && (w[0].equals("down") || w[0].equals("up"))) {
            if (!Set.of("framework", "sdk", "collect").contains(w[1])) {
                System.out.println("[start] servers: framework, sdk, collect");
            } else if (w[0].equals("down")) {
                if (!w[1].equals("sdk")) System.out.println("[start] framework and collect share one server: both go down");
                StubServers.stop(w[1]);
            } else {
                StubServers.start(w[1]);
            }
        } else if (line.indexOf('.') > 0 && !line.startsWith(".")) {
            call(words(line));
        } else {
            System.out.println("[start] unknown step: " + line);
        }
    }

    /**
     * Taps the button (AlertDialog) or the view (plain Dialog) of the latest dialog whose text is
     * {@code text}, or its first image shown for "<image>".
     */
    private void click(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            System.out.println("[start] no dialog is showing");
            return;
        }
        if (d instanceof AlertDialog) {
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                    DialogInterface.BUTTON_NEUTRAL}) {
                Button b = ((AlertDialog) d).getButton(which);
                if (b != null && b.getVisibility() == View.VISIBLE && text.contentEquals(b.getText())) {
                    b.performClick();
                    return;
                }
            }
        }
        View v = find(d.getWindow().getDecorView(), text);
        if (v != null) {
            v.performClick();
        } else {
            System.out.println("[start] the dialog has no button \"" + text + "\"");
        }
    }

    private static View find(View v, String text) {
        if (text.equals("<image>") ? v instanceof ImageView && v.isShown()
                : v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A Lua-side call: the public static method of that name and argument count, words converted. */
    private static void call(List<String> words) throws Exception {
        String target = words.get(0);
        String cls = target.substring(0, target.lastIndexOf('.')), name = target.substring(cls.length() + 1);
        cls = cls.substring(cls.lastIndexOf('.') + 1);
        Class<?> c = cls.equals("CommonSDK_Utils") ? CommonSDK_Utils.class
                : cls.equals("GameSendDataPT") ? GameSendDataPT.class : null;
        if (c == null) {
            System.out.println("[start] calls go to CommonSDK_Utils or GameSendDataPT, not " + cls);
            return;
        }
        List<String> args = words.subList(1, words.size());
        for (Method m : c.getMethods()) {
            if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers())
                    || m.getParameterCount() != args.size()) continue;
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) values[i] = convert(args.get(i), m.getParameterTypes()[i]);
            Object result = m.invoke(null, values);
            if (m.getReturnType() != void.class) System.out.println("[call] " + target + " returned " + result);
            return;
        }
        System.out.println("[start] no public static " + cls + "." + name + " with " + args.size() + " arguments");
    }

    private static Object convert(String w, Class<?> type) {
        if (type == String.class) return w;
        if (type == int.class || type == Integer.class) return Integer.valueOf(w);
        if (type == long.class || type == Long.class) return Long.valueOf(w);
        if (type == float.class || type == Float.class) return Float.valueOf(w);
        if (type == double.class || type == Double.class) return Double.valueOf(w);
        if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(w);
        throw new IllegalArgumentException("cannot give \"" + w + "\" as " + type.getName());
    }

    /** Splits on blanks; a "quoted word" may hold blanks, and "" is an empty argument. */
    private static List<String> words(String line) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < line.length(); ) {
            if (Character.isWhitespace(line.charAt(i))) { i++; continue; }
            int end;
            if (line.charAt(i) == '"' && (end = line.indexOf('"', i + 1)) > 0) {
                out.add(line.substring(i + 1, end));
            } else {
                for (end = i; end < line.length() && !Character.isWhitespace(line.charAt(end)); end++) { }
                out.add(line.substring(i, end));
            }
            i = end + 1;
        }
        return out;
    }

    /** Runs the main looper (time going on with it) until nothing new is printed for a while, at most MAX_MS. */
    private void settle() {
        long start = System.currentTimeMillis(), quietSince = start, last = -1;
        while (true) {
            tick();
            long now = System.currentTimeMillis(), count = printed.get();
            if (count != last) { last = count; quietSince = now; }
            if (now - quietSince >= QUIET_MS || now - start >= MAX_MS) return;
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs the main looper for that many steps, its clock going on by STEP_MS a step as threads run. */
    private void run(long steps) throws InterruptedException {
        for (long i = 0; i < steps; i++) {
            tick();
            Thread.sleep(STEP_MS);
        }
    }

    /** Runs the main looper for STEP_MS of its clock, then reports. */
    private void tick() {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        } catch (Throwable t) {
            System.out.println("[error] on the main looper: " + t);
            t.printStackTrace(System.out);
        }
        report();
    }

    /** Prints the dialogs shown or closed, toasts, activities started and downloads queued since the last call. */
    private void report() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Boolean was = dialogs.get(d);
            if (was == null && d.isShowing()) System.out.println("[dialog] " + describe(d));
            else if (Boolean.TRUE.equals(was) && !d.isShowing()) System.out.println("[dialog closed] " + title(d));
            if (was != null || d.isShowing()) dialogs.put(d, d.isShowing());
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text");
            System.out.println("[toast] " + (text != null ? text : "<custom view>"));
        }
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("[activity started] " + i.getAction() + " " + i.getData() + " " + i.getType());
        }
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        for (DownloadManager.Request r; (r = shadowOf(dm).getRequest(downloads)) != null; downloads++) {
            System.out.println("[download] " + shadowOf(r).getUri());
        }
        if (!finishing && controller.get().isFinishing()) {
            finishing = true;
            System.out.println("[activity] ZuoYaoJi is finishing");
        }
    }

    private static CharSequence title(Dialog d) {
        return d instanceof AlertDialog ? shadowOf((AlertDialog) d).getTitle() : shadowOf(d).getTitle();
    }

    private static String describe(Dialog d) {
        StringBuilder b = new StringBuilder(d.getClass().getSimpleName()).append(" title=\"").append(title(d)).append('"');
        if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
            b.append(" message=\"").append(shadowOf((AlertDialog) d).getMessage()).append('"');
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                    DialogInterface.BUTTON_NEUTRAL}) {
                Button btn = ((AlertDialog) d).getButton(which);
                if (btn != null && btn.getVisibility() == View.VISIBLE) b.append(" [").append(btn.getText()).append(']');
            }
        } else {
            views(d.getWindow().getDecorView(), b);
        }
        return b.append(shadowOf(d).isCancelable() ? " (cancelable)" : " (not cancelable)").toString();
    }

    private static void views(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(v instanceof Button ? " [" : " \"").append(((TextView) v).getText()).append(v instanceof Button ? "]" : "\"");
        } else if (v instanceof ImageView) {
            b.append(" <image>");
        } else if (v instanceof ProgressBar) {
            b.append(" <progress ").append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax()).append('>');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), b);
        }
    }
}
