/*
 * Builds square grid tiles, each row stacking a colored drawable and the first dash-separated part
 * of a name in one RelativeLayout. The constructor derives the padding and the tile side from one
 * width and sets up circular display options. getView then asks the shared
 * MainActivity.imageLoader to load the tile's drawable into a fresh ImageView. Row count follows
 * name while the color follows tiles, so tiles needs at least as many entries as name.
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
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ListAdapter1 extends BaseAdapter {
    String[] name;
    int x, padding;
    /**
     * Colors come in runs of four, cycling color01 to color04 twice, so position 5 gets color02
     * and position 17 gets color01.
     */
    int[] tiles = {R.drawable.color01, R.drawable.color01, R.drawable.color01, R.drawable.color01, R.drawable.color02, R.drawable.color02, R.drawable.color02,
            R.drawable.color02, R.drawable.color03, R.drawable.color03, R.drawable.color03, R.drawable.color03, R.drawable.color04, R.drawable.color04, R.drawable.color04, R.drawable.color04,
            R.drawable.color01, R.drawable.color01, R.drawable.color01, R.drawable.color01, R.drawable.color02, R.drawable.color02, R.drawable.color02,
            R.drawable.color02, R.drawable.color03, R.drawable.color03, R.drawable.color03, R.drawable.color03, R.drawable.color04, R.drawable.color04, R.drawable.color04, R.drawable.color04};
    DisplayImageOptions options;
    private Context context;
    private ImageLoadingListener animateFirstDisplayListener;

    public ListAdapter1(int w, String[] name1, Context mainActivity) {
        name = name1;
        x = w;
        // Example: w=400 gives padding=20 and a 360x360 tile.
        padding = w / 20;
        context = mainActivity;

        animateFirstDisplayListener = new AnimateFirstDisplayListener();
        // Corner radius x/2 - padding is half the tile side (400/2 - 20 = 180 = 360/2), so tiles
        // render as circles. Caching is off for these drawable URIs.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(false).cacheOnDisk(false)
                .considerExifParams(false)
                .displayer(new RoundedBitmapDisplayer(x / 2 - padding))
                .build();


    }

    public int getCount() {
        return name.length;
    }

    /**
     * Returns the position itself boxed, not the name, so callers index name themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is ignored, so every call builds new views. Any exception, such as an index past
     * tiles, makes this return null.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        RelativeLayout L = null;
        try {

            L = new RelativeLayout(context);
            L.setPadding(padding, padding, padding, padding);

            ImageView V = new ImageView(context);


            // The tile side is x minus both paddings, so together with the layout's own padding
            // the row spans exactly x pixels.
            V.setLayoutParams(new LinearLayout.LayoutParams(x - padding - padding, x - padding - padding));
            V.setScaleType(ScaleType.FIT_XY);

            AutoResizeTextView T1 = new AutoResizeTextView(context);
            // A name made only of dashes splits to an empty array, so indexing it throws and the
            // row comes back null.
            T1.setText(name[position].split("-")[0]);
            T1.setLayoutParams(new LinearLayout.LayoutParams(x - padding - padding, x - padding - padding));
            T1.setTextAppearance(context, android.R.style.TextAppearance_Large);
            T1.setTypeface(null, Typeface.BOLD);
            T1.setShadowLayer(2, 1, 1, Color.parseColor("#000033"));
            T1.setGravity(Gravity.CENTER);
            T1.setTextSize(T1.getTextSize() + 2);
            T1.setSingleLine(true);
            // This replaces the bold default face set above, so the final face is MainActivity.tf
            // in its own style.
            T1.setTypeface(MainActivity.tf);

            MainActivity.imageLoader.displayImage("drawable://" + tiles[position], V, options, animateFirstDisplayListener);


            // Because it is added second, the text draws over the image.
            L.addView(V);
            L.addView(T1);
        } catch (Exception e) {
            L = null;
        }
        return L;
    }

    /**
     * Fades an image URI in only on its first completed load, so a row rebuilt later for the same
     * URI shows without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap skips both the fade and the record, so a later successful load of that
            // URI still fades in.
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
