/*
 * Starts the app at its splash with the licence server unreachable, and expects it to reach
 * MainActivity showing Create Company while the stored licence type stays Demo.
 */
package com.melnonex.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.melnonex.satellite.utils.Utils;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void splashReachesMainWithTheLicenceServerRefusing() throws Exception {
        Activity screen = launch();
        assertEquals(MainActivity.class, screen.getClass());
        assertNotNull(find(screen.getWindow().getDecorView(), "Create Company"));
        // the licence server can't be reached: nothing was activated
        assertEquals("Demo", Utils.getSharedPreference(app).getString("lic_type", "Demo"));
    }
}
