package elrero.app;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's makeText gives no view; on the app's target SDK (22) a text toast has the legacy
 * layout whose TextView the app styles. Registered for every test in robolectric.properties.
 */
@Implements(Toast.class)
public class LegacyToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context c, CharSequence text, int duration) {
        Toast t = ShadowToast.makeText(c, text, duration);
        LinearLayout l = new LinearLayout(c);
        TextView message = new TextView(c);
        message.setText(text);
        l.addView(message);
        t.setView(l);
        return t;
    }
}
