package tv.brid.sdk.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.brid.sdk.model.vos.AdVO;
import tv.brid.sdk.model.vos.PartnerVO;
import tv.brid.sdk.model.vos.PlayerVO;
import tv.brid.sdk.model.vos.PlaylistVO;
import tv.brid.sdk.model.vos.VideoVO;

/**
 * One SDK job, run off the main thread; the result reaches the listener on the main thread. The
 * result bundle always holds "BT_TASK_TYPE"; a failure holds its message under "BT_ERROR".
 */
public class Task
{
	/** args: the config JSON. Answers "Player", "Partner", "Playlist", "Videos" and "Ads". */
	public static final String TASK_LOAD_FROM_CONFIG = "TASK_LOAD_FROM_CONFIG";
	/** args: playlist id, owner id. There is no playlist service, so it always fails. */
	public static final String TASK_GET_PLAYLIST = "TASK_GET_PLAYLIST";
	/** args: video id, owner id. There is no video service, so it always fails. */
	public static final String TASK_GET_VIDEO = "TASK_GET_VIDEO";
	/** args: partner, owner, player, video, action, size, ad offset, ad index, ad response. */
	public static final String TASK_LOG_STATS = "TASK_LOG_STATS";
	/** args: the image URL. Answers "Bitmap". */
	public static final String TASK_DOWNLOAD_BITMAP = "TASK_DOWNLOAD_BITMAP";

	static final String STATS_URL = "https://services.videoplayer.example/stats";
	/**
	 * The order matches the positional args of TASK_LOG_STATS.
	 */
	static final String[] STATS_PARAMS = {"partner", "owner", "player", "video", "action", "size", "adOffset", "adIndex", "adResponse"};

	/**
	 * When the listener is null, results are dropped.
	 */
	private TaskListener listener;

	public Task(TaskListener listener)
	{
		this.listener = listener;
	}

	public void execute(final String type, final String... args)
	{
		// The thread pool lets tasks run in parallel instead of one after another.
		new AsyncTask<Void, Void, Bundle>()
		{
			@Override
			protected Bundle doInBackground(Void... params)
			{
				Bundle result = new Bundle();
				// The type is put in before run, so failures carry it as well.
				result.putString("BT_TASK_TYPE", type);
				try
				{
					run(type, args, result);
				} catch(Exception e) {
					result.putString("BT_ERROR", type + " failed: " + e);
				}
				return result;
			}

			@Override
			protected void onPostExecute(Bundle result)
			{
				if(listener == null)
					return;

				// Only "BT_ERROR" decides the outcome. Values put before the failure stay in the
				// bundle, such as "Player" when "Partner" is missing.
				if(result.containsKey("BT_ERROR"))
					listener.taskFailed(result);
				else
					listener.taskSuccess(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static void run(String type, String[] args, Bundle result) throws Exception
	{
		switch(type)
		{
			case TASK_LOAD_FROM_CONFIG:
				loadConfig(new JSONObject(args[0]), result);
				break;
			case TASK_DOWNLOAD_BITMAP:
				HttpURLConnection connection = open(args[0]);
				InputStream in = connection.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				connection.disconnect();
				// decodeStream gives null for data that is not an image.
				if(bitmap == null)
					throw new Exception("not an image: " + args[0]);
				result.putParcelable("Bitmap", bitmap);
				break;
			case TASK_LOG_STATS:
				StringBuilder url = new StringBuilder(STATS_URL);
				// Args beyond the nine names are ignored, and fewer args give a shorter query. For
				// example, ("5","7") gives ".../stats?partner=5&owner=7".
				for(int n=0; n<STATS_PARAMS.length && n<args.length; n++)
					url.append(n == 0 ? "?" : "&").append(STATS_PARAMS[n]).append("=").append(Utils.encodeString(args[n]));
				// Only the response code matters; the body is never read.
				open(url.toString()).disconnect();
				break;
			default:
				// TASK_GET_PLAYLIST and TASK_GET_VIDEO end up here.
				throw new Exception("no service for this task");
		}
	}

	/**
	 * Reads the config JSON (the "Player", "Partner", "Playlist", "Video" and "Ad" keys). Player and
	 * Partner are required.
	 */
	private static void loadConfig(JSONObject config, Bundle result) throws Exception
	{
		// getJSONObject throws when "Player" or "Partner" is missing, which fails the task. The
		// other keys are optional.
		result.putParcelable("Player", new PlayerVO(config.getJSONObject("Player")));
		result.putParcelable("Partner", new PartnerVO(config.getJSONObject("Partner")));

		JSONObject playlistJSON = config.optJSONObject("Playlist");
		if(playlistJSON != null) result.putParcelable("Playlist", new PlaylistVO(playlistJSON));

		// "Videos" and "Ads" are always put, as empty lists when the config has none.
		ArrayList<VideoVO> videos = new ArrayList<VideoVO>();
		JSONArray videosJSON = config.optJSONArray("Video");
		for(int n=0; videosJSON != null && n<videosJSON.length(); n++)
			videos.add(new VideoVO(videosJSON.getJSONObject(n)));
		result.putParcelableArrayList("Videos", videos);

		ArrayList<AdVO> ads = new ArrayList<AdVO>();
		JSONArray adsJSON = config.optJSONArray("Ad");
		for(int n=0; adsJSON != null && n<adsJSON.length(); n++)
			ads.add(new AdVO(adsJSON.getJSONObject(n), AdVO.TYPE_PROGRAM));
		result.putParcelableArrayList("Ads", ads);
	}

	/**
	 * A GET that must answer 200; the caller reads and disconnects it.
	 */
	private static HttpURLConnection open(String url) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Connect and read each wait at most 15 s. A timeout throws and fails the task.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		// This call sends the request.
		int code = connection.getResponseCode();
		if(code != HttpURLConnection.HTTP_OK)
		{
			connection.disconnect();
			// The query is left out: log listeners match words such as "adError" in messages.
			throw new Exception("HTTP " + code + " from " + connection.getURL().getHost() + connection.getURL().getPath());
		}
		return connection;
	}
}
