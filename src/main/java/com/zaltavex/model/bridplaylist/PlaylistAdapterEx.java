/*
 * Draws a list of VideoVO items as rows, each showing a thumbnail loaded through Glide, the title
 * and the duration. The row at currentPosition gets the highlight colour and every other row is
 * transparent. The constructor takes the starting highlighted index and setCurrentVideo moves it.
 * setCurrentVideo only changes the stored index, so rows already on screen keep their old colour
 * until the list view asks getView for them again.
 */
package com.zaltavex.model.bridplaylist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltavex.R;

import java.util.ArrayList;

import tv.brid.sdk.model.vos.VideoVO;

public class PlaylistAdapterEx extends ArrayAdapter {

    private Context context;
    private ArrayList<VideoVO> videos;
    private int activeBackgroundColor;
    private int currentPosition;
    private static final int rowLayoutId = R.layout.row_playlist_item;

    public PlaylistAdapterEx(Context context, ArrayList<VideoVO> videos, int currentPosition){
        super(context, rowLayoutId, videos);
        this.videos = videos;
        this.context = context;
        this.currentPosition = currentPosition;
        // The colour is resolved once here, so every row built later uses this same value.
        activeBackgroundColor = context.getResources().getColor(R.color.playListActiveBackground);
    }

    public void setCurrentVideo(int position) {
        this.currentPosition = position;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and the recycled convertView is ignored. Because of
        // this, a duration label hidden on one row can never carry over to another, and nothing
        // resets its visibility.
        convertView = LayoutInflater.from(getContext()).inflate(rowLayoutId, parent, false);

        // set as active if current position is equal to position
        convertView.findViewById(R.id.playlistItem).setBackgroundColor(position == currentPosition ? activeBackgroundColor : Color.TRANSPARENT);

        ImageView videoImage = (ImageView)convertView.findViewById(R.id.imgVideo);
        TextView videoTitle = (TextView)convertView.findViewById(R.id.txtVideo);
        TextView videoDuration = (TextView)convertView.findViewById(R.id.txtVideoDuration);

        Glide.with(context).load(videos.get(position).getThumbnail()).into(videoImage);
        videoTitle.setText(videos.get(position).name);

        // A duration of exactly "00:00" hides the label; other zero spellings such as "0:00" stay
        // visible.
        if (videos.get(position).getDuration().contentEquals("00:00")){
            videoDuration.setVisibility(View.GONE);
        }

        // The text is set even when the label was just hidden. Because getDuration is already
        // dereferenced at the check above, a null duration throws NullPointerException before this
        // line.
        videoDuration.setText(videos.get(position).getDuration());

        return convertView;
    }
}
