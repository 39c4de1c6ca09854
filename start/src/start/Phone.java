/*
 * The start (README's start command, run by start/start.sh); not a test. The host of an Android app
 * is the phone; here it is Robolectric. This class starts the replacement server (stubs/server),
 * lets Robolectric boot the real application (XSAppcation_, from the manifest), launches the
 * launcher activity as the launcher intent would, and then does the phone's part and no more: it
 * reads commands from standard input, one a line, and prints what the screen shows. Between
 * activities it does what the system does and Robolectric does not: it builds and shows each
 * activity the app starts, keeps the back stack, and on finish() resumes the one below and hands
 * it the result. Background work runs on real threads; the main looper's clock follows real time.
 * It is also the rest of the phone that the app's jobs reach: the display, which draws the top window
 * each slice; the network (Wi-Fi, mobile data or none); a media store and gallery that list the
 * pictures and videos a user puts on the phone; the system's gallery, camera and crop apps, which
 * the user answers with files of this machine; a media engine that finds a file's or address's
 * duration in the file itself; the SMS inbox (what the SMS service sends shows on the output); the
 * push service's opened notifications; and a browser that fetches the address it is given.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
// the JDK's TLS, which trusts the server's certificate through -Djavax.net.ssl.trustStore (Conscrypt would use
// Android's own certificate store)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class Phone {
    static final String HELP = "commands: tap <id or text> [n] | swipe left|right <id or text> [n] | scroll [id] [up|n] | item <n> [list]"
            + " | type <id> <text> | pull [id] [up] | back | put <file>... | answer [file] | push <json> | network wifi|mobile|off"
            + " | reopen | turn | wait <ms> | screen | shot <file.png> | quit";
    static final String CROP = "com.android.camera.action.CROP";
    static final long SLICE = 50;

    public static void main(String[] args) throws Exception {
        // before Robolectric boots the application, whose start may already call the server
        StubServer.start();
        Result r = JUnitCore.runClasses(Phone.class);
        for (Failure f : r.getFailures())
            System.out.println("the app stopped:\n" + f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** One activity of the back stack, with the intent that started it and its request code (-1: no result wanted). */
    static final class Screen {
        final ActivityController<? extends Activity> c;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> c, Intent intent, int requestCode) {
            this.c = c;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private final Set<View> decors = new HashSet<>();
    /** What the phone showed beside the screen since the last screen: toasts, SMS and the browser's pages. */
    private final List<String> toasts = new ArrayList<>();
    private int toastsSeen, smsSeen;
    private long clock = now();
    private PrintStream out = System.out;
    /** The system app (gallery, camera, crop) open over the app for a result, and the activity that asked. */
    private Intent asked;
    private Activity asker;
    private Bitmap display;

    public Phone() {
        network("wifi");
        Gallery.images.clear();
        Gallery.videos.clear();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(Phone::mediaInfo);
    }

    @Test
    public void run() throws Exception {
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            out.println("> " + line);
            if ("quit".equals(line))
                return;
            try {
                if (command(line))
                    settle();
            } catch (NumberFormatException e) {
                out.println("error: not a number: " + e.getMessage() + "; " + HELP);
            } catch (IOException e) {
                out.println("error: " + e);
            }
        }
        if (stack.isEmpty())
            out.println("[the app has closed]");
    }

    // ---------------------------------------------------------------- for the tests, which drive the app the same way

    /** Opens the launcher activity as the launcher intent would. */
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens an activity as another app's intent would, and lets it settle. */
    public void open(Intent intent) throws Exception {
        open(intent, -1);
        settle();
    }

    /** Does one command line as the session does; fails on what the session reports as an error. */
    public void act(String line) throws Exception {
        out.println("> " + line);
        if (command(line))
            settle();
        if (said != null && said.startsWith("error"))
            throw new AssertionError(said);
    }

    /** What the screen shows, as the screen command prints it, toasts since the last call included. */
    public String screen() throws Exception {
        step();
        StringBuilder sb = new StringBuilder(stack.isEmpty() ? "" : describe());
        for (String t : toasts)
            sb.append(t).append('\n');
        toasts.clear();
        return sb.toString();
    }

    /** The activity on top, null once the app has closed. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).c.get();
    }

    /** Closes every activity of the back stack, top first. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--)
            (i == stack.size() - 1 ? stack.remove(i).c.pause().stop() : stack.remove(i).c).destroy();
    }

    private String said;

    /** Does one command; true when the app is to be given time to settle afterwards. */
    private boolean command(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        String a1 = w.length > 1 ? w[1] : null, a2 = w.length > 2 ? w[2] : null;
        said = null;
        String rest = line.substring(w[0].length()).trim();
        if (asked != null && w[0].matches("tap|swipe|scroll|item|type|pull")) {
            out.println(said = "error: the system's app is open: " + systemApp());
            return false;
        }
        switch (w[0]) {
        case "tap":
            View v = rest.isEmpty() ? null : view(rest);
            if (v != null)
                finger(v, 0, 0);
            else if (said == null)
                said = "error: tap <id or text> [n]";
            break;
        case "swipe":
            v = a2 == null || !a1.matches("left|right") ? null : view(a2);
            if (v != null)
                finger(v, "left".equals(a1) ? -0.5f : 0.5f, 10);
            else if (said == null)
                said = "error: swipe left|right <id or text> [n]";
            break;
        case "scroll":
            said = a1 != null && a1.matches("up|\\d+") ? scroll(null, a1) : scroll(a1, a2);
            break;
        case "item":
            said = a1 == null ? "error: item <n> [list]" : item(Integer.parseInt(a1), a2);
            break;
        case "type":
            said = a2 == null ? "error: type <id> <text>" : type(a1, a2);
            break;
        case "pull":
            said = "up".equals(a1) ? pull(a2, true) : pull(a1, "up".equals(a2));
            break;
        case "back":
            back();
            break;
        case "put":
            said = rest.isEmpty() ? "error: put <file>..." : put(rest.split("\\s+"));
            break;
        case "answer":
            said = answer(a1 == null ? null : rest);
            break;
        case "push":
            // the push service delivers an opened notification with that payload, unless the app stopped it
            if (JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()))
                said = "[push is stopped: nothing is delivered]";
            else if (!rest.isEmpty())
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                        .putExtra(JPushInterface.EXTRA_EXTRA, rest).setPackage(RuntimeEnvironment.getApplication().getPackageName()));
            else
                said = "error: push <json>";
            break;
        case "network":
            if (a1 == null || !a1.matches("wifi|mobile|off"))
                said = "error: network wifi|mobile|off";
            else
                network(a1);
            break;
        case "reopen":
            close();
            launch();
            break;
        case "turn":
            // the phone turns: the top activity gets the other orientation and, as it handles no such change, is made again
            Configuration cfg = new Configuration(top().getResources().getConfiguration());
            cfg.orientation = cfg.orientation == Configuration.ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
            cfg.screenWidthDp = cfg.screenHeightDp;
            cfg.screenHeightDp = top().getResources().getConfiguration().screenWidthDp;
            ActivityController<? extends Activity> c = stack.get(stack.size() - 1).c.configurationChange(cfg);
            if (!c.get().getWindow().getDecorView().isAttachedToWindow())
                c.visible();
            decors.add(c.get().getWindow().getDecorView());
            break;
        case "wait":
            for (long end = now() + Long.parseLong(String.valueOf(a1)); now() < end && !stack.isEmpty(); )
                step();
            return false;
        case "screen":
            out.print(screen());
            return false;
        case "shot":
            out.println(said = a1 == null ? "error: shot <file.png>" : shot(line.substring(4).trim()));
            return false;
        default:
            out.println(said = "error: unknown command; " + HELP);
            return false;
        }
        if (said != null)
            out.println(said);
        return true;
    }

    // ---------------------------------------------------------------- the system's part

    private static long now() {
        return System.nanoTime() / 1000000;
    }

    /** Lets a slice of real time pass, also on the main looper's clock, then does the system's part. */
    private boolean step() throws Exception {
        Thread.sleep(SLICE);
        long t = now();
        ShadowLooper.idleMainLooper(t - clock, TimeUnit.MILLISECONDS);
        clock = t;
        List<Toast> shown = ((ShadowApplication) Shadow.extract(RuntimeEnvironment.getApplication())).getShownToasts();
        for (; toastsSeen < shown.size(); toastsSeen++) {
            Toast toast = shown.get(toastsSeen);
            String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            toasts.add("toast: " + (text != null ? "\"" + text + "\"" : toast.getView() == null ? "" : texts(toast.getView())));
        }
        // the SMS service's stand-in logs each message it sends to this phone
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
        for (; smsSeen < sms.size(); smsSeen++)
            toasts.add("sms: " + sms.get(smsSeen).msg);
        // the display draws the top window (views that scroll or animate move on as they are drawn)
        if (!stack.isEmpty()) {
            View w = windows().get(0);
            if (display == null || display.getWidth() != w.getWidth() || display.getHeight() != w.getHeight())
                display = Bitmap.createBitmap(Math.max(w.getWidth(), 1), Math.max(w.getHeight(), 1), Bitmap.Config.ARGB_8888);
            w.draw(new Canvas(display));
        }
        return system();
    }

    /** After each command: runs slices until the screen stays the same for a while (at most 3 s). */
    private void settle() throws Exception {
        long start = now(), quiet = start;
        String last = null;
        while (!stack.isEmpty() && now() - start < 3000) {
            boolean changed = step();
            String s = stack.isEmpty() ? "" : describe();
            if (changed || !s.equals(last)) {
                last = s;
                quiet = now();
            } else if (now() - quiet >= 400) {
                break;
            }
        }
    }

    /** Shows the activities the app started; takes finished ones off the stack. */
    private boolean system() throws Exception {
        boolean changed = false;
        if (!stack.isEmpty()) {
            ShadowActivity top = Shadow.extract(top());
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult s; (s = top.getNextStartedActivityForResult()) != null; )
                started.add(0, s);
            for (ShadowActivity.IntentForResult s : started)
                changed |= open(s.intent, s.requestCode);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (!s.c.get().isFinishing())
                continue;
            changed = true;
            boolean wasTop = i == stack.size() - 1;
            Screen below = i > 0 ? stack.get(i - 1) : null;
            stack.remove(i);
            if (wasTop)
                s.c.pause();
            if (wasTop && below != null)
                below.c.restart();
            if (below != null && s.requestCode >= 0) {
                ShadowActivity done = Shadow.extract(s.c.get());
                ((ShadowActivity) Shadow.extract(below.c.get())).receiveResult(s.intent, done.getResultCode(), done.getResultIntent());
            }
            if (wasTop && below != null)
                below.c.resume();
            if (wasTop)
                s.c.stop();
            s.c.destroy();
            out.println("[finished " + name(s.c.get()) + (wasTop && below != null ? "; back to " + name(below.c.get()) : "") + "]");
        }
        return changed;
    }

    private boolean open(Intent intent, int requestCode) throws Exception {
        String cls = null;
        if (intent.getComponent() != null) {
            cls = intent.getComponent().getClassName();
        } else {
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (ri != null)
                cls = ri.activityInfo.name;
        }
        String a = String.valueOf(intent.getAction());
        if (cls == null && requestCode >= 0 && a.matches("android.intent.action.(PICK|GET_CONTENT)|android.media.action.(IMAGE|VIDEO)_CAPTURE|" + CROP)) {
            asked = intent;
            asker = top();
            out.println("[the system opens " + systemApp() + "]");
            return true;
        }
        if (cls == null && Intent.ACTION_VIEW.equals(a) && intent.getData() != null && String.valueOf(intent.getData().getScheme()).matches("https?")) {
            toasts.add("browser: " + intent.getData() + ": " + browse(intent.getData().toString()));
            return false;
        }
        if (cls == null) {
            out.println("[the system would open " + intent + "; nothing here does]");
            return false;
        }
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null)
            below.c.pause();
        Class<? extends Activity> k = Class.forName(cls, true, Phone.class.getClassLoader()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(k, intent).setup();
        stack.add(new Screen(c, intent, requestCode));
        decors.add(c.get().getWindow().getDecorView());
        if (below != null)
            below.c.stop();
        out.println("[started " + name(c.get()) + "]");
        return true;
    }

    private static String name(Object o) {
        return o.getClass().getSimpleName();
    }

    /** The top activity's window, then the dialogs and popups shown over it, bottom to top. */
    private List<View> windows() {
        Activity a = top();
        View decor = a.getWindow().getDecorView();
        List<View> r = new ArrayList<>();
        r.add(decor);
        Set<IBinder> owners = new HashSet<>();
        owners.add(a.getActivityToken());
        owners.add(decor.getWindowToken());
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (w == decor || decors.contains(w) || w.getVisibility() != View.VISIBLE || !(w.getLayoutParams() instanceof WindowManager.LayoutParams))
                continue;
            if (owners.contains(((WindowManager.LayoutParams) w.getLayoutParams()).token)) {
                r.add(w);
                owners.add(w.getWindowToken());
            }
        }
        return r;
    }

    // ---------------------------------------------------------------- what the screen shows

    /** Visible and on screen (a WebView, whose page no renderer draws here, takes no room). */
    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE && (v.getGlobalVisibleRect(new Rect()) || v instanceof WebView);
    }

    private static String idName(View v) {
        int id = v.getId();
        if (id == View.NO_ID || (id >>> 24) == 0)
            return null;
        try {
            return v.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** id, class and text of a view; null for a view with neither an app id nor text. */
    private static String label(View v) {
        String id = idName(v), text = null;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0)
                text = "\"" + t.getText().toString().replace("\n", "\\n") + "\"";
            else if (t instanceof EditText && t.getHint() != null)
                text = "(hint \"" + t.getHint() + "\")";
        }
        if (v instanceof WebView)
            text = "(address " + ((WebView) v).getUrl() + ")";
        if (text == null && (id == null || (v.getId() >>> 24) == 1))
            return null;
        Class<?> k = v.getClass();
        while (k.getSimpleName().isEmpty())
            k = k.getSuperclass();
        StringBuilder l = new StringBuilder(id != null ? id : "-").append(' ').append(k.getSimpleName());
        if (text != null)
            l.append(' ').append(text);
        if (v instanceof Checkable && ((Checkable) v).isChecked())
            l.append(" [checked]");
        if (v.isSelected())
            l.append(" [selected]");
        if (!v.isEnabled())
            l.append(" [disabled]");
        return l.toString();
    }

    /** A list's name: its own app id, else the nearest enclosing view's (a PullToRefresh view's list). */
    private static String listName(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
            if (idName(p) != null && (p.getId() >>> 24) != 1)
                return idName(p);
        return "-";
    }

    /** The system app open over the app, and what it asks of the user. */
    private String systemApp() {
        if (CROP.equals(asked.getAction()))
            return "its crop app on " + asked.getData() + " (" + asked.getIntExtra("outputX", 0) + "x" + asked.getIntExtra("outputY", 0) + "): answer | back";
        return (asked.getAction().contains("CAPTURE") ? "its camera" : "its gallery (" + asked.getType() + ")") + ": answer <file> | back";
    }

    private String describe() {
        if (asked != null)
            return "system: " + systemApp() + "\n";
        StringBuilder sb = new StringBuilder();
        List<View> ws = windows();
        for (View w : ws) {
            if (w == ws.get(0)) {
                sb.append("activity: ").append(name(top()));
                if (stack.size() > 1) {
                    sb.append("  (below:");
                    for (int i = stack.size() - 2; i >= 0; i--)
                        sb.append(' ').append(name(stack.get(i).c.get()));
                    sb.append(')');
                }
            } else {
                sb.append(w.getClass().getName().endsWith(".DecorView") ? "dialog:" : "popup:");
            }
            sb.append('\n');
            describe(w, sb);
        }
        return sb.toString();
    }

    private void describe(View v, StringBuilder sb) {
        if (!shown(v))
            return;
        if (v instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) v;
            sb.append("  list ").append(listName(a)).append(": ").append(a.getCount()).append(" items\n");
            for (int i = 0; i < a.getChildCount(); i++) {
                View c = a.getChildAt(i);
                if (!shown(c))
                    continue;
                List<String> ls = new ArrayList<>();
                labels(c, ls);
                sb.append("    #").append(a.getFirstVisiblePosition() + i + 1).append(": ").append(String.join(" | ", ls)).append('\n');
            }
            return;
        }
        String l = label(v);
        if (l != null)
            sb.append("  ").append(l).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                describe(((ViewGroup) v).getChildAt(i), sb);
    }

    private static void labels(View v, List<String> into) {
        if (!shown(v))
            return;
        String l = label(v);
        if (l != null)
            into.add(l);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                labels(((ViewGroup) v).getChildAt(i), into);
    }

    /** The texts in a view that is not on screen (a custom toast's). */
    private static String texts(View v) {
        if (v instanceof TextView)
            return "\"" + ((TextView) v).getText() + "\"";
        List<String> ts = new ArrayList<>();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                ts.add(texts(((ViewGroup) v).getChildAt(i)));
        return String.join(" ", ts);
    }

    /** The shown views of a type with an id name or showing that text (any when null), top window first. */
    private <T> List<T> find(String name, Class<T> type) {
        List<T> r = new ArrayList<>();
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--)
            collect(ws.get(i), name, type, r);
        return r;
    }

    private static <T> void collect(View v, String name, Class<T> type, List<T> into) {
        if (!shown(v))
            return;
        if (type.isInstance(v) && (name == null || name.equals(idName(v)) || v instanceof TextView && name.equals(((TextView) v).getText().toString())))
            into.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), name, type, into);
    }

    // ---------------------------------------------------------------- the user's part

    /** The n-th shown view that "<id or text> [n]" names: by its id name or by the text it shows (null, and said, if none). */
    private View view(String spec) {
        Matcher m = Pattern.compile("(.+?)(?:\\s+(\\d+))?").matcher(spec);
        m.matches();
        int n = m.group(2) == null ? 1 : Integer.parseInt(m.group(2));
        List<View> vs = find(m.group(1), View.class);
        if (vs.size() >= n && n >= 1)
            return vs.get(n - 1);
        said = "error: " + vs.size() + " visible view(s) named " + m.group(1);
        return null;
    }

    /**
     * A finger on the middle of the view's visible part, delivered to its window: a tap, or (moves > 0) a swipe
     * across by that part of the window's width, from the view's edge on the side it starts from.
     */
    private static void finger(View v, float across, int moves) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        View root = v.getRootView();
        float x = moves == 0 ? r.exactCenterX() : across < 0 ? r.right - 10 : r.left + 10, dx = across * root.getWidth() / Math.max(moves, 1);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= moves + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > moves ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20L, action, x + dx * Math.min(i, moves), r.exactCenterY(), 0);
            root.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Scrolls the first shown list or scroll view (or the named one) by three quarters of its height down (or up), as a finger's drag would; or a list to its n-th item. */
    private String scroll(String id, String how) {
        for (View v : find(id, View.class)) {
            View s = v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v;
            int dy = ("up".equals(how) ? -3 : 3) * s.getHeight() / 4;
            if (s instanceof AbsListView && how != null && how.matches("\\d+"))
                ((AbsListView) s).setSelection(Integer.parseInt(how) - 1);
            else if (s instanceof AbsListView)
                ((AbsListView) s).scrollListBy(dy);
            else if (s instanceof ScrollView)
                s.scrollBy(0, dy);
            else
                continue;
            return null;
        }
        return "error: no visible list or scroll view" + (id == null ? "" : " named " + id);
    }

    private String item(int n, String list) throws Exception {
        AdapterView<?> a = null;
        for (AdapterView<?> x : find(null, AdapterView.class))
            if (a == null && (list == null || list.equals(listName(x))))
                a = x;
        if (a == null)
            return "error: no visible list" + (list == null ? "" : " named " + list);
        int pos = n - 1;
        if (pos < 0 || pos >= a.getCount())
            return "error: list " + listName(a) + " has " + a.getCount() + " items";
        if (pos < a.getFirstVisiblePosition() || pos > a.getLastVisiblePosition()) {
            a.setSelection(pos);
            step();
            step();
        }
        View c = a.getChildAt(pos - a.getFirstVisiblePosition());
        return a.performItemClick(c, pos, a.getItemIdAtPosition(pos)) ? null : "(nothing in the app takes a tap on this list's items)";
    }

    private String type(String id, String text) {
        List<TextView> vs = find(id, TextView.class);
        if (vs.isEmpty())
            return "error: no visible text field named " + id;
        TextView t = vs.get(0);
        t.requestFocus();
        t.setText(text);
        if (t instanceof EditText)
            ((EditText) t).setSelection(t.length());
        return null;
    }

    /** What PullToRefreshBase does when a pull is released past the header: refreshing state, then its listener. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private String pull(String id, boolean up) throws Exception {
        List<PullToRefreshBase> ps = find(id, PullToRefreshBase.class);
        if (ps.isEmpty())
            return "error: no visible pull-to-refresh list" + (id == null ? "" : " named " + id);
        PullToRefreshBase p = ps.get(0);
        PullToRefreshBase.Mode m = p.getMode(), want = up ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START;
        if ((m != want && m != PullToRefreshBase.Mode.BOTH) || p.isRefreshing())
            return "error: " + listName(p) + " does not take a pull " + (up ? "up" : "down") + " now (mode " + m + (p.isRefreshing() ? ", refreshing" : "") + ")";
        Field current = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
        current.setAccessible(true);
        current.set(p, want);
        Method setState = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
        setState.setAccessible(true);
        Object l1 = ReflectionHelpers.getField(p, "mOnRefreshListener"), l2 = ReflectionHelpers.getField(p, "mOnRefreshListener2");
        if (l1 == null && l2 == null)
            return "error: " + listName(p) + " has no refresh listener";
        setState.invoke(p, PullToRefreshBase.State.REFRESHING, new boolean[] {true});
        if (l1 != null)
            ((PullToRefreshBase.OnRefreshListener) l1).onRefresh(p);
        else if (up)
            ((PullToRefreshBase.OnRefreshListener2) l2).onPullUpToRefresh(p);
        else
            ((PullToRefreshBase.OnRefreshListener2) l2).onPullDownToRefresh(p);
        return null;
    }

    /** The back key, to the top window that takes keys. */
    private void back() {
        if (asked != null) {
            answer(Activity.RESULT_CANCELED, null);
            return;
        }
        View target = null;
        for (View w : windows())
            if ((((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)
                target = w;
        long t = SystemClock.uptimeMillis();
        target.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        target.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /** The screen as the phone composes it: the activity's window, then each window over it, dimming where asked. */
    private String shot(String path) throws Exception {
        List<View> ws = windows();
        Bitmap b = Bitmap.createBitmap(ws.get(0).getWidth(), ws.get(0).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Rect screen = new Rect(0, 0, b.getWidth(), b.getHeight()), at = new Rect();
        for (View w : ws) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) w.getLayoutParams();
            if ((p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0)
                canvas.drawARGB((int) (p.dimAmount * 255), 0, 0, 0);
            // where the window manager places the window (a dialog is centred)
            Gravity.apply(p.gravity, w.getWidth(), w.getHeight(), screen, p.x, p.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            w.draw(canvas);
            canvas.restore();
        }
        try (OutputStream o = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return "saved " + path + " (" + b.getWidth() + "x" + b.getHeight() + ")";
    }

    // ---------------------------------------------------------------- the rest of the phone

    /** The phone's network: Wi-Fi, mobile data or none (apps read the network's type name, which Robolectric's lacks). */
    private static void network(String kind) {
        NetworkInfo n = null;
        if (!kind.equals("off")) {
            n = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, kind.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(n, "mTypeName", kind.equals("wifi") ? "WIFI" : "MOBILE");
        }
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(n);
    }

    /** Copies files of this machine into the phone's camera folder, where its media store indexes them. */
    private static String put(String... files) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        StringBuilder r = new StringBuilder("[on the phone:");
        for (String f : files) {
            File to = new File(dir, new File(f).getName());
            Files.copy(Paths.get(f), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            r.append(' ').append(Gallery.scan(to));
        }
        return r.append(']').toString();
    }

    /**
     * The user's answer in the system app: the gallery picks the file, the camera's picture or video is the file
     * (written where the app asked); the crop app writes the picture scaled to the size asked into the file asked.
     */
    private String answer(String file) throws Exception {
        if (asked == null)
            return "error: no system app is open";
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (CROP.equals(asked.getAction())) {
            BufferedImage in = ImageIO.read(new File(asked.getData().getPath()));
            BufferedImage crop = new BufferedImage(asked.getIntExtra("outputX", in.getWidth()), asked.getIntExtra("outputY", in.getHeight()), BufferedImage.TYPE_INT_RGB);
            crop.createGraphics().drawImage(in, 0, 0, crop.getWidth(), crop.getHeight(), null);
            File to = new File(output.getPath());
            to.getParentFile().mkdirs();
            ImageIO.write(crop, to.getName().replaceAll(".*\\.", ""), to);
        } else if (file == null) {
            return "error: answer <file>";
        } else if (output != null) {
            new File(output.getPath()).getParentFile().mkdirs();
            Files.copy(Paths.get(file), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        } else {
            return answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file))));
        }
        return answer(Activity.RESULT_OK, null);
    }

    private String answer(int code, Intent data) {
        Intent request = asked;
        asked = null;
        ((ShadowActivity) Shadow.extract(asker)).receiveResult(request, code, data);
        return null;
    }

    /** The browser's fetch of an address: the answer's status and the page's title. */
    private static String browse(String address) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            Matcher title = Pattern.compile("(?is)<title>(.*?)</title>").matcher(in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return c.getResponseCode() + " " + c.getResponseMessage() + (title.find() ? ", \"" + title.group(1).trim() + "\"" : "");
        } catch (IOException e) {
            return "can't: " + e;
        }
    }

    /** What the phone's media engine finds in a file or address: its duration, from the MP4's movie header; none (an error) otherwise. */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String s = ReflectionHelpers.getField(source, "dataSource");
        try (InputStream in = s.matches("https?://.*") ? new URL(s).openStream() : new FileInputStream(s.replaceFirst("^file://", ""))) {
            long d = duration(new DataInputStream(in), Long.MAX_VALUE);
            return d < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) d, 0);
        } catch (IOException e) {
            return null;
        }
    }

    /** Walks MP4 boxes in so many bytes: into 'moov', to 'mvhd', whose time scale and duration give the milliseconds (-1: none). */
    private static long duration(DataInputStream in, long length) throws IOException {
        for (long at = 0; at + 8 <= length; ) {
            long size = in.readInt() & 0xffffffffL, head = 8;
            String type = new String(in.readNBytes(4), StandardCharsets.ISO_8859_1);
            if (size == 1) {
                size = in.readLong();
                head = 16;
            }
            if (type.equals("moov"))
                return duration(in, size - head);
            if (type.equals("mvhd")) {
                boolean v1 = in.readInt() >>> 24 == 1;
                in.skipNBytes(v1 ? 16 : 8);
                long scale = in.readInt() & 0xffffffffL, units = v1 ? in.readLong() : in.readInt() & 0xffffffffL;
                return scale == 0 ? -1 : units * 1000 / scale;
            }
            if (size < head)
                return -1;
            in.skipNBytes(size - head);
            at += size;
        }
        return -1;
    }

    /**
     * The phone's media store: the pictures and videos of its gallery, and the scanner that indexes a file (a camera's
     * picture, one put on the phone). The media engine finds a frame in each video (a plain grey one: it decodes none).
     */
    public static class Gallery extends ContentProvider {
        static final List<String> images = new ArrayList<>(), videos = new ArrayList<>();

        static String scan(File f) {
            List<String> list = f.getName().matches("(?i).*\\.(mp4|3gp|mov|mkv|webm)") ? videos : images;
            if (f.isFile() && !list.contains(f.getPath())) {
                list.add(f.getPath());
                if (list == videos) {
                    Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
                    frame.eraseColor(Color.GRAY);
                    // at 1 µs: where Robolectric's retriever looks when it is asked for a frame at no time
                    ShadowMediaMetadataRetriever.addFrame(f.getPath(), 1, frame);
                    ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), Uri.fromFile(f), 1, frame);
                }
            }
            return f.getPath();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {"_data", "bucket_id", "bucket_display_name"});
            for (String path : uri.getPath().contains("video") ? videos : images)
                c.addRow(new Object[] {path, String.valueOf(new File(path).getParent().hashCode()), new File(path).getParentFile().getName()});
            return c;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(scan(new File(arg)))));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
