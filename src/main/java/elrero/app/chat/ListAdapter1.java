/*
 * Turns an array of strings into unclickable chat-bubble rows for a list view. Each getView call
 * builds a fresh view tree: an item that passes the format check is split into a colour, a name
 * and a message, then shown as a coloured name over message text whose emoticon codes are swapped
 * for images by getSmiledText. Items that fail the check become zero-size rows. All padding and
 * icon sizes scale from MainActivity.width, read once in the constructor.
 */
package elrero.app.chat;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import elrero.app.R;

public class ListAdapter1 extends BaseAdapter
{
	private Context context;
	String[] items;
	int unitPad;
	int leftIndent;
	public ListAdapter1(String[] item_new,Context con)
	{
		context = con;
		items = item_new;
		// With a width of 1080, unitPad is 40 and leftIndent is 135.
		unitPad = MainActivity.width/27;
		leftIndent = MainActivity.width/8;
	}
	public int getCount() {
		return items.length;
	}
	/**
	 * Returns the position itself, not the item string.
	 */
	public Object getItem(int position) {

		return position;
	}

	public boolean isEnabled(int position)
	{
		return false;
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		RelativeLayout rl = null;
        try {
			rl = new RelativeLayout(context);
			// Items are "#RRGGBB" + name + ":" + message
			if (items[position].contains(":") && items[position].length() > 8)
			{
				// The first 7 characters are the colour and the name runs up to the first colon,
				// so later colons stay in the message: "#FF0000Ann:hi:there" gives "#FF0000",
				// "Ann" and "hi:there".
				String color = items[position].substring(0, 7);
				String name = items[position].substring(7,items[position].indexOf(":"));
				String msg = items[position].substring(items[position].indexOf(":") + 1);
				rl.setPadding(leftIndent, unitPad/2, 0, unitPad/2);
				rl.setGravity(Gravity.RIGHT);
				LinearLayout l00 = new LinearLayout(context);
				l00.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout l = new LinearLayout(context);
				l.setPadding(unitPad, unitPad/4, unitPad, unitPad/3);
				l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				l.setOrientation(LinearLayout.VERTICAL);
				l.setBackgroundResource(R.drawable.rounded_rect);

				l.setGravity(Gravity.RIGHT);

				TextView t1 = new TextView(context);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				t1.setLayoutParams(p);
				t1.setText(" " + name);
				t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				t1.setTextColor(Color.parseColor(color));
				t1.setGravity(Gravity.RIGHT);

				TextView t2 = new TextView(context);
				LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				t2.setLayoutParams(p1);
				t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				t2.setTextColor(Color.parseColor("#000000"));
				t2.setGravity(Gravity.RIGHT);
				t2.setText(getSmiledText(msg));

				l.addView(t1);
				l.addView(t2);

				ImageView v = new ImageView(context);
				// The icon is unitPad wide and 2.25 unitPad tall; with unitPad 40 that is 40 by
				// 90, with 50 of top padding.
				LinearLayout.LayoutParams pr = new LinearLayout.LayoutParams(unitPad, unitPad*2+unitPad/4);

				v.setLayoutParams(pr);
				v.setImageResource(R.drawable.go);
				v.setScaleType(ImageView.ScaleType.FIT_XY);
				v.setPadding(0,unitPad+unitPad/4,0,0);

				rl.addView(l00);
				l00.addView(l);
				l00.addView(v);
			}
			else
			{
				// A zero-size row keeps items that fail the check out of sight.
				rl.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			}
	        } catch (Exception x) {
			// A bad colour or a colon before index 7 throws here, so null is returned.
			rl = null;
		}
		return rl;
	}

	Spannable getSmiledText(String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		for (int i = 0; i < builder.length(); i++) {
			for (Map.Entry<String, Integer> entry : emoticons.emoticons.entrySet()) {
				int length = entry.getKey().length();
				// At each index the first key that matches, in the map's iteration order, becomes
				// an image span.
				if (i + length <= builder.length() && builder.subSequence(i, i + length).toString()
						.equals(entry.getKey())) {
					builder.setSpan(
							new ImageSpan(context, entry.getValue()), i,
							i + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Moves i to the match's last character; the loop's i++ then steps past it, so
					// matches never overlap.
					i += length - 1;
					break;
				}
			}
		}
		return builder;
	}



}
