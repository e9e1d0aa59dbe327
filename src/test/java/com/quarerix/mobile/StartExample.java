package com.quarerix.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start, with Robolectric as the host: starts the replacement backend, boots the app from its Application and
 * launcher, starts each screen the start reaches, prints it and writes a PNG of it under target/.
 * Run: mvn -B test -Dtest=StartExample (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    private int shots;

    @Test
    public void start() throws Exception {
        Backend.start();
        // First launch: the splash, then the tips, whose button opens the tabs.
        Activity tips = follow(show(Robolectric.buildActivity(LoadingAvtivity.class).setup().get()));
        tips.findViewById(R.id.tips_start_bt).performClick();
        follow(tips);
        // A later launch goes from the splash to the tabs; the host starts the current tab's screen.
        TabActivity tabs = (TabActivity) follow(show(Robolectric.buildActivity(LoadingAvtivity.class).setup().get()));
        Intent home = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tabs.getTabHost().getCurrentTabTag())).getContentAsIntent();
        Activity homeScreen = Robolectric.buildActivity(Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class), home).setup().get();
        // the home screen asks for its live list from a timer: it is drawn once the list has its rows
        ListView lives = (ListView) homeScreen.findViewById(R.id.lv_pic_list);
        Backend.waitFor(() -> lives.getAdapter().getCount() > lives.getHeaderViewsCount() + lives.getFooterViewsCount());
        show(homeScreen);
    }

    private Activity follow(Activity from) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return show(Robolectric.buildActivity(cls, next).setup().get());
    }

    private Activity show(Activity activity) throws Exception {
        // the screen's own first requests are answered before it is drawn
        Backend.settle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-" + (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("showing " + activity.getClass().getName() + " -> " + png);
        return activity;
    }
}
