/*
 * Holds player configuration read from a JSON object and can travel through a Parcel. The JSON
 * constructor reads every key with a default, builds a BrandingVO only when "branding" is present,
 * collects the "adSDK" array into adSdkUrls and derives muteButton from the "Skin" object.
 * writeToParcel writes the ints, then one byte per Boolean flag, then the strings, the branding
 * object and the URL list. The Parcel constructor reads them back in exactly that order, so a new
 * field must be added at the same position in both. The string constants are shared names for
 * playback modes.
 */
package tv.brid.sdk.model.vos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerVO extends VO implements Parcelable 
{
	public int id;
	public int partner_id;
	public int owner_id;
	public int width;
	public int height;
	public int mobile_width_inview;
	public int slide_inview_seconds;
	public int adFrequency;
	public int adOffset;
	public int start_volume;
	public int hover_volume;
	/**
	 * The flags are Boolean wrappers, so the no-arg constructor leaves all of them null except
	 * muteButton; writeToParcel unboxes every one, so each must be set before the object is
	 * parcelled.
	 */
	public Boolean titleBar;
	public Boolean slide_inview;
	public Boolean monetize;
	public Boolean autoplay;
	public Boolean autoplay_desktop;
	public Boolean autoplay_on_ad;
	public Boolean deblocker;
	public Boolean apply_deblocker;
	public Boolean autoplayInview;
	public Boolean volume;
	public Boolean fullscreen;
	public Boolean controls;
	public Boolean voipSocEnabled;
	public Boolean veepsChat;
	public Boolean pauseOffView;
	public Boolean pauseAdOffView;
	public Boolean play_in_page;
	public Boolean inpage_mobile;
	public Boolean inpage_mobile_clicktoplay;
	public Boolean playlistScreen;
	public Boolean shareScreen;
	public Boolean backfill_monetize;
	public Boolean encode_preroll;
	public Boolean inCms;
	public String deblockerAdTagUrl;
	public String slide_inview_show;
	public String share;
	public String controlsBehavior;
	public String videoPlayback;
	public String playlistPlayback;
	public String afterPlaylistEnd;
	public String comscore;
	public String c3;
	public String playButtonColor;
	public String primaryColor;
	public BrandingVO brandingVO;
	public String mode;
	/**
	 * Stays false unless the JSON has a "Skin" object with a non-empty "MuteToggle", or a Parcel
	 * carries true.
	 */
	public Boolean muteButton = false;
	/**
	 * Package-private; every constructor leaves it non-null, even when the JSON has no "adSDK"
	 * array.
	 */
	ArrayList<String> adSdkUrls;
	
	public static final String START_SCREEN = "startScreen";
	public static final String CONTINUE = "continuous";
	public static final String LOOP = "loop";
	public static final String STOP = "stop";

    /**
     * Ints start at 0, strings and brandingVO at null, and the flags as described above.
     */
    public PlayerVO()
    {
    	adSdkUrls = new ArrayList<String>();
    }
    
	/**
	 * Reads in the same order writeToParcel writes: 11 ints, 25 flag bytes, 12 strings, branding,
	 * then the URL list.
	 */
	public PlayerVO(Parcel in)
	{
		adSdkUrls = new ArrayList<String>();
		
		this.id = in.readInt();
		this.partner_id = in.readInt();
		this.owner_id = in.readInt();
		this.width = in.readInt();
		this.height = in.readInt();
		this.mobile_width_inview = in.readInt();
		this.slide_inview_seconds = in.readInt();
		this.adFrequency = in.readInt();
		this.adOffset = in.readInt();
		this.start_volume = in.readInt();
		this.hover_volume = in.readInt();
		// Any nonzero byte reads as true, although writeToParcel only writes 1 or 0.
		this.titleBar = in.readByte() != 0;
		this.slide_inview = in.readByte() != 0;
		this.monetize = in.readByte() != 0;
		this.autoplay = in.readByte() != 0;
		this.autoplay_desktop = in.readByte() != 0;
		this.autoplay_on_ad = in.readByte() != 0;
		this.deblocker = in.readByte() != 0;
		this.apply_deblocker = in.readByte() != 0;
		this.autoplayInview = in.readByte() != 0;
		this.volume = in.readByte() != 0;
		this.fullscreen = in.readByte() != 0;
		this.controls = in.readByte() != 0;
		this.voipSocEnabled = in.readByte() != 0;
		this.veepsChat = in.readByte() != 0;
		this.pauseOffView = in.readByte() != 0;
		this.pauseAdOffView = in.readByte() != 0;
		this.play_in_page = in.readByte() != 0;
		this.inpage_mobile = in.readByte() != 0;
		this.inpage_mobile_clicktoplay = in.readByte() != 0;
		this.playlistScreen = in.readByte() != 0;
		this.shareScreen = in.readByte() != 0;
		this.backfill_monetize = in.readByte() != 0;
		this.encode_preroll = in.readByte() != 0;
		this.inCms = in.readByte() != 0;
		// muteButton is the last flag byte, matching its position after inCms in writeToParcel.
		this.muteButton = in.readByte() != 0;
		this.deblockerAdTagUrl = in.readString();
		this.slide_inview_show = in.readString();
		this.share = in.readString();
		this.controlsBehavior = in.readString();
		this.videoPlayback = in.readString();
		this.playlistPlayback = in.readString();
		this.afterPlaylistEnd = in.readString();
		this.comscore = in.readString();
		this.c3 = in.readString();
		this.playButtonColor = in.readString();
		this.primaryColor = in.readString();
		this.mode = in.readString();
		// Returns null when a null brandingVO was written, so the field can stay null across a
		// Parcel.
		this.brandingVO = in.readParcelable(BrandingVO.class.getClassLoader());
		
		// Reassigns adSdkUrls to a fresh list before filling it, which discards the list created
		// at the top of this constructor.
		in.readStringList(adSdkUrls = new ArrayList<String>());
	}
	
	public PlayerVO(JSONObject json)
	{	
		adSdkUrls = new ArrayList<String>();
		
		// optInt returns the fallback when a key is missing or its value cannot be converted, and
		// numeric strings such as "640" are converted.
		this.id = json.optInt("id", 0);
		this.partner_id = json.optInt("partner_id", 0);
		this.owner_id = json.optInt("owner_id", 0);
		this.width = json.optInt("width", 0);
		this.height = json.optInt("height", 0);
		this.mobile_width_inview = json.optInt("mobile_width_inview", 0);
		this.slide_inview_seconds = json.optInt("slide_inview_seconds", 0);
		this.adFrequency = json.optInt("adFrequency", 0);
		this.adOffset = json.optInt("adOffset", 0);
		// The only numeric default that is not 0; a missing start_volume gives 70.
		this.start_volume = json.optInt("start_volume", 70);
		this.hover_volume = json.optInt("hover_volume", 0);
		// optBoolean also accepts the strings "true" and "false", and any other value falls back
		// to false.
		this.titleBar = json.optBoolean("titleBar", false);
		this.slide_inview = json.optBoolean("slide_inview", false);
		this.monetize = json.optBoolean("monetize", false);
		this.autoplay = json.optBoolean("autoplay", false);
		this.autoplay_desktop = json.optBoolean("autoplay_desktop", false);
		this.autoplay_on_ad = json.optBoolean("autoplay_on_ad", false);
		this.deblocker = json.optBoolean("deblocker", false);
		this.apply_deblocker = json.optBoolean("apply_deblocker", false);
		this.autoplayInview = json.optBoolean("autoplayInview", false);
		this.volume = json.optBoolean("volume", false);
		this.fullscreen = json.optBoolean("fullscreen", false);
		this.controls = json.optBoolean("controls", false);
		this.voipSocEnabled = json.optBoolean("voipSocEnabled", false);
		this.veepsChat = json.optBoolean("veepsChat", false);
		this.pauseOffView = json.optBoolean("pauseOffView", false);
		this.pauseAdOffView = json.optBoolean("pauseAdOffView", false);
		this.play_in_page = json.optBoolean("play_in_page", false);
		this.inpage_mobile = json.optBoolean("inpage_mobile", false);
		this.inpage_mobile_clicktoplay = json.optBoolean("inpage_mobile_clicktoplay", false);
		this.playlistScreen = json.optBoolean("playlistScreen", false);
		this.shareScreen = json.optBoolean("shareScreen", false);
		this.backfill_monetize = json.optBoolean("backfill_monetize", false);
		this.encode_preroll = json.optBoolean("encode_preroll", false);
		this.inCms = json.optBoolean("inCms", false);
		// A missing key gives "", so the JSON path never leaves these strings null, unlike the
		// no-arg constructor.
		this.deblockerAdTagUrl = json.optString("deblockerAdTagUrl", "");
		this.slide_inview_show = json.optString("slide_inview_show", "");
		this.share = json.optString("share", "");
		this.controlsBehavior = json.optString("controlsBehavior", "");
		this.videoPlayback = json.optString("videoPlayback", "");
		this.playlistPlayback = json.optString("playlistPlayback", "");
		this.afterPlaylistEnd = json.optString("afterPlaylistEnd", "");
		this.comscore = json.optString("comscore", "");
		this.c3 = json.optString("c3", "");
		this.playButtonColor = json.optString("playButtonColor", "");
		this.primaryColor = json.optString("primaryColor", "");
		this.mode = json.optString("mode", "");
		
		JSONObject brandingJSON = json.optJSONObject("branding");
		// Without a "branding" object brandingVO stays null, and callers must check for that.
		if(brandingJSON != null) brandingVO = new BrandingVO(brandingJSON);
		
		JSONArray adSDKsJSON = json.optJSONArray("adSDK");
		if(adSDKsJSON != null)
		{
			// Each element is stored through optString, so non-string entries keep their string
			// form, in array order.
			for(int n=0; n<adSDKsJSON.length(); n++)
				adSdkUrls.add(adSDKsJSON.optString(n));	
		}
		
		JSONObject skinJSON = json.optJSONObject("Skin");
		if(skinJSON != null)
		{
			// Any non-empty MuteToggle value enables the button; the value itself is not
			// inspected.
			this.muteButton = skinJSON.optString("MuteToggle", "").length() > 0;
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
		parcel.writeInt(this.id);
		parcel.writeInt(this.partner_id);
		parcel.writeInt(this.owner_id);
		parcel.writeInt(this.width);
		parcel.writeInt(this.height);
		parcel.writeInt(this.mobile_width_inview);
		parcel.writeInt(this.slide_inview_seconds);
		parcel.writeInt(this.adFrequency);
		parcel.writeInt(this.adOffset);
		parcel.writeInt(this.start_volume);
		parcel.writeInt(this.hover_volume);
		// Each Boolean is unboxed here, so a null flag throws NullPointerException.
		parcel.writeByte((byte) (this.titleBar ? 1 : 0));
		parcel.writeByte((byte) (this.slide_inview ? 1 : 0));
		parcel.writeByte((byte) (this.monetize ? 1 : 0));
		parcel.writeByte((byte) (this.autoplay ? 1 : 0));
		parcel.writeByte((byte) (this.autoplay_desktop ? 1 : 0));
		parcel.writeByte((byte) (this.autoplay_on_ad ? 1 : 0));
		parcel.writeByte((byte) (this.deblocker ? 1 : 0));
		parcel.writeByte((byte) (this.apply_deblocker ? 1 : 0));
		parcel.writeByte((byte) (this.autoplayInview ? 1 : 0));
		parcel.writeByte((byte) (this.volume ? 1 : 0));
		parcel.writeByte((byte) (this.fullscreen ? 1 : 0));
		parcel.writeByte((byte) (this.controls ? 1 : 0));
		parcel.writeByte((byte) (this.voipSocEnabled ? 1 : 0));
		parcel.writeByte((byte) (this.veepsChat ? 1 : 0));
		parcel.writeByte((byte) (this.pauseOffView ? 1 : 0));
		parcel.writeByte((byte) (this.pauseAdOffView ? 1 : 0));
		parcel.writeByte((byte) (this.play_in_page ? 1 : 0));
		parcel.writeByte((byte) (this.inpage_mobile ? 1 : 0));
		parcel.writeByte((byte) (this.inpage_mobile_clicktoplay ? 1 : 0));
		parcel.writeByte((byte) (this.playlistScreen ? 1 : 0));
		parcel.writeByte((byte) (this.shareScreen ? 1 : 0));
		parcel.writeByte((byte) (this.backfill_monetize ? 1 : 0));
		parcel.writeByte((byte) (this.encode_preroll ? 1 : 0));
		parcel.writeByte((byte) (this.inCms ? 1 : 0));
		parcel.writeByte((byte) (this.muteButton ? 1 : 0));
		parcel.writeString(this.deblockerAdTagUrl);
		parcel.writeString(this.slide_inview_show);
		parcel.writeString(this.share);
		parcel.writeString(this.controlsBehavior);
		parcel.writeString(this.videoPlayback);
		parcel.writeString(this.playlistPlayback);
		parcel.writeString(this.afterPlaylistEnd);
		parcel.writeString(this.comscore);
		parcel.writeString(this.c3);
		parcel.writeString(this.playButtonColor);
		parcel.writeString(this.primaryColor);
		parcel.writeString(this.mode);
		// Writes the nested object with the same flags; a null brandingVO is written as null.
		parcel.writeParcelable(this.brandingVO, flags);
		
		// Written last and read last, into the list the Parcel constructor creates.
		parcel.writeStringList(this.adSdkUrls);
	}
	
	/**
	 * The Parcelable framework uses this to rebuild a PlayerVO through the Parcel constructor.
	 */
	public static final Parcelable.Creator<PlayerVO> CREATOR = new Parcelable.Creator<PlayerVO>()
	{
		public PlayerVO createFromParcel(Parcel in)
		{
			return new PlayerVO(in);
		}

		public PlayerVO[] newArray(int size)
		{
			return new PlayerVO[size];
		}
		
	};
}
