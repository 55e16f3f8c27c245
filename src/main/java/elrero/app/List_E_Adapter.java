/*
 * Lists names as centered text rows. A marker inside a name, or a color prefix at its start, picks
 * the text color and is stripped from what is shown. A watched icon is appended when the matching
 * watched flag is true. name and watched are read at the same position, so watched needs at least
 * as many entries as name.
 */
package elrero.app;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class List_E_Adapter extends BaseAdapter {
    String[] name;
    boolean[] watched;
    String n1;
    private Context context;

    /**
     * Both arrays are kept by reference, so later edits show after notifyDataSetChanged.
     */
    public List_E_Adapter(String[] n, boolean[] w, Context mainActivity) {
        context = mainActivity;
        name = n;
        watched = w;
    }

    public int getCount() {
        return name.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout L = new LinearLayout(context);
        try {
            L.setPadding(1, 2, 1, 2);
            L.setOrientation(LinearLayout.HORIZONTAL);
            L.setGravity(Gravity.CENTER);
            TextView T = new TextView(context);
            T.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            T.setText(name[position]);
            T.setTypeface(MainActivity.tf2);
            T.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            T.setTextColor(Color.parseColor("#FFFFFF"));
            L.setBackgroundColor(Color.parseColor("#33CCCCCC"));
            // Markers are checked in order and the first one found wins. replace then removes
            // every occurrence of that marker only, so a name carrying two markers shows the
            // second one as text.
            if (name[position].contains("سيرفر1")) {
                T.setTextColor(Color.parseColor("#3399ff"));
                T.setText(name[position].replace("سيرفر1", ""));
            } else if (name[position].contains("سيرفر2")) {
                T.setTextColor(Color.parseColor("#ff9933"));
                T.setText(name[position].replace("سيرفر2", ""));
            } else if (name[position].contains("سيرفر3")) {
                T.setTextColor(Color.parseColor("#66ff33"));
                T.setText(name[position].replace("سيرفر3", ""));
            } else if (name[position].startsWith("#")) {
                // Reads "#" plus six hex digits from the start of the name. If the name is shorter
                // than 7 characters, the exception skips the text and the row is left empty.
                T.setTextColor(Color.parseColor(name[position].substring(0, 7)));
                T.setText(name[position].substring(7));
            }
            T.setGravity(Gravity.CENTER);
            L.addView(T);
            // The text is already added at this point, so an index past watched here still returns
            // the row with its text but no icon.
            if (watched[position]) {
                ImageView V = new ImageView(context);
                V.setImageResource(R.drawable.watched);
                V.setPadding(0, 0, 5, 0);
                L.addView(V);
            }
        } catch (Exception e) {

        }
        return L;
    }

}
