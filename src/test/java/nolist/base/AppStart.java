/*
 * Starts the app through the splash, waits for the category list to fill, and forces a phone-sized
 * layout. It then prints the title, the bottom tabs and the visible rows, and saves a PNG of the
 * screen under target. It relies on AppTest's startApp and waitFor, and on native graphics mode so
 * that drawing produces real pixels.
 */
package nolist.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import nolist.base.activities.MainActivity;

/**
 * The README's start command (mvn -B test -Pstart): runs the app in Robolectric, its host here,
 * against the stand-in backend, from the launcher to the main screen, and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity main = startApp();
        RecyclerView list = main.findViewById(R.id.mListViewLay);
        // Rows bind only after the background fetch posts its result to the main looper.
        waitFor("categories", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Without a measure and layout pass the decor view has zero width and height, and
        // createBitmap below would throw for a zero size.
        layOut(main.getWindow().getDecorView());
        System.out.println("== " + main.getSupportActionBar().getTitle());
        Menu tabs = ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu();
        for (int i = 0; i < tabs.size(); i++) {
            System.out.println("tab: " + tabs.getItem(i).getTitle());
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            // Rows without a title view are printed as ads, since the list may be wrapped by the
            // native-ad adapter.
            System.out.println("row: " + (title != null ? title.getText() : "(ad)"));
        }
        View root = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void layOut(View root) {
        // Exact specs of 1080 by 1920 pixels give the views a portrait phone screen to lay out in.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
