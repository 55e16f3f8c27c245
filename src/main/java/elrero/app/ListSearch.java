/*
 * Lists search results as plain centered text rows, one per entry in src. Each entry indexes
 * MainActivity.name_app, and rows have no image and are rebuilt on every call.
 */
package elrero.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListSearch extends BaseAdapter {
    int[] src;
    private Context context;

    public ListSearch(int[] image_src, Context mainActivity) {
        src = image_src;
        context = mainActivity;
    }

    public int getCount() {
        return src.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * There is no try here, so an index outside src or name_app throws to the caller instead of
     * yielding null.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout L = new LinearLayout(context);
        L.setGravity(Gravity.CENTER);
        L.setPadding(10, 10, 10, 10);
        L.setBackgroundColor(Color.parseColor("#FFFFFF"));
        TextView T = new TextView(context);
        T.setText(MainActivity.name_app[src[position]]);
        T.setGravity(Gravity.CENTER);
        T.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        T.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        T.setTypeface(MainActivity.tf2);
        // These two calls come after the size and MainActivity.tf2, so the Large appearance and a
        // default bold face decide the final look.
        T.setTextAppearance(context, android.R.style.TextAppearance_Large);
        T.setTypeface(null, Typeface.BOLD);
        T.setBackgroundColor(Color.WHITE);
        T.setTextColor(Color.parseColor("#0089e4"));
        L.addView(T);
        return L;
    }

}
