/*
 * Starts the main activity under Robolectric and checks the home screen's lists: four recommended
 * cards, four Dubai cards, fifteen entries in the full jobs list, and a jobs count label that
 * agrees with that fifteen.
 */
package in.selrolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void homeShowsRecommendedAndDubaiCardsAndJobsListHoldsAllTrades() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView recommended = activity.findViewById(R.id.rvHomeRecommendedJobs);
        RecyclerView dubai = activity.findViewById(R.id.rvHomeDubaiJobs);
        RecyclerView allJobs = activity.findViewById(R.id.rvAllJobsList);
        assertEquals(4, recommended.getAdapter().getItemCount());
        // The child count counts only views actually laid out, so this checks that all four
        // recommended items got a card on screen, not only that the adapter holds four.
        assertEquals(4, recommended.getChildCount());
        assertEquals(4, dubai.getChildCount());
        assertEquals(15, allJobs.getAdapter().getItemCount());
        assertTrue(((TextView) activity.findViewById(R.id.tvJobsCount)).getText().toString().startsWith("✓ 15 "));
    }
}
