/*
 * Builds GuideActivity through setup in Robolectric, then prints the stepcounter.server property,
 * the activity's class name and an indented tree of its visible views. Views that have an app
 * resource id, and text views, are printed; recursion goes through every visible child either way.
 */
package info.lanreno.stepcounter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.lanreno.stepcounter.business.step.activity.GuideActivity;

/**
 * The README's start command: runs the launcher activity in Robolectric (the app's host here), with
 * the backend stand-in that TestCustomAppliction starts, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // setup() runs create, start and resume, so the layout is inflated before printing.
        Activity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        System.out.println("Backend stand-in: " + System.getProperty("stepcounter.server"));
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // An invisible or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // getId() > 0 drops NO_ID (-1); the top byte 0x7f marks the app's own resources, e.g.
        // 0x7f0a0012 >>> 24 == 0x7f, while framework ids give an empty name instead of a lookup.
        String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (!name.isEmpty() || view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + name
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
