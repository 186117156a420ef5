/*
 * Prints the main screen's contents and saves a PNG of it. After launch() returns the
 * MainActivity, the toolbar title, every bottom-bar and drawer item and the visible texts under
 * inc_layout are gathered into one string and printed. The decor view is then drawn into a bitmap
 * of its own size. texts walks the view tree depth-first, so lines come out in layout order.
 */
package fr.gallevex.app826;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start under Robolectric, not a test: `mvn -B test -Dtest=StartApp` (README). It
 * starts the launcher against the stand-in server, follows it to the main screen, prints what that
 * screen shows and writes its screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppRun {

    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        StringBuilder shown = new StringBuilder("Toolbar: " + title(main) + "\nBottom bar:");
        Menu bottom = ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu();
        for (int i = 0; i < bottom.size(); i++) {
            // A checked item prints as [Title*] and others as [Title], so a checked Home next to
            // Map reads " [Home*] [Map]".
            shown.append(" [").append(bottom.getItem(i).getTitle()).append(bottom.getItem(i).isChecked() ? "*]" : "]");
        }
        shown.append("\nDrawer:");
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            shown.append(" [").append(drawer.getItem(i).getTitle()).append(drawer.getItem(i).isChecked() ? "*]" : "]");
        }
        shown.append("\nScreen:");
        texts(main.findViewById(R.id.inc_layout), shown);
        System.out.println(shown);

        View window = main.getWindow().getDecorView();
        // Sized from the laid-out decor view; createBitmap throws if either side is 0, so the
        // window must be laid out by now.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        // PNG is lossless, so the quality 100 is ignored; the relative path resolves against the
        // working directory, and FileOutputStream throws if target/ is missing.
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void texts(View view, StringBuilder shown) {
        // Skips INVISIBLE and GONE views together with all their children, since a hidden parent
        // hides its whole branch.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as Button and EditText also match here, so each is printed and
        // not descended into.
        if (view instanceof TextView) {
            shown.append("\n  ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
