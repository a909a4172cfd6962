/*
 * Holds one playlist video and builds it either from a JSON object or from a Parcel. The JSON
 * constructor copies the plain fields with defaults, keeps only the source and track URLs that
 * match a URL pattern, and wraps each ad entry as an AdVO. writeToParcel and the Parcel
 * constructor must write and read the fields in the same order. The getters then derive display
 * values: the preferred playback URL, the caption URL, the image with a thumbnail fallback and a
 * clock-style duration string.
 */
package com.zaltavex.model.bridplaylist;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.brid.sdk.base.Utils;
import tv.brid.sdk.model.vos.AdVO;
import tv.brid.sdk.model.vos.VideoVO;

public class VideoVoEx extends VideoVO implements Parcelable {

    /**
     * These are keys into sources. getVideoUrl() with no argument tries sd, then ld, then
     * streaming, so hd is reached only through getVideoUrl(type).
     */
    public static final String TYPE_STREAMING = "streaming";
    public static final String TYPE_HD = "hd";
    public static final String TYPE_SD = "sd";
    public static final String TYPE_LD = "ld";

    /**
     * Duration is a count of seconds; getDuration() turns it into a clock string.
     */
    public int id;
    public int duration;
    public int age_gate_id;

    public String name;
    public String description;
    public String image;
    public String thumbnail;
    public String mimeType;
    public String webp;
    public Boolean monetize;
    public Boolean liveimage;
    public Boolean error;

    /**
     * Maps a source type key from the JSON "source" object to its URL. Only URLs that passed the
     * pattern check are stored.
     */
    public Map<String, String> sources = new HashMap<>();
    /**
     * Maps a track kind, such as captions, to its URL. A later track with the same kind replaces
     * an earlier one.
     */
    public Map<String, String> tracks = new HashMap<>();
    public ArrayList<AdVO> adVOS = new ArrayList<>();

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change to one side
     * must be made on the other. Booleans travel as single bytes, and any nonzero byte means true.
     */
    public VideoVoEx(Parcel in) {
        id = in.readInt();
        duration = in.readInt();
        age_gate_id = in.readInt();

        name = in.readString();
        description = in.readString();
        image = in.readString();
        thumbnail = in.readString();
        mimeType = in.readString();
        webp = in.readString();
        monetize = in.readByte() != 0;
        liveimage = in.readByte() != 0;
        error = in.readByte() != 0;

        // Replaces the empty maps set up by the field initialisers with the maps read from the
        // parcel.
        sources = in.readHashMap(null);
        tracks = in.readHashMap(null);
        in.readTypedList(adVOS, AdVO.CREATOR);
    }

    public VideoVoEx() {

    }

    /**
     * A missing number becomes 0, a missing string becomes empty and a missing flag becomes false.
     * The getters rely on this when they call length() on the strings.
     */
    public VideoVoEx(JSONObject source) {
        id = source.optInt("id");
        duration = source.optInt("duration");
        age_gate_id = source.optInt("age_gate_id");

        name = source.optString("name", "");
        description = source.optString("description", "");
        image = source.optString("image", "");
        thumbnail = source.optString("thumbnail", "");
        mimeType = source.optString("mimeType", "");
        webp = source.optString("webp", "");
        monetize = source.optBoolean("monetize", false);
        liveimage = source.optBoolean("liveimage", false);
        error = source.optBoolean("error", false);

        // Each key of the "source" object is a type such as sd or hd. Its value is kept only if it
        // matches the pattern, which accepts an optional http, https or ftp scheme and a //
        // prefix. A kept value goes through Utils.getUrl before it is stored.
        JSONObject sourceObject = source.optJSONObject("source");
        if (sourceObject != null) {
            Iterator<String> keys = sourceObject.keys();
            while (keys.hasNext()) {
                String type = keys.next();
                String url = sourceObject.optString(type, "");
                if (url.matches("^(https?|ftp)?:?//[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]")) {
                    url = Utils.getUrl(url);
                    sources.put(type, url);
                }
            }
        }

        JSONArray tracksArray = source.optJSONArray("tracks");
        if (tracksArray != null) {
            for (int j = 0; j < tracksArray.length(); j++) {
                // Each track object gives its kind as the key and its src as the URL. The URL is
                // filtered and passed through Utils.getUrl the same way as sources.
                JSONObject track = tracksArray.optJSONObject(j);
                String kind = track.optString("kind", "");
                String url = track.optString("src", "");
                if (url.matches("^(https?|ftp)?:?//[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]")) {
                    url = Utils.getUrl(url);
                    tracks.put(kind, url);
                }
            }
        }

        JSONArray adArray = source.optJSONArray("Ad");
        if (adArray != null) {
            for (int k = 0; k < adArray.length(); k++) {
                // Each array element wraps the ad under its own "Ad" key. The inner object is what
                // AdVO receives, tagged as a partner ad.
                JSONObject adObject = adArray.optJSONObject(k);
                JSONObject ad = adObject.optJSONObject("Ad");
                adVOS.add(new AdVO(ad, AdVO.TYPE_PARTNER));
            }
        }

    }

    public int getId() {
        return id;
    }

    public int getAge_gate_id() {
        return age_gate_id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getThumbnail() {
        // A non-empty thumbnail goes through Utils.getUrl on every call. An empty one is returned
        // unchanged.
        if (thumbnail.length() > 0) return Utils.getUrl(thumbnail);
        return thumbnail;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getWebp() {
        return webp;
    }

    public Boolean getMonetize() {
        return monetize;
    }

    public Boolean getLiveimage() {
        return liveimage;
    }

    public Boolean getError() {
        return error;
    }

    public Map<String, String> getSources() {
        return sources;
    }

    public Map<String, String> getTracks() {
        return tracks;
    }

    public ArrayList<AdVO> getAdVOS() {
        return adVOS;
    }

    public static String getTypeStreaming() {
        return TYPE_STREAMING;
    }

    public static String getTypeHd() {
        return TYPE_HD;
    }

    public static String getTypeSd() {
        return TYPE_SD;
    }

    public static String getTypeLd() {
        return TYPE_LD;
    }

    @Override
    public String getVideoUrl() {
        if (sources.containsKey(TYPE_SD)) return sources.get(TYPE_SD);
        if (sources.containsKey(TYPE_LD)) return sources.get(TYPE_LD);
        if (sources.containsKey(TYPE_STREAMING)) return sources.get(TYPE_STREAMING);
        // Returns an empty string rather than null when none of the three types is present.
        return "";
    }

    @Override
    public String getVideoUrl(String type) {
        if (sources.containsKey(type)) return sources.get(type);
        return "";
    }

    @Override
    public String getImage() {
        // Falls back to the thumbnail, so the result is empty only when both image and thumbnail
        // are empty.
        if (image.length() > 0) return Utils.getUrl(image);
        return getThumbnail();
    }

    @Override
    public String getDuration() {
        // Example: 3725 seconds gives 5 seconds and 62 minutes, which becomes 1 hour 2 minutes and
        // "01:02:05". 125 seconds stays under an hour and gives "02:05".
        int seconds = duration % 60;
        int minutes = duration / 60;
        if (minutes >= 60) {
            int hours = minutes / 60;
            minutes = minutes % 60;
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    @Override
    public String getCaptions() {
        // Only a track whose kind is exactly "captions" counts; otherwise an empty string is
        // returned.
        if (tracks.containsKey("captions")) return tracks.get("captions");
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(duration);
        dest.writeInt(age_gate_id);

        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(thumbnail);
        dest.writeString(mimeType);
        dest.writeString(webp);
        dest.writeByte((byte) (monetize ? 1 : 0));
        dest.writeByte((byte) (liveimage ? 1 : 0));
        dest.writeByte((byte) (error ? 1 : 0));

        dest.writeMap(sources);
        dest.writeMap(tracks);
        dest.writeTypedList(adVOS);
    }

    /**
     * Recreates instances through the Parcel constructor when a VideoVoEx is read back from a
     * parcel.
     */
    public static final Parcelable.Creator<VideoVoEx> CREATOR = new Parcelable.Creator<VideoVoEx>() {
        public VideoVoEx createFromParcel(Parcel in) {
            return new VideoVoEx(in);
        }

        public VideoVoEx[] newArray(int size) {
            return new VideoVoEx[size];
        }
    };
}
