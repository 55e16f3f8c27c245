/*
 * Builds full-width banner strips, each overlaying white text on a colored drawable. The text
 * comes from MainActivity.order_app2 through the row's id. The constructor derives the padding and
 * strip size from one width and sets options with no caching and square corners. getView builds a
 * fresh RelativeLayout per call and asks the shared MainActivity.imageLoader to fill the image.
 * The color depends on position alone, so tiles must have at least as many entries as ids.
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
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ListAdapter3 extends BaseAdapter {
    int[] ids;
    int x, padding;
    DisplayImageOptions options;
    private Context context;
    private ImageLoadingListener animateFirstDisplayListener;
    /**
     * Colors cycle every four positions from color01 to color04, so in effect the color is
     * tiles[position % 4] and position 6 gets color03.
     */
    int[] tiles = {R.drawable.color01, R.drawable.color02, R.drawable.color03, R.drawable.color04, R.drawable.color01,
            R.drawable.color02, R.drawable.color03, R.drawable.color04, R.drawable.color01, R.drawable.color02, R.drawable.color03, R.drawable.color04,
            R.drawable.color01, R.drawable.color02, R.drawable.color03, R.drawable.color04, R.drawable.color01, R.drawable.color02, R.drawable.color03,
            R.drawable.color04, R.drawable.color01, R.drawable.color02, R.drawable.color03, R.drawable.color04, R.drawable.color01, R.drawable.color02,
            R.drawable.color03, R.drawable.color04, R.drawable.color01, R.drawable.color02, R.drawable.color03, R.drawable.color04, R.drawable.color01,
            R.drawable.color02, R.drawable.color03, R.drawable.color04, R.drawable.color01, R.drawable.color02, R.drawable.color03, R.drawable.color04,
            R.drawable.color01, R.drawable.color02, R.drawable.color03, R.drawable.color04
            , R.drawable.color01, R.drawable.color02, R.drawable.color03, R.drawable.color04, R.drawable.color01, R.drawable.color02, R.drawable.color03, R.drawable.color04
            , R.drawable.color01, R.drawable.color02, R.drawable.color03, R.drawable.color04};

    /**
     * ids is kept by reference, so changes to that array show after notifyDataSetChanged.
     */
    public ListAdapter3(int w, int[] ids, Context mainActivity) {
        x = w;
        // Example: w=800 gives padding=10 and a 780x156 strip, with height one fifth of the width.
        padding = w / 80;
        context = mainActivity;

        animateFirstDisplayListener = new AnimateFirstDisplayListener();
        this.ids = ids;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(false).cacheOnDisk(false)
                .considerExifParams(false)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();

    }

    public int getCount() {
        return ids.length;
    }

    /**
     * Returns the position boxed, not the id or its text.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Image and text share one size and the same RelativeLayout origin, so the text sits over the
     * strip. Any exception, such as an index past tiles, makes this return null.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        RelativeLayout L = null;
        try {
            L = new RelativeLayout(context);
            L.setPadding(padding, padding, padding, padding);
            ImageView V = new ImageView(context);
            // The height (x - 2*padding)/5 uses integer division, so any remainder is dropped. For
            // example, w=803 gives padding 10, width 783 and height 156.
            V.setLayoutParams(new RelativeLayout.LayoutParams(x - (padding + padding), (x - (padding + padding)) / 5));
            V.setScaleType(ScaleType.FIT_XY);
            // Only four drawables repeat down the list, and with caching off, each getView call
            // decodes its drawable again.
            MainActivity.imageLoader.displayImage("drawable://" + tiles[position], V, options, animateFirstDisplayListener);
            AutoResizeTextView T1 = new AutoResizeTextView(context);
            // ids are indexes into MainActivity.order_app2. Only the part before the first "-" is
            // shown, and a string with no "-" is shown whole.
            T1.setText(MainActivity.order_app2[ids[position]].split("-")[0]);
            T1.setLayoutParams(new RelativeLayout.LayoutParams(x - (padding + padding), (x - (padding + padding)) / 5));
            T1.setTextAppearance(context, android.R.style.TextAppearance_Large);
            T1.setTypeface(null, Typeface.BOLD);
            T1.setShadowLayer(2, 1, 1, Color.parseColor("#000033"));
            T1.setGravity(Gravity.CENTER);
            // This is set after setTextAppearance, which would otherwise replace the color.
            T1.setTextColor(Color.parseColor("#FFFFFF"));
            T1.setTextSize(T1.getTextSize() + 2);
            T1.setSingleLine(true);
            // This replaces the bold default face from the earlier setTypeface call, so
            // MainActivity.tf decides the final face.
            T1.setTypeface(MainActivity.tf);

            // Because the text view is added second, it draws over the strip.
            L.addView(V);
            L.addView(T1);
        } catch (Exception e) {
            L = null;
        }
        return L;
    }

    /**
     * Fades each drawable URI in only on its first completed load. Since the tiles repeat, only
     * the first row to load each of the four colors animates.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is neither faded nor recorded, so a later successful load still fades
            // in.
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
