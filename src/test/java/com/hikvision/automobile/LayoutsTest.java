package com.hikvision.automobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Inflates every layout of src/main/res/layout with the app theme, inside a FragmentActivity so
 * that the map and connection layouts can hold their fragments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {

    /** Layouts whose fragment needs its own activity as host (ConnectionActivity opens it in the start tests). */
    private static final Set<String> PENDING = new HashSet<>(Arrays.asList(
            "connection_activity_connection"));

    @Test
    public void everyLayoutInflates() throws Exception {
        File dir = new File("src/main/res/layout");
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (Field field : R.layout.class.getFields()) {
            String name = field.getName();
            if (!new File(dir, name + ".xml").exists() || PENDING.contains(name)) {
                continue;
            }
            // A new activity each time: two layouts may hold a fragment under the same id.
            ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
            controller.get().setTheme(R.style.AppTheme);
            FragmentActivity activity = controller.setup().get();
            RelativeLayout parent = new RelativeLayout(activity);
            try {
                activity.getLayoutInflater().inflate(field.getInt(null), parent, true);
                assertTrue(name, parent.getChildCount() > 0);
                inflated++;
            } catch (RuntimeException e) {
                failures.add(name + ": " + e + " / " + e.getCause());
            }
            controller.destroy();
        }
        assertEquals(failures.toString(), 0, failures.size());
        assertEquals(dir.list().length - PENDING.size(), inflated);
    }
}
