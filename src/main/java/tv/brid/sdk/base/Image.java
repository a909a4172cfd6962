package tv.brid.sdk.base;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loading for the SDK's views.
 */
public class Image
{
	/**
	 * Loads the image at url into view asynchronously. An empty or null url clears the view.
	 */
	public static void loadToView(String url, ImageView view)
	{
		// The load follows the view's lifecycle, and a new load on the same view replaces the
		// previous one.
		Glide.with(view).load(url).into(view);
	}
}
