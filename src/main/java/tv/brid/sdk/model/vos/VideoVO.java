package tv.brid.sdk.model.vos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.brid.sdk.base.Utils;

/**
 * One video of the playlist: its media files by quality ("source"), text tracks by kind
 * ("tracks") and its own ads.
 */
public class VideoVO extends VO implements Parcelable
{
	public static final String TYPE_STREAMING = "streaming";
	public static final String TYPE_HD = "hd";
	public static final String TYPE_SD = "sd";
	public static final String TYPE_LD = "ld";

	public int id;
	/**
	 * In seconds.
	 */
	public int duration;
	public String name;
	public String image;
	public String thumbnail;
	public Boolean monetize;

	/**
	 * These collections are created at declaration, so readMap and readTypedList in the Parcel
	 * constructor have something to fill.
	 */
	public Map<String, String> sources = new HashMap<String, String>();
	public Map<String, String> tracks = new HashMap<String, String>();
	public ArrayList<AdVO> adVOS = new ArrayList<AdVO>();

	public VideoVO()
	{
		name = "";
		image = "";
		thumbnail = "";
		monetize = false;
	}

	/**
	 * Missing keys give 0, "" or false. Scheme-relative URLs ("//host/...") get https; empty
	 * source and track URLs are skipped.
	 */
	public VideoVO(JSONObject json)
	{
		id = json.optInt("id");
		duration = json.optInt("duration");
		name = json.optString("name", "");
		image = json.optString("image", "");
		thumbnail = json.optString("thumbnail", "");
		monetize = json.optBoolean("monetize", false);

		JSONObject sourceJSON = json.optJSONObject("source");
		if(sourceJSON != null)
		{
			Iterator<String> types = sourceJSON.keys();
			while(types.hasNext())
			{
				String type = types.next();
				String url = sourceJSON.optString(type, "");
				// Empty URLs are skipped, so a key in sources always has a non-empty URL behind
				// it.
				if(url.length() > 0) sources.put(type, Utils.getUrl(url));
			}
		}

		JSONArray tracksJSON = json.optJSONArray("tracks");
		if(tracksJSON != null)
		{
			for(int n=0; n<tracksJSON.length(); n++)
			{
				JSONObject track = tracksJSON.optJSONObject(n);
				String url = track != null ? track.optString("src", "") : "";
				// Tracks are keyed by kind, so a later track of the same kind replaces an earlier
				// one. A track with no kind is keyed "".
				if(url.length() > 0) tracks.put(track.optString("kind", ""), Utils.getUrl(url));
			}
		}

		// Each entry wraps its ad in an "Ad" object.
		JSONArray adsJSON = json.optJSONArray("Ad");
		if(adsJSON != null)
		{
			for(int n=0; n<adsJSON.length(); n++)
			{
				JSONObject ad = adsJSON.optJSONObject(n) != null ? adsJSON.optJSONObject(n).optJSONObject("Ad") : null;
				// A video's own ads are typed TYPE_PARTNER, like the partner-level ads.
				if(ad != null) adVOS.add(new AdVO(ad, AdVO.TYPE_PARTNER));
			}
		}
	}

	public VideoVO(Parcel in)
	{
		id = in.readInt();
		duration = in.readInt();
		name = in.readString();
		image = in.readString();
		thumbnail = in.readString();
		// monetize travels as one byte, 1 or 0.
		monetize = in.readByte() != 0;
		in.readMap(sources, String.class.getClassLoader());
		in.readMap(tracks, String.class.getClassLoader());
		in.readTypedList(adVOS, AdVO.CREATOR);
	}

	/**
	 * The SD file, else LD, else the stream; "" when there is none.
	 */
	public String getVideoUrl()
	{
		// "hd" is not in this fallback chain; it is reachable only through getVideoUrl("hd").
		if(sources.containsKey(TYPE_SD)) return sources.get(TYPE_SD);
		if(sources.containsKey(TYPE_LD)) return sources.get(TYPE_LD);
		if(sources.containsKey(TYPE_STREAMING)) return sources.get(TYPE_STREAMING);
		return "";
	}

	/**
	 * The file of one quality, such as "hd"; "" when there is none.
	 */
	public String getVideoUrl(String type)
	{
		return sources.containsKey(type) ? sources.get(type) : "";
	}

	/**
	 * The poster image, falling back to the thumbnail.
	 */
	public String getImage()
	{
		// The image gets the https scheme when read, not when parsed.
		return image.length() > 0 ? Utils.getUrl(image) : getThumbnail();
	}

	public String getThumbnail()
	{
		return Utils.getUrl(thumbnail);
	}

	/**
	 * "MM:SS", or "HH:MM:SS" from one hour on.
	 */
	public String getDuration()
	{
		// For example, 3725 s gives 1 h 2 min 5 s, shown as "01:02:05", while 125 s gives "02:05".
		int hours = duration / 3600;
		int minutes = (duration % 3600) / 60;
		int seconds = duration % 60;
		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * The "captions" track URL; "" when there is none.
	 */
	public String getCaptions()
	{
		return tracks.containsKey("captions") ? tracks.get("captions") : "";
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The write order must match the order read in VideoVO(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeInt(id);
		parcel.writeInt(duration);
		parcel.writeString(name);
		parcel.writeString(image);
		parcel.writeString(thumbnail);
		parcel.writeByte((byte) (monetize ? 1 : 0));
		// The maps are written after the scalar fields, in the order the Parcel constructor reads
		// them.
		parcel.writeMap(sources);
		parcel.writeMap(tracks);
		parcel.writeTypedList(adVOS);
	}

	public static final Parcelable.Creator<VideoVO> CREATOR = new Parcelable.Creator<VideoVO>()
	{
		public VideoVO createFromParcel(Parcel in)
		{
			return new VideoVO(in);
		}

		public VideoVO[] newArray(int size)
		{
			return new VideoVO[size];
		}
	};
}
