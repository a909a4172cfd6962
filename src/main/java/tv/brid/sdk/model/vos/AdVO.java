/*
 * Describes one ad break, built from explicit arguments with a single default tag, from a JSON
 * object with its "mobile" tag array, or back from a Parcel. The two non-Parcel constructors end
 * by parsing the comma-separated cuepoints string into the integer list icuepoints. getStartTime
 * turns one cuepoint into an "HH:MM:SS.000" string, scaling it by the content duration when the
 * time type is "%". writeToParcel and the Parcel constructor must keep the same field order.
 */
package tv.brid.sdk.model.vos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdVO extends VO implements Parcelable
{
	/**
	 * Values for type; the roll constants below are values for adType, and both sets reuse 0 and
	 * 1.
	 */
	public static final int TYPE_PROGRAM = 0;
	public static final int TYPE_PARTNER = 1;
	
	public static final int TYPE_PREROLL = 0;
	public static final int TYPE_MIDROLL = 1;
	public static final int TYPE_POSTROLL = 2;
	
	private int adId;
	public int type;
	public int adType;
	private int overlayStartAt;
	private int overlayDuration;
	private String cuepoints;
	public String adTimeType;
	public ArrayList<Integer> icuepoints;
	public ArrayList<AdTagVO> adTags;
	
	public AdVO(int adType, String adTimeType, String cuepoints)
	{
		icuepoints = new ArrayList<Integer>();
		adTags = new ArrayList<AdTagVO>();
		
		this.type = TYPE_PARTNER;
		this.adId = 1;
		this.adType = adType;
		// Null defaults keep the later split and equals calls from throwing; empty cuepoints split
		// to one blank entry, which fails to parse, so icuepoints stays empty.
		this.adTimeType = adTimeType != null ? adTimeType : "s";
		this.cuepoints = cuepoints != null ? cuepoints : "";
		this.adTags.add(new AdTagVO());
		parseCuepoints();
	}
	
	public AdVO(Parcel in)
	{
		icuepoints = new ArrayList<Integer>();
		adTags = new ArrayList<AdTagVO>();
		adId = in.readInt();
		type = in.readInt();
		adType = in.readInt();
		overlayStartAt = in.readInt();
		overlayDuration = in.readInt();
		cuepoints = in.readString();
		adTimeType = in.readString();
		in.readTypedList(adTags, AdTagVO.CREATOR);
		// Replaces the empty list created above with the one that was serialized.
		icuepoints = (ArrayList<Integer>) in.readSerializable();
	}
	
	public AdVO(JSONObject json, int type)
	{
		icuepoints = new ArrayList<Integer>();
		adTags = new ArrayList<AdTagVO>();
		
		this.type = type;
		// Missing keys give 0 or "", and an empty adTimeType is treated as seconds because only
		// "%" triggers scaling.
		adId = json.optInt("id");
		this.adType = json.optInt("adType");
		overlayStartAt = json.optInt("overlayStartAt");
		overlayDuration = json.optInt("overlayDuration");
		cuepoints = json.optString("cuepoints");
		adTimeType = json.optString("adTimeType");
		
		JSONArray tagsJSONArray = json.optJSONArray("mobile");
		
		if(tagsJSONArray != null)
		{
			for(int n=0; n<tagsJSONArray.length(); n++)
			{	
				JSONObject adTagJSON = tagsJSONArray.optJSONObject(n);
				adTags.add(new AdTagVO(adTagJSON));
			}
		}
		
		parseCuepoints();
	}
	
	private void parseCuepoints()
	{
		// Entries that fail to parse are skipped, so "10,20,x" yields [10, 20]; " 20" is also
		// skipped because parseInt does not trim.
		String[] cuepointsSplit = cuepoints.split(",");
		
		for(int n=0; n<cuepointsSplit.length; n++)
		{
			try
			{
				int cuepointAt = Integer.parseInt(cuepointsSplit[n]);
				icuepoints.add(cuepointAt);
			} catch(Exception e) {}
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Parcelable.Creator<AdVO> CREATOR = new Parcelable.Creator<AdVO>()
	{
		public AdVO createFromParcel(Parcel in)
		{
			return new AdVO(in);
		}

		public AdVO[] newArray(int size)
		{
			return new AdVO[size];
		}
		
	};
	
	/**
	 * cuepointAt is an index into the cuepoints string, not a time; an index past the end throws
	 * ArrayIndexOutOfBoundsException, which is not caught here.
	 */
	public String getStartTime(int cuepointAt, int contentDuration)
	{
		int secondsStartAt = -1;
		
		try
		{
			String[] cuepointsSplit = cuepoints.split(",");
			secondsStartAt = Integer.valueOf(cuepointsSplit[cuepointAt]);
			
			if(adTimeType.equals("%"))
			{
				// Example: cuepoint 25, type "%", duration 600 gives 150 seconds, which formats as
				// "00:02:30.000".
				secondsStartAt = (contentDuration * secondsStartAt) / 100;
			}
			
			String time = "";
			
			int secondsInt = secondsStartAt;
			int hours = secondsInt / 3600;
			secondsInt = secondsInt - (hours * 3600);
			int mins = secondsInt / 60;
			secondsInt = secondsInt - (mins * 60);
			int secs = secondsInt;
			
			time += hours < 10 ? "0" : "";
			time += hours + ":";
			
			time += mins < 10 ? "0" : "";
			time += mins + ":";
			
			time += secs < 10 ? "0" : "";
			time += secs;
			
			time += ".000";
			
			return time;
		} catch(NumberFormatException e) {}
		
		// Reached when the chosen entry is not a number.
		return "";
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(adId);
		parcel.writeInt(type);
		parcel.writeInt(adType);
		parcel.writeInt(overlayStartAt);
		parcel.writeInt(overlayDuration);
		parcel.writeString(cuepoints);
		parcel.writeString(adTimeType);
		// adTags precede icuepoints, matching the read order in the Parcel constructor.
		parcel.writeTypedList(adTags);
		parcel.writeSerializable(icuepoints);
	}
}
