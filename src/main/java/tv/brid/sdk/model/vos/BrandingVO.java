/*
 * Keeps the player's branding JSON whole and carries it across a Parcel as its string form.
 * BrandingVO(Parcel) parses that string back, so it must stay in step with writeToParcel.
 */
package tv.brid.sdk.model.vos;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's "branding" object, kept as it was received.
 */
public class BrandingVO extends VO implements Parcelable
{
	public JSONObject jsonObject;

	public BrandingVO(JSONObject json)
	{
		jsonObject = json;
	}

	public BrandingVO(Parcel in)
	{
		try
		{
			// A string that fails to parse leaves an empty object instead of null, so jsonObject
			// can still be read after unparcelling.
			jsonObject = new JSONObject(in.readString());
		} catch(JSONException e) {
			jsonObject = new JSONObject();
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeString(jsonObject.toString());
	}

	public static final Parcelable.Creator<BrandingVO> CREATOR = new Parcelable.Creator<BrandingVO>()
	{
		public BrandingVO createFromParcel(Parcel in)
		{
			return new BrandingVO(in);
		}

		public BrandingVO[] newArray(int size)
		{
			return new BrandingVO[size];
		}
	};
}
