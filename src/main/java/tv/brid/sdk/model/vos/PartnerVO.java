package tv.brid.sdk.model.vos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Partner (publisher account) settings. The received JSON is kept whole in jsonObject, since the
 * VPAID bridge page is given the full partner config.
 */
public class PartnerVO extends VO implements Parcelable
{
	public int id;
	/**
	 * Google Analytics tracking id; "" when the partner has none.
	 */
	public String urchin;
	public JSONObject jsonObject;
	/**
	 * Partner-level ads from an optional "Ad" array; empty when there is none.
	 */
	public ArrayList<AdVO> adVOS = new ArrayList<AdVO>();

	public PartnerVO(JSONObject json)
	{
		jsonObject = json;
		id = json.optInt("id", 0);
		// A missing id gives 0 and a missing urchin gives "".
		urchin = json.optString("urchin", "");

		JSONArray adsJSON = json.optJSONArray("Ad");
		if(adsJSON != null)
		{
			for(int n=0; n<adsJSON.length(); n++)
				adVOS.add(new AdVO(adsJSON.optJSONObject(n), AdVO.TYPE_PARTNER));
		}
	}

	public PartnerVO(Parcel in)
	{
		// Fields are read in the order writeToParcel writes them.
		id = in.readInt();
		urchin = in.readString();
		try
		{
			// A stored string that cannot be parsed gives an empty object.
			jsonObject = new JSONObject(in.readString());
		} catch(JSONException e) {
			jsonObject = new JSONObject();
		}
		in.readTypedList(adVOS, AdVO.CREATOR);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The write order must match the order read in PartnerVO(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeInt(id);
		parcel.writeString(urchin);
		parcel.writeString(jsonObject.toString());
		parcel.writeTypedList(adVOS);
	}

	public static final Parcelable.Creator<PartnerVO> CREATOR = new Parcelable.Creator<PartnerVO>()
	{
		public PartnerVO createFromParcel(Parcel in)
		{
			return new PartnerVO(in);
		}

		public PartnerVO[] newArray(int size)
		{
			return new PartnerVO[size];
		}
	};
}
