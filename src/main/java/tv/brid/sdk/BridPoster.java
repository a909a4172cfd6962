package tv.brid.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tv.brid.sdk.base.Task;
import tv.brid.sdk.base.TaskListener;
import tv.brid.sdk.model.vos.PlayerVO;
import tv.brid.sdk.model.vos.VideoVO;

/**
 * <p>Creates a poster that can be shown instead of the full Brid.tv
 * player. The image used will be the first video's <em>image</em> property,
 * whether only a video or playlist is specified. The poster height follows
 * the player's aspect ratio.</p>
 *
 * <p>The poster will also listen for tap/click events and, upon user action,
 * dispatch a given listener callback for poster activation.</p>
 */
public class BridPoster implements TaskListener, View.OnClickListener {

    /**
     * Event fired when the poster is tapped/clicked.
     */
    public static final String EVENT_PLAY_CLICKED = "play_clicked";

    /**
     * Event fired when the URL for the poster image is obtained.
     */
    public static final String EVENT_POSTER_URL = "poster_url";

    // Views
    private FrameLayout container;
    private ImageView playButtonOverlay;
    private TextView titleView;
    private FrameLayout posterFrame;
    private ImageView posterImage;

    // Flags
    private boolean playButtonShown = true;

    // Property containers
    private PlayerVO player;
    private ArrayList<VideoVO> videos;

    // Listener
    private BridPosterListener listener;

    // Current selections
    private int playerId;
    private int playlistId;
    private int videoId;


    /**
     * Inflates the poster layout into the given container, replacing its
     * current content.
     *
     * @param context required Context
     * @param container required FrameLayout
     */
    public BridPoster(Context context, FrameLayout container) {
        this.container = container;

        // Empty container
        container.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout mainLayout = (FrameLayout) inflater.inflate(R.layout.brid_poster, null);

        // View listeners
        posterFrame = mainLayout.findViewById(R.id.exo_poster_frame);
        titleView = mainLayout.findViewById(R.id.exo_title);
        posterImage = mainLayout.findViewById(R.id.exo_poster);
        posterImage.setOnClickListener(this);
        playButtonOverlay = mainLayout.findViewById(R.id.exo_play_button_overlay);
        playButtonOverlay.setOnClickListener(this);

        this.container.addView(mainLayout);
    }

    /**
     * Keeps the player's aspect ratio.
     */
    private float computePosterHeight() {
        return posterFrame.getWidth() * player.height / player.width;
    }

    /**
     * Loads the poster for a playlist.
     *
     * @param playerId required Integer
     * @param playlistId required Integer
     */
    public void loadPlaylist(int playerId, int playlistId) {
        this.playerId = playerId;
        this.playlistId = playlistId;
        Task getPlaylistTask = new Task(this);
        getPlaylistTask.execute(Task.TASK_GET_PLAYLIST, String.valueOf(playerId), String.valueOf(playlistId));
    }

    /**
     * Loads the poster for a single video.
     *
     * @param playerId required Integer
     * @param videoId required Integer
     */
    public void loadVideo(int playerId, int videoId) {
        this.playerId = playerId;
        this.videoId = videoId;
        Task getVideoTask = new Task(this);
        getVideoTask.execute(Task.TASK_GET_VIDEO, String.valueOf(playerId), String.valueOf(videoId));
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("playerId", playerId);
            bundle.putInt("videoId", videoId);
            bundle.putInt("playlistId", playlistId);
            listener.onEvent(EVENT_PLAY_CLICKED, bundle);
        }
    }

    /**
     * Sets the provided listener for the play button activation.
     *
     * @param listener Listener; use null to remove the current listener.
     */
    public void setListener(BridPosterListener listener) {
        this.listener = listener;
    }

    /**
     * Sets whether the play button overlay is shown once the poster image
     * has been loaded.
     *
     * @param state play button visibility state
     */
    public void showPlayButton(boolean state) {
        this.playButtonShown = state;
    }

    /**
     * For internal use only.
     */
    @Override
    public void taskFailed(Bundle bundle) {
        // Ignore
    }

    /**
     * For internal use only.
     */
    @Override
    public void taskSuccess(Bundle bundle) {
        // Every task result routes here; the type key picks the branch.
        final String taskType = bundle.getString("BT_TASK_TYPE");

        switch (taskType) {
            case Task.TASK_GET_PLAYLIST:
            case Task.TASK_GET_VIDEO:
                ArrayList<VideoVO> loaded = bundle.getParcelableArrayList("Videos");
                // With no videos the old image, size, player and videos stay untouched and no
                // bitmap download starts.
                if (loaded != null && loaded.size() > 0) {
                    player = bundle.getParcelable("Player");
                    videos = loaded;
                    if (listener != null) {
                        Bundle data = new Bundle();
                        data.putString("url", videos.get(0).getImage());
                        listener.onEvent(EVENT_POSTER_URL, data);
                    }

                    // Get poster image via API thread
                    Task getBitmapTask = new Task(this);
                    getBitmapTask.execute(Task.TASK_DOWNLOAD_BITMAP, videos.get(0).getImage());

                    // Overlay will be made visible when the image will be loaded
                    posterImage.setImageDrawable(null);
                }
                break;

            // Relies on player and videos from the earlier playlist or video result; this download
            // is only started from that branch.
            case Task.TASK_DOWNLOAD_BITMAP:
                Bitmap bitmap = bundle.getParcelable("Bitmap");
                posterImage.setImageBitmap(bitmap);
                playButtonOverlay.setVisibility(playButtonShown ? View.VISIBLE : View.GONE);
                // The frame keeps its current width and takes a height derived from the player's
                // aspect ratio, so it must already be laid out with a nonzero width.
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(posterFrame.getWidth(), Math.round(computePosterHeight()));
                posterFrame.setLayoutParams(params);
                // The title is shown only when the player enables the title bar; otherwise it is
                // blanked.
                titleView.setText(player.titleBar ? videos.get(0).name : "");
                break;

            default:
                break;
        }
    }

    /**
     * Interface for communication between the poster and the BridSDK client.
     * Currently sent events are:
     *
     * <ul>
     * <li>{@code BridPoster.EVENT_PLAY_CLICKED} – bundle with the
     * playerId, videoId and playlistId values.</li>
     * <li>{@code BridPoster.EVENT_POSTER_URL} – bundle with the image
     * url under the "url" key.</li>
     * </ul>
     */
    public interface BridPosterListener {

        public void onEvent(String event, Bundle bundle);
    }
}
