/*
 * Builds card rows for a list of ids, each a vertical LinearLayout with a remote image above a
 * caption. Each id picks both the caption from MainActivity.name_app and the image URL suffix. The
 * image loads through the shared MainActivity.imageLoader with memory and disk caching on.
 * Captions containing Arabic text get the bold custom font, as decided by isProbablyArabic. The
 * nested listener fades each URL in only the first time it finishes loading.
 */
package elrero.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ListAdapter2 extends BaseAdapter {
    /**
     * Each id is an index into MainActivity.name_app and also the suffix of the image URL.
     */
    int[] ids;
    boolean[] favorites;
    int x, padding;
    private Context context;
    private ImageLoadingListener animateFirstDisplayListener;
    DisplayImageOptions options;

    public ListAdapter2(int w, int[] ids, Context mainActivity) {
        x = w;
        // Example: w=800 gives padding=10, a 740x400 image and a 740x200 caption.
        padding = w / 80;
        context = mainActivity;
        animateFirstDisplayListener = new AnimateFirstDisplayListener();
        this.ids = ids;
        // Radius 0 keeps square corners, and images are cached in memory and on disk, so a URL
        // loaded once can be shown again without fetching it anew.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();

    }

    public int getCount() {
        return ids.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    /**
     * Builds a new row on each call and ignores convertView. Any exception, including a null name
     * reaching isProbablyArabic, makes it return null.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout L = null;
        try {
            L = new LinearLayout(context);
            L.setPadding(padding, padding, padding, padding);
            L.setOrientation(LinearLayout.VERTICAL);

            ImageView V = new ImageView(context);
            V.setLayoutParams(new LinearLayout.LayoutParams((x - (padding * 6)), (x / 2)));
            V.setScaleType(ScaleType.FIT_XY);
            // With padding on the top and sides but none at the bottom, the background color
            // frames the image and runs straight into the caption below.
            V.setPadding(padding, padding, padding, 0);
            V.setBackgroundColor(Color.parseColor("#AA570057"));
            MainActivity.imageLoader.displayImage("http://media.example/r/e" + ids[position], V, options, animateFirstDisplayListener);
            AutoResizeTextView T1 = new AutoResizeTextView(context);
            // The name is shown as stored; unlike the tile adapters, nothing is split at dashes.
            T1.setText(MainActivity.name_app[ids[position]]);
            T1.setLayoutParams(new LinearLayout.LayoutParams((x - (padding * 6)), (x / 4)));
            T1.setTextAppearance(context, android.R.style.TextAppearance_Large);
            T1.setShadowLayer(2, 1, 1, Color.parseColor("#000033"));
            T1.setGravity(Gravity.CENTER);
            T1.setTextColor(Color.parseColor("#FFFFFF"));
            T1.setBackgroundColor(Color.parseColor("#AA570057"));
            T1.setTextSize(T1.getTextSize() + 2);
            T1.setSingleLine(true);
            // Without a match, the caption keeps the Large text appearance's default face, so only
            // Arabic names get MainActivity.tf in bold.
            if (isProbablyArabic(MainActivity.name_app[ids[position]]))
                T1.setTypeface(MainActivity.tf, Typeface.BOLD);


            L.addView(V);
            L.addView(T1);
        } catch (Exception e) {
            L = null;
        }
        return L;
    }

    // True if any code point lies in the Arabic block range U+0600..U+06E0
    public static boolean isProbablyArabic(String s) {
        // Steps by code point, so a surrogate pair is read as one character. An empty string
        // returns false and null throws. For example, "ab" followed by U+0627 returns true at i=2.
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c >= 0x0600 && c <= 0x06E0)
                return true;
            i += Character.charCount(c);
        }
        return false;
    }

    /**
     * Shows a 500 ms fade only on the first completed load of each URL. This class keeps its own
     * static list, separate from the other adapters' listeners.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
