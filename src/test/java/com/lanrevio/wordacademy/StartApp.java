package com.lanrevio.wordacademy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrevio.wordacademy.common.tag.TagsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.TagsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): launches the launcher activity as Android does, lets the level data import and
 * the tags download finish, leaves and comes back once, prints the texts the home screen shows and
 * saves it as target/home.png.
 * Run: mvn -B -q test -Dtest=StartApp (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The tags come from the stand-in tags server (stubs/tags-server) unless the setting names another.
        if (System.getProperty(TagsManager.PROPERTY_TAGS_BASE_URL) == null) {
            System.setProperty(TagsManager.PROPERTY_TAGS_BASE_URL, TagsServer.url(TagsServer.start(new File("stubs/tags-server"))));
        }
        // the partner app of the tags' native action counts as installed, as for a player who took the offer
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.partner";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(partner);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.lanrevio.wordacademy");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends BaseActivity> launcherClass = Class.forName(info.activityInfo.name).asSubclass(BaseActivity.class);
        ActivityController<? extends BaseActivity> controller = Robolectric.buildActivity(launcherClass, launcher).setup();
        BaseActivity activity = controller.get();
        // the import, the home screen's query and the tags download run off the main thread
        idle();
        System.out.println("Tags: " + TagsManager.getTags());
        // the player leaves and comes back: the next entry uses the tags
        controller.pause().stop();
        controller.restart().resume();
        idle();
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

        View root = activity.getWindow().getDecorView();
        System.out.println("Home screen shows:");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
