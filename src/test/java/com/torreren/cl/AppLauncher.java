/*
 * Boots the home screen under Robolectric and waits for the first feed download to finish. It then
 * prints the feed's texts, the entries of the sections menu and the latest toast.
 */
package com.torreren.cl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * README's start: runs the app in Robolectric as the host would, with the stub servers running, and
 * prints what the home screen shows. Not a test: mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // setup runs create, start and resume, as a launch does.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup feed = activity.findViewById(R.id.feedContainer);
        // Host.runUntil delivers the download service's intents until the loading indicator hides;
        // if it gives up, its false result is ignored and printing goes on.
        Host.runUntil(() -> activity.findViewById(R.id.progressLoading).getVisibility() == View.GONE);
        System.out.println("== Home screen");
        for (String text : Host.texts(feed))
            System.out.println(text);
        activity.findViewById(R.id.btnMenu).performClick();
        GridView menu = activity.findViewById(R.id.gridMenu);
        System.out.println("== Sections menu");
        // The null check lets the run finish if the click showed no menu grid.
        for (int i = 0; menu != null && i < menu.getCount(); i++)
            System.out.println(menu.getItemAtPosition(i));
        // Prints null when no toast was shown.
        System.out.println("== Message: " + ShadowToast.getTextOfLatestToast());
    }
}
