/*
 * Represents one feed video, built by Gson through the SerializedName fields, from an org.json
 * object through the JSON constructor, or from a Parcel. The JSON constructor fills the basic
 * fields and the sources list, then the channel, then the category name. Thumbnails are downloaded
 * with HttpURLConnection, scaled to a fixed size and written as JPEGs named after the video id
 * into the app's private imageDir, and isImagePathExist checks for that file. incrementCount posts
 * the video's fields through HTVIncreaseWatchCount. Sorting uses pubdate, and equality uses
 * videoId.
 */
package com.zaltavex.model;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.global.utility.Utility;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * This class contains all the fields that we fetch from JSON response.
 * </p>
 */
public class HTVVideo implements Parcelable, Comparable<HTVVideo> {
    @SerializedName("title") String title;
    @SerializedName("description") String description;
    @SerializedName("duration") String duration;
    @SerializedName("mediaid") String videoId;
    @SerializedName("mrss_video_url") String mrss_video_url;
    @SerializedName("image") String image;
    @SerializedName("pubdate") String pubdate;
    @SerializedName("views") String views;
    @SerializedName("channel") HTVChannel channel;
    @SerializedName("sources") List<HTVSource> sources;
    @SerializedName("tracks") List<HTVtrack> tracks;

    /**
     * Holds the raw image value without the https: prefix that the JSON constructor may add to
     * image.
     */
    String thumbnail;
    Context context;
    private String categoryName;
    /**
     * transient keeps the video info out of Gson and Java serialization.
     */
    transient HTVVideoInfo htvVideoInfo;
    public Bitmap bitmap;
    private int index;

    public HTVVideo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone
     * misaligns every later field. Duration, channel, category, index, context and bitmap are not
     * parcelled, so they come back null or zero.
     */
    public HTVVideo(final Parcel in) {
        title = in.readString();
        description = in.readString();
        videoId = in.readString();
        mrss_video_url = in.readString();
        image = in.readString();
        thumbnail = in.readString();
        pubdate = in.readString();
        views = in.readString();
        sources = new ArrayList<>();
        tracks = new ArrayList<>();
        in.readList(sources, HTVSource.class.getClassLoader());
        in.readList(tracks, HTVtrack.class.getClassLoader());
    }

    /**
     * A failure while parsing the video fields is caught inside initEMTVVideoFromJSON. The channel
     * and category are still set afterwards.
     */
    public HTVVideo(final JSONObject json, String categoryName) {
        initEMTVVideoFromJSON(json);
        initEMTVChannelFromJSON(json);
        setCategoryName(categoryName);
    }

    /**
     * Blocking download that returns null on an IOException, and also when BitmapFactory cannot
     * decode the stream.
     */
    private static Bitmap getThumbnail(final String url) {

        URL imageurl = null;
        try {
            imageurl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageurl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    private void initEMTVVideoFromJSON(final JSONObject jsonData) {
        try {
            videoId = jsonData.optString("mediaid");
            description = jsonData.optString("description");
            title = jsonData.optString("title");
            pubdate = jsonData.optString("pubdate");
            image = jsonData.optString("image");
            if (!Utility.isEmpty(image) && !image.startsWith("https:") && !image.startsWith("http:")) {
                image = "https:" + image;
            }
            // Reads the raw image value again, so thumbnail keeps the unprefixed form.
            thumbnail = jsonData.optString("image");
            views = jsonData.optString("views");
            // Runs inside the try, so an exception while reading sources is printed and leaves
            // sources unset rather than failing the constructor.
            initEMTVSourceFromJSON(jsonData);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void initEMTVChannelFromJSON(final JSONObject channelJson) {
        final JSONObject jsonObject = channelJson.optJSONObject("channel");
        // With no channel object, channel stays null.
        if (jsonObject == null) {
            return;
        }

        final HTVChannel htvChannel = new HTVChannel();
        htvChannel.setChannelKey(jsonObject.optString("feed_jw_key"));
        htvChannel.setChannelName(jsonObject.optString("feed_name"));
        this.channel = htvChannel;
    }

    private void initEMTVSourceFromJSON(final JSONObject jsonObject) {
        final JSONArray sourcesArray = jsonObject.optJSONArray("sources");

        final List<HTVSource> sources = new ArrayList<HTVSource>();
        HTVSource source = null;
        JSONObject jObj = null;
        // Creates one HTVSource per array entry, in array order. optString gives an empty string
        // for missing keys.
        for (int i = 0; i < sourcesArray.length(); i++) {
            source = new HTVSource();

            try {
                jObj = sourcesArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            source.setFile(jObj.optString("file"));
            // The JSON kind value is stored as the source label.
            source.setLabel(jObj.optString("kind"));
            source.setWidth(jObj.optString("width"));
            source.setHeight(jObj.optString("height"));
            source.setType(jObj.optString("type"));
            source.setDuration(jObj.optString("duration"));
            sources.add(source);

            // duration is null only before the first entry sets it. The video therefore takes the
            // first source's duration, which may be an empty string.
            if (duration == null) {
                duration = jObj.optString("duration");
            }
        }
        this.sources = sources;
    }

    public HTVVideoInfo getHtvVideoInfo() {
        return htvVideoInfo;
    }

    public void setHtvVideoInfo(HTVVideoInfo htvVideoInfo) {
        this.htvVideoInfo = htvVideoInfo;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setContext(Context context) {
        this.context = context;

    }

    public void setMrss_video_url(String mrss_video_url) {
        this.mrss_video_url = mrss_video_url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return image;
    }

    public void setImageUrl(String image) {
        this.image = image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideoUrl() {
        return mrss_video_url;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public List<HTVSource> getSources() {
        return sources;
    }

    public void setSources(List<HTVSource> sources) {
        this.sources = sources;
    }

    public List<HTVtrack> getTracks() {
        return tracks;
    }

    public void setTracks(List<HTVtrack> tracks) {
        this.tracks = tracks;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public HTVChannel getChannel() {
        return channel;
    }

    public void setChannel(HTVChannel channel) {
        this.channel = channel;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public URL getHttpImageUrl() {
        URL imgUrl = null;
        String sImage = "";
        try {
            if (!getImageUrl().contains("http")) {
                sImage += "http:";
            }
            sImage += getImageUrl();
            imgUrl = new URL(sImage);
        } catch (Exception e) {
            // If failure in getting the URL
        }

        return imgUrl;
    }

    /**
     * The file name depends only on videoId, so videos with the same id share one thumbnail file.
     */
    public File getFileForVideo() {
        ContextWrapper cw = new ContextWrapper(Utility.context);
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        if (!directory.exists()) {
            directory.mkdir();
        }
        File imagePath = new File(directory, videoId + ".jpg");
        Utility.printLog("EngageMETV********", "Image path" + imagePath.toString());
        return imagePath;
    }

    public boolean isImagePathExist() {
        File thumbnailPath = this.getFileForVideo();

        return thumbnailPath.exists();
    }

    public void saveToInternalStorage(Bitmap bitmapImage) {
        Rect bounds = null;
        // The target size depends on the device class: 200x150 on tablets and 166x138 otherwise.
        if (Utility.isTablet) {
            bounds = new Rect(0, 0, 200, 150);
        } else {
            bounds = new Rect(0, 0, 166, 138);
        }
        bitmapImage = Utility.resize(bitmapImage, bounds.width(), bounds.height());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(this.getFileForVideo());
            // Quality 100 is the highest JPEG setting. The stream replaces any earlier file at
            // this path.
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Utility.printLog("EngageMeTV", "" + bitmapImage.getByteCount());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs a network download through getThumbnail, so it must be called off the main thread. The
     * context argument is ignored.
     */
    public void saveImageIntoLocalStorage(Context context) {
        try {
            // Downloads from image, the possibly prefixed URL, not from thumbnail. If the download
            // fails, the save is skipped.
            Bitmap bitmap = HTVVideo.getThumbnail(image);
            if (bitmap != null) {
                this.saveToInternalStorage(bitmap);
            }
            Utility.printLog("EMTVVideo", "*** Bitmap Saved to Local Storage ***");
        } catch (Exception e) {
            Utility.printLog("", e.getMessage());
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(videoId);
        dest.writeString(mrss_video_url);
        dest.writeString(image);
        dest.writeString(thumbnail);
        dest.writeString(pubdate);
        dest.writeString(views);
        // The two lists are written last, in the same order the Parcel constructor reads them.
        dest.writeList(sources);
        dest.writeList(tracks);

    }

    /**
     * Builds a form body such as
     * duration=120&mediaid=abc&title=T&method=updateViews&listid=L&description=D. Values are
     * appended as they are, then the body is sent through HTVIncreaseWatchCount with the given
     * context.
     */
    public void incrementCount(Context context, final String listId) {
        StringBuilder builder = new StringBuilder();
        builder.append("duration=").append(getDuration()).append("&mediaid=").append(getVideoId()).append("&title=")
               .append(getTitle()).append("&method=updateViews").append("&listid=").append(listId)
               .append("&description=").append(getDescription());

        HTVIncreaseWatchCount htvIncreaseWatchCount = new HTVIncreaseWatchCount();
        htvIncreaseWatchCount.setRequestBody(builder.toString());
        htvIncreaseWatchCount.execute(context);

    }

    @Override
    public int compareTo(final HTVVideo another) {
        // The arguments are reversed to give descending order. Pubdates are compared as strings,
        // so they only sort by time when their format sorts that way.
        return another.getPubdate().compareTo(this.getPubdate());
    }

    @Override
    public boolean equals(final Object o) {
        // Any object that is not an HTVVideo, null included, is unequal.
        if (!(o instanceof HTVVideo)) {
            return false;
        }
        HTVVideo video = (HTVVideo) o;
        // Equality depends only on videoId.
        return this.videoId.equals(video.getVideoId());
    }

    /**
     * Parcelable factory required by Android. It delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<HTVVideo> CREATOR = new Parcelable.Creator<HTVVideo>() {
        public HTVVideo createFromParcel(final Parcel in) {
            return new HTVVideo(in);
        }

        public HTVVideo[] newArray(final int size) {
            return new HTVVideo[size];
        }
    };

    /**
     * Returns the same videoId as getVideoId.
     */
    public String getVideoIdJw() {
        return videoId;
    }
}
