package com.melnonex.satellite;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The README's start command: launches SplashActivity as the launcher does, grants the permissions it asks
 * for, lets the splash run its course (its 5 s delay, the licence calls, which fail here), answers its
 * dialogs as a user would and writes the screen it reaches to target/screen.txt, with a PNG of it in
 * target/screen.png. Run with: mvn -q test -Dtest=AppStart (not part of the test run).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
    @Test
    public void start() throws Exception {
        print(launch());
    }

    private void print(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        story.append("Screen: ").append(screen.getClass().getSimpleName()).append('\n');
        for (String t : texts(root)) story.append("  ").append(t).append('\n');
        Dialog open = openDialog(screen);
        if (open != null) {
            story.append("Open dialog: ").append(texts(open.getWindow().getDecorView())).append('\n');
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("user.dir"), "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        story.append("Saved ").append(png).append('\n');
        Files.write(Paths.get(System.getProperty("user.dir"), "target/screen.txt"), story.toString().getBytes());
    }
}
