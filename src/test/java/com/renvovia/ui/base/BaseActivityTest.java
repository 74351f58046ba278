/*
 * Robolectric test that takes MainActivity through its whole start-up, checks the three-tab bottom
 * bar and three fragments it builds, and checks that EventBus registration starts and ends with
 * the activity.
 */
package com.renvovia.ui.base;

import android.view.ViewGroup;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.ui.aty.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void theLayoutIsShownAndTheEventBusFeatureLivesAsLongAsTheActivity() {
        // setup() drives create, start, resume and visible, so the layout exists and registration
        // has happened before any assert.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // initVariable added the feature before the view; initViewAndData ran on getLayout()'s views
        assertEquals(3, ((ViewGroup) main.getRootView().findViewById(R.id.bottomBarLayout)).getChildCount());
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
        assertTrue(EventBus.getDefault().isRegistered(main));
        // Destroying must unregister, because the default bus is process-wide and would otherwise
        // keep holding the activity.
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(main));
    }
}
