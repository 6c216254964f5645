package hu.ixvinor.engine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: mvn -q test -Dtest=StartGame [-Dobb=FILE]. Robolectric plays Android's part: it
 * launches GL2JNIActivity, serves the downloader service's binding and plays the GL thread. It
 * prints the engine stand-in's log and the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() throws Exception {
        String obb = System.getProperty("obb");
        View content = AndroidHost.launch(obb == null ? null : Files.readAllBytes(Paths.get(obb)))
                .get().findViewById(android.R.id.content);
        GL2JNIView view = AndroidHost.find(content, GL2JNIView.class);
        if (view != null) {
            ERenderer renderer = new ERenderer();
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
            for (int i = 0; i < 3; i++)
                renderer.onDrawFrame(null);
        }
        System.out.println("== engine log");
        for (String line : AndroidHost.engine())
            System.out.println(line);
        System.out.println("== screen" + (view != null ? ": the game view" : ""));
        printTexts(content);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
