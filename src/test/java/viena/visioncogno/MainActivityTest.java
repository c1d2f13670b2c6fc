/*
 * Launches MainActivity under Robolectric, taps one card and checks that the started intent names
 * VienaAppActivity and carries that card's app type.
 */
package viena.visioncogno;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import viena.visioncogno.utils.Global;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void aCardStartsTheAppScreenWithItsType() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = activity.findViewById(R.id.recyclerView);
        // Without a layout pass no view holders are bound, and findViewHolderForAdapterPosition
        // would return null.
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 4000);
        assertEquals(12, cards.getAdapter().getItemCount());

        // Position 10 is the eleventh card, which MainActivity builds from Global.CC_ICON.
        cards.findViewHolderForAdapterPosition(10).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VienaAppActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Global.CC_ICON, started.getStringExtra("app_type"));
    }
}
