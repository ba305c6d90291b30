package com.garteno.readeveyrday;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.garteno.readeveyrday.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import standin.StandInServer;

/**
 * The start: builds nothing itself (the README's command compiles first), starts the stand-in
 * server, points the app at it and opens the launcher under Robolectric as Android would. Then it
 * reads commands, one a line; after each it prints the screen's texts and rewrites
 * target/try/screen.png.
 *   click ID            click the view with that id name
 *   type ID TEXT        type TEXT into the field with that id name
 *   back                press the back key
 *   ok | cancel         press a button of the alert dialog that shows
 *   tap TEXT [K]        tap the K-th (default 1) shown view saying TEXT, on the top screen or its dialog, as a finger does
 *   item N [ID]         click row N of the list in the dialog (or of list ID, or the first list on screen);
 *                       on a paged view (the home banner) show page N and tap it
 *   more ID             pull the list in the pull view ID up past its last row, for its next page
 *   wait SECONDS        let that much time pass on the screens (delayed work, countdowns)
 *   scan CODE           type CODE into the scanner screen and confirm it
 *   answer URI          answer the outside app (gallery, camera) the screen asked, with that URI
 *   answer picture      answer it with a picture in the "data" extra (camera, cropper)
 *   quit
 * Run: mvn -q test-compile exec:java@try   (type commands), or -Dtry.commands='click img_login;back'
 */
public class TryApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric leaves a non-daemon main thread behind: exit explicitly
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Session {
        @Test
        public void run() throws Exception {
            StandInServer server = StandInServer.start();
            System.setProperty("readeveyrday.server", server.url());
            AppDriver app = new AppDriver();
            app.launch(HomeActivity.class);
            show(app);
            String script = System.getProperty("try.commands", "");
            BufferedReader in = new BufferedReader(script.isEmpty()
                    ? new InputStreamReader(System.in) : new StringReader(script.replace(';', '\n')));
            System.out.print("> ");
            System.out.flush();
            for (String line; (line = in.readLine()) != null; ) {
                if (!script.isEmpty()) {
                    System.out.println(line);
                }
                String[] cmd = line.trim().split("\\s+", 3);
                try {
                    switch (cmd[0]) {
                        case "":
                            break;
                        case "quit":
                            server.stop();
                            return;
                        case "click":
                            app.click(cmd[1]);
                            break;
                        case "type":
                            app.type(cmd[1], cmd.length > 2 ? cmd[2] : "");
                            break;
                        case "back":
                            app.back();
                            break;
                        case "ok":
                        case "cancel":
                            app.answerDialog(cmd[0].equals("ok"));
                            break;
                        case "tap":
                            // the text may hold spaces; a number at the end is K
                            String[] tap = line.trim().substring(3).trim().split("\\s+(?=\\d+$)");
                            app.tap(tap[0], tap.length > 1 ? Integer.parseInt(tap[1]) : 1);
                            break;
                        case "more":
                            app.more(cmd[1]);
                            break;
                        case "wait":
                            app.waitSeconds(Double.parseDouble(cmd[1]));
                            break;
                        case "item":
                            app.item(Integer.parseInt(cmd[1]), cmd.length > 2 ? cmd[2] : null);
                            break;
                        case "scan":
                            app.scan(cmd[1]);
                            break;
                        case "answer":
                            // "answer picture": a picture handed back in the "data" extra, as a camera or cropper does
                            Intent answer = cmd[1].equals("picture")
                                    ? new Intent().putExtra("data", Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888))
                                    : new Intent().setData(Uri.parse(cmd[1]));
                            app.answer(Activity.RESULT_OK, answer);
                            break;
                        default:
                            System.out.println("commands: click ID | type ID TEXT | tap TEXT [K] | back | ok | cancel"
                                    + " | item N [ID] | more ID | wait SECONDS | scan CODE | answer URI | answer picture | quit");
                    }
                } catch (RuntimeException e) {
                    System.out.println("error: " + e);
                }
                show(app);
                System.out.print("> ");
                System.out.flush();
            }
            server.stop();
        }

        private static void show(AppDriver app) throws Exception {
            Activity top = app.top();
            if (top == null) {
                System.out.println("(the app has closed)");
                return;
            }
            StringBuilder out = new StringBuilder("screen " + top.getClass().getSimpleName() + ":" + app.screenTexts());
            if (ShadowToast.getLatestToast() != null) {
                out.append("\n  [last toast] ").append(ShadowToast.getTextOfLatestToast());
            }
            if (app.outside() != null) {
                out.append("\n  [asks an outside app] ").append(app.outside());
            }
            if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
                View decor = top.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                decor.draw(canvas);
                Dialog dialog = app.dialog();
                if (dialog != null) {
                    View dv = dialog.getWindow().getDecorView();
                    canvas.drawColor(Color.argb(140, 0, 0, 0));
                    canvas.translate((bitmap.getWidth() - dv.getWidth()) / 2f, (bitmap.getHeight() - dv.getHeight()) / 2f);
                    dv.draw(canvas);
                }
                File png = new File(System.getProperty("try.dir", "target/try"), "screen.png");
                png.getParentFile().mkdirs();
                try (FileOutputStream s = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, s);
                }
                out.append("\n  (picture: ").append(png.getAbsolutePath()).append(')');
            }
            System.out.println(out);
        }
    }
}
