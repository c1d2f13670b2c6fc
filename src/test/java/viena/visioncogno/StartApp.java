package viena.visioncogno;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start: launches MainActivity under Robolectric, as the launcher would, and prints its
 * cards. Run with: mvn -q test -Dtest=StartApp (after stubs/services).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = activity.findViewById(R.id.recyclerView);
        System.out.println(activity.getTitle() + " started, " + cards.getAdapter().getItemCount() + " app cards:");
        for (String name : activity.getResources().getStringArray(R.array.app_names)) {
            System.out.println("  " + name);
        }
    }
}
