/*
 * A Robolectric test that builds MainActivity and finds its buttons as the children of the content
 * view's first child. It clicks them by position: index 1, then 0, then 2. The UUID saved after
 * the click at index 1 must appear in the renderer's greeting. The click at index 2 must make the
 * renderer report _stop and close its port.
 */
package com.cyratra.music.dlnamusicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.cyratra.music.dlnamusicservice.utils.UUIDValidator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A person opens MainActivity and clicks its buttons init, start and stop. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void stopRenderer() {
        DlnaService.getInstance().stop();
    }

    @Test
    public void buttonsInitStartAndStopTheRenderer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(1).performClick();
        String uuid = SaveDataManager.getInstance().getString("uuid");
        assertTrue(UUIDValidator.isValid(uuid));
        buttons.getChildAt(0).performClick();
        // OPEN_DLNA for zone 11 is sent by hand after the click at index 0, before the control
        // point connects.
        DlnaService.getInstance().notifyDlnaStatus(DlnaService.OPEN_DLNA, "", 11);
        try (ControlPoint controlPoint = new ControlPoint()) {
            // The greeting must begin with both default area names and the UUID that was saved
            // after the first click.
            assertTrue(controlPoint.greeting.startsWith("renderer Music Area2Music " + uuid));
            buttons.getChildAt(2).performClick();
            controlPoint.expect("_stop ");
        }
        assertFalse(ControlPoint.isListening());
        // The layout must hold exactly three buttons, so adding a view would also shift the
        // indices used above.
        assertEquals(3, buttons.getChildCount());
    }
}
