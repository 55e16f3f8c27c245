/*
 * Checks that the catalogue served for the main screen becomes its category grid. The test serves
 * a three-part JSON reply, starts MainActivity and waits for the grid to show. It then builds each
 * tile through the adapter and reads its title.
 */
package elrero.app;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainCatalogueTest {
    /** The served catalogue appears as the category grid. */
    @Test
    public void servedCategoriesFormTheGrid() throws Exception {
        // Part two lists two categories as name-ids lines. Only the part before the dash appears
        // on a tile, so Drama-8,9 becomes Drama.
        new Served().put("series.example/mos1/api/get_name.php",
                "[{\"data\":\"none\\n7\\nmarket:x\\nx\\nx\\nx\\nshare\\nAlpha\\nBeta\"},"
                        + "{\"data\":\"Drama-8,9\\nComedy-9\"},{\"data\":\"x-8\"}]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.list1);
        Served.waitFor(() -> grid.getVisibility() == View.VISIBLE);

        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Drama", tileText(grid, 0));
        assertEquals("Comedy", tileText(grid, 1));
        // A first catalogue line of none leaves the promo banner hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.img_ad_jalaloo).getVisibility());
    }

    /**
     * The title is the tile's second child.
     */
    static String tileText(GridView grid, int position) {
        ViewGroup tile = (ViewGroup) grid.getAdapter().getView(position, null, grid);
        return ((TextView) tile.getChildAt(1)).getText().toString();
    }
}
