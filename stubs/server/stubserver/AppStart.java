// The README's start: runs the app's MainActivity under Robolectric against the stand-in server
// serving the sample catalogue in stubs/www, and prints what the main screen then shows.
package stubserver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elrero.app.MainActivity;
import elrero.app.R;
import elrero.app.Served;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        StubServer.start(Paths.get("stubs/www"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.list1);
        Served.waitFor(() -> grid.getVisibility() == View.VISIBLE);
        System.out.println("Main screen categories:");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ViewGroup tile = (ViewGroup) grid.getAdapter().getView(i, null, grid);
            System.out.println("  " + ((TextView) tile.getChildAt(1)).getText());
        }
    }
}
