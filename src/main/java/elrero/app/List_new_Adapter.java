/*
 * Lists names as centered text rows showing only the part before the first "G". Marker colors are
 * applied as in the watched list, and emoticon keys from MainActivity.emoticons become inline
 * images. isEnabled lets only names containing "Go" be selected, and that text falls in the hidden
 * part.
 */
package elrero.app;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

public class List_new_Adapter extends BaseAdapter {
    String[] name;
    private Context context;

    public List_new_Adapter(String[] n, Context mainActivity) {
        context = mainActivity;
        name = n;
    }

    public int getCount() {
        return name.length;
    }

    public Object getItem(int position) {
        return position;
    }

    /**
     * Requiring length 3 or more means "Go" needs at least one other character, so a name equal to
     * "Go" stays disabled.
     */
    public boolean isEnabled(int position) {
        if (name[position].contains("Go") && name[position].length() >= 3)
            return true;
        else
            return false;
    }


    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout L = new LinearLayout(context);
        try {
            // Appending "G" makes sure indexOf finds one, so a name with no G is shown whole: both
            // "AbcGo" and "Abc" give "Abc".
            String H = name[position] + "G";
            int x = H.indexOf("G");
            H = H.substring(0, x);
            L.setPadding(1, 2, 1, 2);
            L.setOrientation(LinearLayout.HORIZONTAL);
            L.setGravity(Gravity.CENTER);
            TextView T = new TextView(context);
            T.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            T.setText(getSmiledText(H));
            T.setTypeface(MainActivity.tf2);
            T.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            T.setTextColor(Color.parseColor("#57385c"));
            if (H.contains("سيرفر1")) {
                T.setTextColor(Color.parseColor("#3399ff"));
                T.setText(getSmiledText(H.replace("سيرفر1", "")));
            } else if (H.contains("سيرفر2")) {
                T.setTextColor(Color.parseColor("#ff9933"));
                T.setText(getSmiledText(H.replace("سيرفر2", "")));
            } else if (H.contains("سيرفر3")) {
                T.setTextColor(Color.parseColor("#66ff33"));
                T.setText(getSmiledText(H.replace("سيرفر3", "")));
            } else if (H.startsWith("#")) {
                // The color is read from name rather than H, but the two agree in their first
                // seven characters. A shorter H makes substring(7) throw and leaves the row empty.
                T.setTextColor(Color.parseColor(name[position].substring(0, 7)));
                T.setText(getSmiledText(H.substring(7)));
            }
            T.setGravity(Gravity.CENTER);
            L.addView(T);
        } catch (Exception e) {

        }
        return L;
    }

    /**
     * Tries each key in the map's iteration order at every index, and the first key that matches
     * gets an ImageSpan. The scan then jumps past that match, so matches never overlap: a
     * two-character key found at index 3 spans 3 to 5, and the scan resumes at 5.
     */
    Spannable getSmiledText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // Adding ImageSpans
        for (int i = 0; i < builder.length(); i++) {
            // loop over all smilies
            for (Map.Entry<String, Integer> entry : MainActivity.emoticons.entrySet()) {
                int length = entry.getKey().length();
                if (i + length <= builder.length()) {
                    // there is enough text for the current smiley left
                    if (builder.subSequence(i, i + length).toString().equals(entry.getKey())) {
                        // text matches smiley
                        builder.setSpan(new ImageSpan(context, entry.getValue()), i, i + length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        i += length - 1;
                        break;
                    }
                }
            }
        }
        return builder;
    }
}
