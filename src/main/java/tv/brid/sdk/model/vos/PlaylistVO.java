/*
 * Holds the id and name of the config's playlist and carries them across a Parcel as an int
 * followed by a string.
 */
package tv.brid.sdk.model.vos;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The config's "Playlist" object: which playlist the videos came from.
 */
public class PlaylistVO extends VO implements Parcelable
{
	public int id;
	public String name;

	/**
	 * A missing id gives 0 and a missing name gives "".
	 */
	public PlaylistVO(JSONObject json)
	{
		id = json.optInt("id", 0);
		name = json.optString("name", "");
	}

	/**
	 * Reads in the order writeToParcel writes: id, then name.
	 */
	public PlaylistVO(Parcel in)
	{
		id = in.readInt();
		name = in.readString();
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
		parcel.writeString(name);
	}

	public static final Parcelable.Creator<PlaylistVO> CREATOR = new Parcelable.Creator<PlaylistVO>()
	{
		public PlaylistVO createFromParcel(Parcel in)
		{
			return new PlaylistVO(in);
		}

		public PlaylistVO[] newArray(int size)
		{
			return new PlaylistVO[size];
		}
	};
}
