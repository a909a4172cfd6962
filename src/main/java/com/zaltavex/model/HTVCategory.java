/*
 * Models one video category that serves both as a parcelable data object and as a GET web request
 * for its playlist feed. The two-argument constructor reduces a feed URL to a playlist key and
 * builds the request URL from it. processResponse then parses the returned JSON into HTVVideo
 * objects, each with its HTVSource list, while the JSONObject constructor parses an object the
 * caller already holds. Static helpers move the selected flag across a shared list of categories
 * and record the chosen position in the static currentIndex, which getCurrentCategoryIndex reads
 * back. isMoreItemsAvailable advances the page counter from playlist metadata, and loadMoreData
 * builds a paged base URL from that counter and the limit.
 */
package com.zaltavex.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.global.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zaltavex.HTVApplication;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTVCategory extends WebRequest implements Parcelable {

    /**
     * Static, so one value is shared by every category; getNextCategory and getPreviousCategory
     * set it to the index they select.
     */
    public static int currentIndex;
    /**
     * The two-argument constructor stores the untouched feed URL here, and processResponse later
     * overwrites it with the Gson-parsed feedid of the reply.
     */
    @Expose
    @SerializedName("feedid")
    private String categoryId;
    @SerializedName("Playlist")
    Playlist playlistDetails;
    @SerializedName("Video")
    List<HTVVideo> videos;
    @SerializedName("Player")
    BridPlayer player;
    public boolean isDeepLinkTargetedCategory = false;
    @SerializedName("name")
    String name;
    @SerializedName("title")
    String title;
    /**
     * Paging state: the defaults are page 1 and limit 50, and isMoreItemsAvailable replaces all
     * three values from the server's playlist metadata.
     */
    int items = 0;
    int page = 1;
    int limit = 50;
    private boolean isSelected;
    private int sortId;
    private String playlistUrl;
    private String url;
    /**
     * Marked transient, so Gson and Java serialization skip it; writeToParcel does not write it
     * either.
     */
    private transient Context appContext;
    /**
     * Taken from the JSON "title" and handed to every HTVVideo built by the parsers, so each video
     * knows its category.
     */
    private String categoryName;

    /**
     * Parcelable creator
     */
    public static Parcelable.Creator<HTVCategory> CREATOR = new Parcelable.Creator<HTVCategory>() {
        public HTVCategory createFromParcel(Parcel in) {
            return new HTVCategory(in);
        }

        public HTVCategory[] newArray(int size) {
            return new HTVCategory[size];
        }
    };
    /**
     * The list that both parsers fill and that the Parcel constructor and writeToParcel carry; it
     * is separate from the videos field mapped to "Video".
     */
    @SerializedName("playlist")
    List<HTVVideo> htvVideos;
    private String deepLinkURL;

    /**
     * Constructor
     */
    public HTVCategory() {
    }

    /**
     * Constructor
     *
     * @param baseURL playlist feed URL
     * @param name    category name
     */
    public HTVCategory(String baseURL, String name) {
        // Sets the JSON header, the name, and GET before the URL is rewritten, so categoryId keeps
        // the full feed URL while playlistUrl keeps only the key.
        LinkedHashMap<String, String> httpHeaders = new LinkedHashMap<>();
        httpHeaders.put("Content-Type", "application/json");
        setName(name);
        setCategoryId(baseURL);
        setMethodName("GET");
        setHttpHeaders(httpHeaders);
        // Strips the fixed feed prefix and every ".json", leaving the key; for example, a feed URL
        // ending in abc123.json becomes abc123 when it starts with that exact prefix. If the
        // prefix differs, only ".json" is removed.
        baseURL = baseURL.replace("https://content.jwplatform.com/feeds/", "").replace(".json", "");
        setPlaylistUrl(baseURL);
        // The key is appended as the brid_key query value without URL encoding.
        setBaseUrl("https://video-api.example/api/video.php?method=getPlaylistByKey&brid_key=" + getPlaylistUrl());
    }

    /**
     * Parses only the given object; the request fields (URL, method, headers) stay unset.
     */
    public HTVCategory(JSONObject jsonObject) {
        initEMTVCategoryFromJSON(jsonObject);
    }

    /**
     * Read from Parcel
     */
    public HTVCategory(Parcel in) {
        // Reads name, sortId and the video list in the same order writeToParcel writes them; every
        // other field keeps its default value after unparcelling.
        this.name = in.readString();
        this.sortId = in.readInt();
        this.htvVideos = new ArrayList<HTVVideo>();
        in.readList(htvVideos, HTVVideo.class.getClassLoader());
    }

    /**
     * Returns the first category whose flag is set, or null when none is set or the list is empty.
     */
    public static HTVCategory getSelectedCategory(List<HTVCategory> htvCategories) {
        for (HTVCategory htvCategory : htvCategories) {
            if (htvCategory.isSelected()) {
                return htvCategory;
            }
        }
        return null;
    }

    /**
     * Find category object
     *
     * @param categoryName String
     * @return HTVCategory
     */
    public static HTVCategory getCategoryByName(String categoryName) {
        // Searches the application's category list and returns the first exact name match, or null
        // if there is none; categoryName must not be null, because contentEquals is called with
        // it.
        HTVCategory retCat = null;
        for (HTVCategory htvCategory : HTVApplication.getInstance().getCategories()) {
            if (htvCategory.getName().contentEquals(categoryName)) {
                retCat = htvCategory;
                break;
            }
        }
        return retCat;
    }

    /**
     * Set selected category object, check and make select flag as true for selected category.
     *
     * @param categoryName String
     * @param htvCategory  HTVCategory
     */
    public static void setSelectedCategory(List<HTVCategory> htvCategory, String categoryName) {
        // Every category whose name matches becomes selected and all others are cleared, so
        // duplicate names end up selected together.
        for (HTVCategory category : htvCategory) {
            if (category.getName().contentEquals(categoryName)) {
                category.setSelected(true);
            } else {
                category.setSelected(false);
            }
        }
    }

    /**
     * Set Next category object
     *
     * @param position    int
     * @param htvCategory List<HTVCategory>
     * @return HTVCategory
     */
    public static HTVCategory getNextCategory(int position, List<HTVCategory> htvCategory) {
        // totalCount is the configured channel count of whichever player entry is active, with the
        // first entry checked first; it is 0 when neither is active. Example with 5 categories: a
        // count of 3 and position 2 returns category 0; a count of 10 and position 4 reaches the
        // list size and also wraps to 0; position 1 returns category 2. A position outside the
        // list returns null and leaves every entry cleared.
        int totalCount = 0;
        HTVCategory retCat = null;
        HTVConfigurationSetting settings = HTVConfigurationSetting.getSettings();
        if (settings.getSettingInfo().getVideoPlayer().getJwPlayer().getIsActive() == 1) {
            totalCount = settings.getSettingInfo().getVideoPlayer().getJwPlayer().getNoOfChannelsCount();
        } else if (settings.getSettingInfo().getVideoPlayer().getBridPlayer().getIsActive() == 1) {
            totalCount = settings.getSettingInfo().getVideoPlayer().getBridPlayer().getNoOfChannelsCount();
        }
        for (int i = 0; i < htvCategory.size(); i++) {
            // At the last configured channel, selection wraps to the first category, whatever the
            // list size is; this branch repeats on every pass of the loop.
            if (position == (totalCount - 1)) {
                retCat = htvCategory.get(0);
                htvCategory.get(0).setSelected(true);
                htvCategory.get(position).setSelected(false);
                Utility.printLog("#***#Next category index", "******" + 0);

                currentIndex = 0;
            } else {
                if (position == i) {
                    int nextPosition = position + 1;
                    // Wrapping here is based on the list size rather than on the configured count.
                    if (nextPosition == htvCategory.size()) {
                        nextPosition = 0;
                    }
                    retCat = htvCategory.get(nextPosition);
                    htvCategory.get(i).setSelected(false);
                    htvCategory.get(nextPosition).setSelected(true);
                    Utility.printLog("#***#Next category index", "******" + nextPosition);
                    currentIndex = nextPosition;
                } else if (i != (position + 1)) {
                    htvCategory.get(i).setSelected(false);
                }
            }
        }
        return retCat;
    }

    /**
     * Set Previous category object
     *
     * @param position    int
     * @param htvCategory List<HTVCategory>
     * @return HTVCategory
     */
    public static HTVCategory getPreviousCategory(int position, List<HTVCategory> htvCategory) {
        // Uses the same active-player channel count as getNextCategory. Example with 5 categories
        // and a count of 10: position 0 wraps to category 4, and position 3 returns category 2.
        HTVCategory retCat = null;
        int totalCount = 0;
        HTVConfigurationSetting settings = HTVConfigurationSetting.getSettings();
        if (settings.getSettingInfo().getVideoPlayer().getJwPlayer().getIsActive() == 1) {
            totalCount = settings.getSettingInfo().getVideoPlayer().getJwPlayer().getNoOfChannelsCount();
        } else if (settings.getSettingInfo().getVideoPlayer().getBridPlayer().getIsActive() == 1) {
            totalCount = settings.getSettingInfo().getVideoPlayer().getBridPlayer().getNoOfChannelsCount();
        }
        for (int i = 0; i < htvCategory.size(); i++) {
            // When position is the last configured channel and above 0, the result is simply
            // position - 1, the same index the normal branch would give.
            if (position == (totalCount - 1) && position > 0) {
                retCat = htvCategory.get(position - 1);
                htvCategory.get(position - 1).setSelected(true);
                htvCategory.get(position).setSelected(false);
                Utility.printLog("#***#previous Category  index", "******" + (position - 1));
                currentIndex = position - 1;
            } else {
                if (position == i) {
                    // Steps back one position and wraps to the last list index when this drops
                    // below 0.
                    position = position - 1;

                    if (position < 0) {
                        position = htvCategory.size() - 1;
                    }
                    retCat = htvCategory.get(position);
                    htvCategory.get(i).setSelected(false);
                    htvCategory.get(position).setSelected(true);
                    Utility.printLog("#***#previous Category index", "******" + position);
                    currentIndex = position;
                    // position has been changed, so the remaining entries must not be matched against it
                    break;
                } else if (i != (position - 1)) {
                    htvCategory.get(i).setSelected(false);
                }
            }
        }
        return retCat;
    }

    public static int getCurrentCategoryIndex() {
        return currentIndex;
    }

    public String getDeepLinkURL() {
        return deepLinkURL;
    }

    public void setDeepLinkURL(String deepLinkURL) {
        this.deepLinkURL = deepLinkURL;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Parsing the categories object
     *
     * @param jsonObj Category json object
     */
    private void initEMTVCategoryFromJSON(JSONObject jsonObj) {
        try {
            // optString yields "" for a missing title, so categoryName is never null after this
            // line.
            categoryName = jsonObj.optString("title");
            JSONArray jsPlaylist = jsonObj.optJSONArray("playlist"); // get All Video for this category
            // Without a playlist array the method returns and htvVideos keeps its earlier value,
            // which is null for a new object.
            if (jsPlaylist == null) {
                return;
            }
            List<HTVVideo> htvVideos = new ArrayList<HTVVideo>();
            for (int i = 0; i < jsPlaylist.length(); i++) {
                JSONObject jsonVideo = jsPlaylist.getJSONObject(i);
                HTVVideo movie = new HTVVideo(jsonVideo, categoryName);
                htvVideos.add(movie);
            }
            // The list is stored only after every entry is built; a non-object entry throws
            // JSONException, which is printed, and the list stays unchanged.
            setStvVideo(htvVideos);

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    public void loadMoreData() {
        // Builds url/page/limit.json; for example, with page 2 and limit 50 the suffix is
        // /2/50.json. It only sets the base URL and does not send anything.
        String modifiedURL = url + "/" + page + "/" + limit + ".json";
        setBaseUrl(modifiedURL);
        Utility.printLog(CLASS_TAG, "" + modifiedURL);
    }

    public String getCategoryName() {
        return categoryName;
    }

    public BridPlayer getPlayer() {
        return player;
    }

    public void setPlayer(BridPlayer player) {
        this.player = player;
    }

    public Playlist getPlaylistDetails() {
        return playlistDetails;
    }

    public void setPlaylistDetails(Playlist playlistDetails) {
        this.playlistDetails = playlistDetails;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlaylistUrl() {
        return playlistUrl;
    }

    public void setPlaylistUrl(String playlistUrl) {
        this.playlistUrl = playlistUrl;
    }

    /**
     * Sets the videos of this category.
     *
     * @param htvVideo 'List object of HTVVideo
     */
    public void setStvVideo(List<HTVVideo> htvVideo) {
        this.htvVideos = htvVideo;
    }

    public List<HTVVideo> getHTVVideos() {
        return htvVideos;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        super.setBaseUrl(baseUrl);
    }

    @Override
    public void setRequestBody(String requestBody) {
        super.setRequestBody(requestBody);
    }

    @Override
    public void setMethodName(String methodName) {
        super.setMethodName(methodName);
    }

    @Override
    public void processResponse(WebResponse webResponse) {
        // Parses only HTTP 200 replies that have a body; any other response leaves the category
        // unchanged.
        super.processResponse(webResponse);
        if (webResponse != null) {
            if (webResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
                String responseString = webResponse.getResponseString();
                if (responseString != null) {
                    try {
                        try {
                            // If the body is not a JSON object, the JSONException is caught below
                            // and nothing is stored.
                            JSONObject jsObjResponse = new JSONObject(responseString);
                            JsonParser parser = new JsonParser();
                            Gson gson = new Gson();
                            try {
                                // A separate Gson pass that only picks up feedid and title; its
                                // failures are ignored, and categoryName then keeps its previous
                                // value.
                                JsonObject categoryObj = parser.parse(responseString).getAsJsonObject();
                                HTVCategory htvCategory = gson.fromJson(categoryObj.toString(), HTVCategory.class);
                                setCategoryId(htvCategory.categoryId);
                                categoryName = htvCategory.title;
                            } catch (Exception e) {
                                //ignore
                            }
                            // Without a playlist array the method returns here, leaving the
                            // existing video list in place.
                            JSONArray jsPlaylist = jsObjResponse.optJSONArray("playlist"); // get All Video for this category
                            if (jsPlaylist == null) {
                                return;
                            }
                            List<HTVVideo> htvVideos = new ArrayList<HTVVideo>();
                            for (int i = 0; i < jsPlaylist.length(); i++) {

                                // Each entry is mapped field by field with optString, so a missing
                                // key gives "" rather than null.
                                HTVVideo htvVideo = new HTVVideo();
                                JSONObject jsonVideo = jsPlaylist.getJSONObject(i);
                                String videoId = jsonVideo.optString("mediaid");
                                htvVideo.setVideoId(videoId);

                                String videoDescription = jsonVideo.optString("description");
                                htvVideo.setDescription(videoDescription);

                                String videoMRSSURL = jsonVideo.optString("mrss_video_url");
                                htvVideo.setMrss_video_url(videoMRSSURL);

                                String videoTitle = jsonVideo.optString("title");
                                htvVideo.setTitle(videoTitle);

                                String videoPublishDate = jsonVideo.optString("pubdate");
                                htvVideo.setPubdate(videoPublishDate);

                                String videoViews = jsonVideo.optString("views");
                                htvVideo.setViews(videoViews);

                                String videoDuration = jsonVideo.optString("duration");
                                htvVideo.setDuration(videoDuration);
                                htvVideo.setCategoryName(categoryName);

                                String image = jsonVideo.optString("image");
                                htvVideo.setThumbnail(image);
                                if (!Utility.isEmpty(image) && !image.startsWith("https:") && !image.startsWith("http:")) {
                                    image = "https:" + image;
                                }
                                htvVideo.setImage(image);

                                // source array JSON
                                JSONArray jsSource = jsonVideo.optJSONArray("sources");
                                ArrayList<HTVSource> stvSources = new ArrayList<HTVSource>();

                                // Add all sources from JSON; an entry without a sources array gets none
                                for (int j = 0; jsSource != null && j < jsSource.length(); j++) {
                                    HTVSource htvSource = new HTVSource();
                                    JSONObject jsonSource = jsSource.getJSONObject(j);
                                    String file = jsonSource.optString("file");
                                    htvSource.setFile(file);
                                    String label = jsonSource.optString("kind");
                                    htvSource.setLabel(label);
                                    String width = jsonSource.optString("width");
                                    htvSource.setWidth(width);
                                    String height = jsonSource.optString("height");
                                    htvSource.setHeight(height);
                                    String type = jsonSource.optString("type");
                                    htvSource.setType(type);
                                    String duration = jsonSource.optString("duration");
                                    htvSource.setDuration(duration);
                                    stvSources.add(htvSource);

                                }
                                htvVideo.setSources(stvSources);
                                videoDuration = jsonVideo.optString("duration");
                                // Fallback applies only when the entry's own duration is empty,
                                // not when it is "0". Inside, it takes the first source duration
                                // that is neither empty nor "0"; for example, source durations "",
                                // "0", "120", "90" give "120".
                                if (Utility.isEmpty(videoDuration) && stvSources.size() > 0) {
                                    for (int j = 0; stvSources.size() > j; j++) {
                                        if (Utility.isEmpty(videoDuration) || videoDuration.contentEquals("0")) {
                                            videoDuration = stvSources.get(j).duration;
                                        }
                                    }
                                    htvVideo.setDuration(videoDuration);
                                }
                                htvVideos.add(htvVideo);
                            }
                            // Replaces the whole list in one step once all entries are parsed; a
                            // JSONException midway leaves the earlier list in place.
                            setStvVideo(htvVideos);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JsonIOException e) {
                        Log.d(CLASS_TAG, "JsonIOException===========" + e);
                    }
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writing into the parcelable
     *
     * @param dest  Parcel write
     * @param flags flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor, or unparcelling will misread
        // the fields.
        dest.writeString(name);
        dest.writeInt(sortId);
        dest.writeList(htvVideos);
    }

    /**
     * Checks whether more playlist items are available and, if so, moves to the next page.
     *
     * @param playlistDetails Playerlist object
     * @return boolean
     */
    public boolean isMoreItemsAvailable(Playlist playlistDetails) {
        // Copies the server's item count, page and limit, then reports more items when items
        // exceeds limit × page, moving page forward for the next request. Example: items 120,
        // limit 50, page 2 gives 120 > 100, so the result is true and page becomes 3; at page 3,
        // 120 > 150 is false. A null argument returns false and leaves the fields untouched.
        boolean itemsPresent = false;
        if (playlistDetails == null) {
            return false;
        }
        this.items = playlistDetails.getItems();
        this.page = playlistDetails.getPage();
        this.limit = playlistDetails.getLimit();
        if (this.items > (this.limit * this.page)) {
            this.page++;
            itemsPresent = true;
        }
        return itemsPresent;
    }

    /**
     * @class Playlist
     * This describes the Playlist information such as total item count, limit, current page and ID.
     */
    public class Playlist implements Serializable {
        @SerializedName("id")
        String id;
        @SerializedName("name")
        String name;
        @SerializedName("items")
        int items;
        @SerializedName("page")
        int page;
        @SerializedName("limit")
        int limit;

        public String getName() {
            return name;
        }

        public int getItems() {
            return items;
        }

        public int getLimit() {
            return limit;
        }

        public int getPage() {
            return page;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }

    /**
     * @class BridPlayer
     * Player details of this category.
     */
    public class BridPlayer implements Serializable {
        @SerializedName("id")
        String bridPlayerId;

        public String getBridPlayerId() {
            return bridPlayerId;
        }

        public void setBridPlayerId(String bridPlayerId) {
            this.bridPlayerId = bridPlayerId;
        }

    }

}
