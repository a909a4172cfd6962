/*
 * Builds the JSON configuration string for the playlist player. A built-in template is parsed with
 * Gson, its video list is replaced by entries mapped from HTVVideo objects, and the first two ad
 * tag URLs are swapped for ones from ExoplayerHelper. The result is serialized back and cached.
 * prepareVideoListFromCategory is the category entry point: it records the category name, prefixes
 * https onto scheme-less URLs, then calls setPlayListData. One shared instance holds the last JSON
 * and the category name, and getInstance must run with a Context before setPlayListData, since ad
 * URLs are fetched with the static context it stores.
 */
package com.zaltavex.model.bridplaylist;

import android.content.Context;

import com.google.gson.Gson;
import com.zaltavex.exoplayer.ExoplayerHelper;
import com.zaltavex.model.HTVCategory;
import com.zaltavex.model.HTVSource;
import com.zaltavex.model.HTVVideo;

import java.util.ArrayList;
import java.util.List;

public class BridPlayerDataHelper {

    /**
     * Static and overwritten by every getInstance call, so ad URLs are always resolved with the
     * most recently passed Context.
     */
    private static Context context;
    /**
     * Last JSON produced by setPlayListData; stays null until that method first runs.
     */
    private String finalData;
    private static BridPlayerDataHelper INSTANCE;
    /**
     * Written by prepareVideoListFromCategory and read back by getCategoryIDByName.
     */
    private String categoryName;

    /**
     * Private so that the only instance comes from getInstance.
     */
    private BridPlayerDataHelper() {
    }

    /**
     * Creates the instance on the first call only; later calls return the same object but still
     * replace the stored Context.
     */
    public static BridPlayerDataHelper getInstance(Context ctx) {
        if (INSTANCE == null) {
            INSTANCE = new BridPlayerDataHelper();
        }
        context = ctx;
        return INSTANCE;
    }

    /**
     * Returns the JSON and also keeps it in finalData. An empty list yields a config with an empty
     * Video array, and the ad rewrite still runs.
     */
    public String setPlayListData(List<HTVVideo> mHTVVideos) {
        Gson gson = new Gson();

        // The template must keep at least two Ad entries, each with at least one mobile entry. Its
        // Video list is always replaced.
        Data data = gson.fromJson("{\"Player\":{\"id\":\"xxx\",\"partner_id\":\"ccc\",\"skin_id\":\"1\",\"autohide_ad_controls\":true,\"vpaid_controls\":true,\"vpaid_advertisement\":false,\"playButtonColor\":\"#FFFFFF\",\"playButtonImg\":\"\",\"titleBar\":true,\"slide_inview\":false,\"slide_inview_mobile\":false,\"width\":\"480\",\"height\":\"270\",\"monetize\":true,\"ad_preload\":true,\"autoplay\":true,\"autoplay_desktop\":false,\"autoplay_on_ad\":true,\"force_muted\":true,\"adblocker_disables\":false,\"adblocker_disables_autoplay\":false,\"autoplayInview\":false,\"autoplayInviewPct\":\"50\",\"slide_inview_show\":\"custom\",\"mobile_width_inview\":\"50\",\"slide_inview_seconds\":\"0\",\"share\":\"url\",\"debug\":false,\"volume\":true,\"fullscreen\":true,\"controls\":true,\"videoPlayback\":\"shareScreen\",\"playlistPlayback\":\"continuous\",\"afterPlaylistEnd\":\"stop\",\"adFrequency\":\"1\",\"adOffset\":\"1\",\"comscore\":\"\",\"pauseOffView\":false,\"pauseAdOffView\":false,\"start_volume\":50,\"hover_volume\":0,\"act_as_outstream\":false,\"act_as_outstream_inslide\":false,\"inslide_direction\":\"bottom-right\",\"inpage_mobile\":true,\"inpage_mobile_clicktoplay\":false,\"playlistScreen\":true,\"shareScreen\":true,\"backfill_monetize\":true,\"block_3gp\":true,\"c3\":\"\",\"bid_platform\":\"spotx\",\"encode_preroll\":true,\"primaryColor\":\"#FFFFFF\",\"adSDK\":[\"ima\"],\"mode\":\"playlist\",\"owner_id\":\"6378\",\"inCms\":false},\"Partner\":{\"urchin\":\"\",\"id\":\"7309\",\"user_id\":\"6378\",\"brand\":false,\"override\":\"0\",\"payed\":true,\"domain_short\":\"brid.wp\",\"bridAdOffset\":\"0\",\"bridAdPartner\":true,\"upload\":true,\"maxBufferLength\":\"30\",\"maxBufferSize\":\"60\",\"br\":\"partner-site.example\"},\"Ad\":[{\"adType\":\"0\",\"adTimeType\":\"s\",\"overlayStartAt\":null,\"overlayDuration\":\"10\",\"cuepoints\":null,\"mobile\":[{\"id\":\"1703\",\"url\":\"https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/single_ad_samples&ciu_szs=300x250&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ct%3Dlinearvpaid2js&correlator=\"}]},{\"adType\":\"1\",\"adTimeType\":\"s\",\"overlayStartAt\":null,\"overlayDuration\":\"10\",\"cuepoints\":\"120,300,540,6360\",\"mobile\":[{\"id\":\"7707\",\"url\":\"https://pubads.g.doubleclick.net/gampad/ads?slotname=/124319096/external/ad_rule_samples&sz=640x480&ciu_szs=300x250&cust_params=deployment%3Ddevsite%26sample_ar%3Dpremidpost&url=https://developers.google.com/interactive-media-ads/docs/sdks/html5/tags&unviewed_position_start=1&output=xml_vast3&impl=s&env=vp&gdfp_req=1&ad_rule=0&cue=15000&vad_type=linear&vpos=midroll&pod=2&mridx=1&rmridx=1&ppos=1&lip=true&min_ad_duration=0&max_ad_duration=30000&vrid=6256&video_doc_id=short_onecue&cmsid=496&kfa=0&tfcd=0\"}]}],\"Skin\":{\"id\":1},\"Style\":{\"id\":1,\"name\":\"brid.css\",\"skinClass\":\"brid-default-skin\"},\"Playlist\":{\"id\":\"5957\",\"name\":\"test IJR\",\"exclude_tag\":null,\"items\":3,\"page\":1,\"limit\":20},\"Video\":[{\"id\":\"402729\",\"name\":\"Chelsea vs West Ham United 2-0 | All Goals & Highlight 2019\",\"description\":\"Chelsea vs West Ham United 2-0 | All Goals &amp; Highlight 2019\",\"image\":\"//cdn.brid.tv/live/partners/7309/snapshot/402729.png\",\"thumbnail\":\"//cdn.brid.tv/live/partners/7309/thumb/402729_t_1554915475.png\",\"duration\":\"385\",\"publish\":\"2014-03-31\",\"monetize\":true,\"age_gate_id\":\"1\",\"webp\":\"//cdn.brid.tv/live/partners/7309/webp/402729.webp\",\"liveimage\":true,\"clickthroughUrl\":\"\",\"thumb\":\"http://cdn.brid.tv/live/partners/7309/thumb/402729_t_1554915475.png\",\"source\":{\"ld\":\"//cdn.brid.tv/live/partners/7309/ld/402729.mp4\",\"sd\":\"//cdn.brid.tv/live/partners/7309/sd/402729.mp4\",\"ogg\":\"//cdn.brid.tv/live/partners/7309/ogg/402729.ogg\",\"mp3\":\"//cdn.brid.tv/live/partners/7309/mp3/402729.mp3\"},\"secureUrl\":false,\"tracks\":[{\"kind\":\"storyboard\",\"src\":\"//cdn.brid.tv/live/partners/7309/vtt/402729.vtt\"}],\"tags\":\"la liga,chelsea,premier league,west ham united,west ham,chelsea vs west ham\"},{\"id\":\"397272\",\"name\":\"My Video title\",\"description\":\"\",\"image\":\"//cdn.brid.tv/live/partners/7309/snapshot/397272.png\",\"thumbnail\":\"//cdn.brid.tv/live/partners/7309/thumb/397272_t_1553586323.png\",\"duration\":\"20\",\"publish\":\"2019-03-26\",\"monetize\":true,\"age_gate_id\":\"1\",\"webp\":\"//cdn.brid.tv/live/partners/7309/webp/397272.webp\",\"liveimage\":true,\"clickthroughUrl\":\"\",\"thumb\":\"http://cdn.brid.tv/live/partners/7309/thumb/397272_t_1553586323.png\",\"source\":{\"ld\":\"//cdn.brid.tv/live/partners/7309/ld/397272.mp4\",\"sd\":\"//cdn.brid.tv/live/partners/7309/sd/397272.mp4\",\"hsd\":\"//cdn.brid.tv/live/partners/7309/hsd/397272.mp4\",\"ogg\":\"//cdn.brid.tv/live/partners/7309/ogg/397272.ogg\",\"mp3\":\"//cdn.brid.tv/live/partners/7309/mp3/397272.mp3\"},\"secureUrl\":false,\"tags\":\"\"},{\"id\":\"397267\",\"name\":\"My Video title\",\"description\":\"\",\"image\":\"//cdn.brid.tv/live/partners/7309/snapshot/397267.png\",\"thumbnail\":\"//cdn.brid.tv/live/partners/7309/thumb/397267_t_1553584293.png\",\"duration\":\"20\",\"publish\":\"2019-03-26\",\"monetize\":true,\"age_gate_id\":\"1\",\"webp\":null,\"liveimage\":true,\"clickthroughUrl\":\"\",\"thumb\":\"http://cdn.brid.tv/live/partners/7309/thumb/397267_t_1553584293.png\",\"source\":{\"ld\":\"//cdn.brid.tv/live/partners/7309/ld/397267.mp4\",\"sd\":\"//cdn.brid.tv/live/partners/7309/sd/397267.mp4\",\"ogg\":\"//cdn.brid.tv/live/partners/7309/ogg/397267.ogg\",\"mp3\":\"//cdn.brid.tv/live/partners/7309/mp3/397267.mp3\"},\"secureUrl\":false,\"tags\":\"\"}],\"Plugin\":[\"brid.storyboard.min.js\"]}", Data.class);
        ArrayList<Video> listVideos = new ArrayList<>();
        for (HTVVideo video : mHTVVideos) {
            Video newVideo = new Video();

            // Fields are copied one to one; the app's single thumbnail fills image, thumbnail and
            // thumb alike.
            newVideo.setId(video.getVideoId());
            newVideo.setName(video.getTitle());
            newVideo.setDescription(video.getDescription());
            newVideo.setImage(video.getThumbnail());
            newVideo.setThumbnail(video.getThumbnail());
            newVideo.setPublish(video.getPubdate());
            newVideo.setThumb(video.getThumbnail());
            newVideo.setDuration(video.getDuration());

            // A fresh Source per video; when two sources match the same field, the later one wins
            // because each setter overwrites.
            Source mSource = new Source();
            // getSources must return a non-null list here, as it is iterated directly.
            for (HTVSource source : video.getSources()) {

                if (source.getType() == null) {
                    // sources without a type are skipped
                    continue;
                }

                // Matching uses contains, so one type can fill several fields; "hsd" is kept out
                // of Sd.
                if (source.getType().contains("ld")) {
                    // For example a type of "sd,hd" sets both Sd and Hd, while "hsd" sets only
                    // Hsd, since it contains neither "ld" nor "hd".
                    mSource.setLd(source.getFile());
                }
                if (source.getType().contains("hsd")) {
                    mSource.setHsd(source.getFile());
                }
                if (source.getType().contains("hd")) {
                    mSource.setHd(source.getFile());
                }
                if (source.getType().contains("sd") && !source.getType().contains("hsd")) {
                    mSource.setSd(source.getFile());
                }
                if (source.getType().contains("ogg")) {
                    mSource.setOgg(source.getFile());
                }
                if (source.getType().contains("mp3")) {
                    mSource.setMp3(source.getFile());
                }
            }
            newVideo.setSource(mSource);

            listVideos.add(newVideo);
        }
        // The template's sample videos are discarded entirely; only the mapped entries remain.
        data.setVideo(listVideos);

        // The ad objects are edited in place, so each keeps its other template settings such as
        // type and cuepoints and only its first mobile URL changes.
        Ad firstAd = data.getAd().get(0);
        Mobile firstAdTag = firstAd.getMobile().get(0);
        firstAdTag.setUrl(ExoplayerHelper.getAdUrl(context, "238197"));
        Ad secondAd = data.getAd().get(1);
        Mobile secondAdTag = secondAd.getMobile().get(0);
        secondAdTag.setUrl(ExoplayerHelper.getAdUrl(context, "392342"));
        // Rebuilding the list keeps just these two entries in order; any further Ad in the
        // template would be dropped.
        ArrayList<Ad> adList = new ArrayList<>();
        adList.add(firstAd);
        adList.add(secondAd);
        data.setAd(adList);

        // A default Gson omits null fields when serializing, so keys that are null in the
        // template, such as overlayStartAt, are left out of the output.
        finalData = gson.toJson(data);
        return finalData;
    }

    /**
     * Mutates the category's own HTVVideo and HTVSource objects, so the rewritten URLs and
     * category name stay on them afterwards. The name is stored before the null check, so it
     * changes even when there are no videos, and finalData then keeps the previous JSON.
     */
    public void prepareVideoListFromCategory(HTVCategory item) {
        this.setCategoryName(item.getName());
        List<HTVVideo> mHTVVideos = new ArrayList<>();
        if (item.getHTVVideos() == null) {
            return;
        }
        for (HTVVideo video : item.getHTVVideos()) {

            // A new list, but it holds the same source objects, which are changed in place.
            List<HTVSource> newHTVSources = new ArrayList<>();
            List<HTVSource> sources = video.getSources();
            for (HTVSource source : sources) {
                source.setFile(checkForHttpsUrl(source.getFile()));
                newHTVSources.add(source);
            }
            video.setImageUrl(checkForHttpsUrl(video.getImageUrl()));
            video.setSources(newHTVSources);
            video.setCategoryName(item.getName());
            mHTVVideos.add(video);
        }
        // The returned JSON is not used here; callers read it through getFinalData.
        setPlayListData(mHTVVideos);
    }

    private String checkForHttpsUrl(String url) {
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            return "https:" + url;
        }
        return url;
    }

    /**
     * Returns null until a playlist has been built.
     */
    public String getFinalData() {
        return finalData;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    /**
     * Looks the category up by the stored name on every call and returns an empty string when no
     * category matches.
     */
    public String getCategoryIDByName() {
        HTVCategory mHTVCategory = HTVCategory.getCategoryByName(categoryName);
        if (mHTVCategory != null)
            return mHTVCategory.getCategoryId();
        else
            return "";
    }
}
