package pl.nortatix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start under Robolectric, its host: runs the clinic server stand-in, opens MainActivity
 * as the launcher intent does, prints what the screen shows and saves it as target/main-screen.png.
 * Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Harness.startServer();
        Intent launch = Harness.app().getPackageManager().getLaunchIntentForPackage(Harness.app().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        PagerAdapter tabs = ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        StringBuilder screen = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getCount(); i++) {
            screen.append(" [").append(tabs.getPageTitle(i)).append(']');
        }
        View decor = activity.getWindow().getDecorView();
        printTexts(decor, screen);
        System.out.println(screen);

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/main-screen.png");
    }

    private static void printTexts(View view, StringBuilder screen) {
        // Only what lies on the screen: the pager keeps the next tab laid out beside it.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                screen.append("\n  ").append(view.getClass().getSimpleName()).append(": ").append(shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
