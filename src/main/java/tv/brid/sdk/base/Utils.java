package tv.brid.sdk.base;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.brid.sdk.model.vos.AdVO;

/**
 * Helpers for ad scheduling, ad tag URLs and unit conversion.
 */
public class Utils
{
	/**
	 * Returns the ads of one position (0 = pre-roll, 1 = mid-roll, 2 = post-roll). A video's own
	 * ads of that position replace the player's. Returns null when neither has any, so callers can
	 * test for null instead of an empty list.
	 */
	public static ArrayList<AdVO> getAdsByType(ArrayList<AdVO> videoAds, ArrayList<AdVO> playerAds, int adType)
	{
		// The video's ads win only if it has at least one of this position.
		ArrayList<AdVO> ads = filterByType(videoAds, adType);
		if(ads.isEmpty())
			ads = filterByType(playerAds, adType);

		return ads.isEmpty() ? null : ads;
	}

	private static ArrayList<AdVO> filterByType(ArrayList<AdVO> ads, int adType)
	{
		ArrayList<AdVO> result = new ArrayList<AdVO>();
		if(ads != null)
		{
			for(AdVO ad : ads)
				if(ad.adType == adType) result.add(ad);
		}
		return result;
	}

	/**
	 * Fills the macros of an ad tag URL: every "[name]" from macros, then [width], [height],
	 * [timestamp] (the page load time, in seconds) and [app_bundle]. Values are URL-encoded.
	 */
	public static String formatAdUrl(Context context, String url, HashMap<String, String> macros, long pageLoadTime, int width, int height)
	{
		// A null url gives "" rather than null.
		if(url == null)
			return "";

		if(macros != null)
		{
			// Custom macros are filled first, so a macro named "width" overrides the built-in one.
			// Their encoded values turn "[" into "%5B", so the later replacements cannot match
			// inside them.
			for(Map.Entry<String, String> macro : macros.entrySet())
				url = url.replace("[" + macro.getKey() + "]", encodeString(macro.getValue()));
		}

		return url.replace("[width]", String.valueOf(width))
				.replace("[height]", String.valueOf(height))
				.replace("[timestamp]", String.valueOf(pageLoadTime))
				.replace("[app_bundle]", encodeString(context.getPackageName()));
	}

	/**
	 * URL-encodes a value as UTF-8; null gives "".
	 */
	public static String encodeString(String value)
	{
		if(value == null)
			return "";

		try
		{
			// UTF-8 is always supported, so the fallback below is not reached in practice. For
			// example, "a b&c" gives "a+b%26c".
			return URLEncoder.encode(value, "UTF-8");
		} catch(UnsupportedEncodingException e) {}

		return value;
	}

	/**
	 * One VMAP AdBreak for an ad tag. timeOffset is "start", "end" or "HH:MM:SS.mmm"; breakType
	 * ("preroll", "midroll", "postroll") and index name the break.
	 */
	public static String getAdBreakXml(String adTagUrl, String timeOffset, String breakType, int index)
	{
		// For example, ("midroll", 2) gives "midroll-2", which serves as both the break id and the
		// source id.
		String breakId = breakType + "-" + index;

		return "<vmap:AdBreak timeOffset=\"" + timeOffset + "\" breakType=\"linear\" breakId=\"" + breakId + "\">"
				+ "<vmap:AdSource id=\"" + breakId + "\" allowMultipleAds=\"false\" followRedirects=\"true\">"
				+ "<vmap:AdTagURI templateType=\"vast3\"><![CDATA[" + adTagUrl + "]]></vmap:AdTagURI>"
				+ "</vmap:AdSource></vmap:AdBreak>";
	}

	public static float convertDpToPixel(float dp, Context context)
	{
		// This is dp scaled by densityDpi / 160. For example, 10 dp at 480 dpi gives 30 px.
		return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
	}

	/**
	 * Gives a scheme-relative URL ("//host/path") the https scheme; other URLs are returned as
	 * they are.
	 */
	public static String getUrl(String url)
	{
		return url != null && url.startsWith("//") ? "https:" + url : url;
	}
}
