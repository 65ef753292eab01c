/*
 * Starts MainActivity from the package's launch intent, which proves the manifest sends the
 * launcher there, then checks the storage request and clicks every row. Each started intent is
 * turned back into its named activity class and built. A screen that fails in onCreate therefore
 * fails here too.
 */
package com.galtevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qrscanner.barcodereader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherListsAndOpensEveryScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // getLastRequestedPermission reads back the request that onCreate made.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        ListView list = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // There are 3 screens plus 10 formats; row 9 is 3 + 6, where 6 is the index of EAN_13.
        assertEquals(13, list.getCount());
        assertEquals("Create EAN_13", list.getItemAtPosition(9));
        for (int position = 0; position < 13; position++) {
            shadowOf(list).performItemClick(position);
            Intent started = shadowOf(main).getNextStartedActivity();
            // Class.forName on the intent's component lets one loop build whatever class each row
            // started.
            Activity screen = (Activity) Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                    .setup().get();
            assertEquals(position < 3 ? MainActivity.SCREENS[position] : DetailsActivity.class, screen.getClass());
            assertNotNull(screen.findViewById(R.id.toolbar));
            if (position >= 3) {
                DetailsActivity details = (DetailsActivity) screen;
                assertEquals(MainActivity.FORMATS[position - 3], details.key);
                // The empty page_desc extra must reach the field as "", not "null".
                assertEquals("", details.binding.etCodeDesc.getText().toString());
            }
        }
    }
}
