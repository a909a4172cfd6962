package tv.brid.sdk.model.vos;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One ad tag of an ad slot: its id and the tag URL to request (an entry of the "mobile" array).
 */
public class AdTagVO extends VO implements Parcelable
{
	public int id;
	public String url;

	/**
	 * An empty tag; AdVO's code-built ads fill in id and url afterwards.
	 */
	public AdTagVO()
	{
		// url starts as "", so it is never null before the ad fills it in.
		url = "";
	}

	public AdTagVO(JSONObject json)
	{
		// A missing id gives 0 and a missing url gives "".
		id = json.optInt("id");
		url = json.optString("url", "");
	}

	public AdTagVO(Parcel in)
	{
		// Fields are read in the order writeToParcel writes them.
		id = in.readInt();
		url = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeInt(id);
		parcel.writeString(url);
	}

	public static final Parcelable.Creator<AdTagVO> CREATOR = new Parcelable.Creator<AdTagVO>()
	{
		public AdTagVO createFromParcel(Parcel in)
		{
			return new AdTagVO(in);
		}

		public AdTagVO[] newArray(int size)
		{
			return new AdTagVO[size];
		}
	};
}
