/*
 * Feeds an emoji grid with count image cells whose drawables are looked up by name at run time.
 * Each cell is a square a tenth of MainActivity.width on a side. getItem and getItemId both return
 * the position itself.
 */
package elrero.app.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Emoji grid of one tab: cell i shows drawable prefix + (i + 1), as emoticons.set names them.
 */
public class emo_Adapter extends BaseAdapter
{
	private Context context;
	int count;
	String prefix;
	public emo_Adapter(int num, String pre, Context con)
	{
		count = num;
		prefix = pre;
		context = con;
	}
	public int getCount() {
		return count;
	}
	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}
	/**
	 * convertView is ignored, so every call builds a new ImageView.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView v = new ImageView(context);
		v.setLayoutParams(new AbsListView.LayoutParams(MainActivity.width / 10, MainActivity.width / 10));
		v.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// getIdentifier returns 0 when no drawable has the composed name.
		v.setImageResource(context.getResources().getIdentifier(prefix + (position + 1), "drawable", context.getPackageName()));
		return v;
	}
}
