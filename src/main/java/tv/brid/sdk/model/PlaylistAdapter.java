/*
 * Builds one list row per video and highlights the row at the active index with a colour from
 * resources. getView inflates a fresh row on each call and fills in the thumbnail, name and
 * duration from the same list that was handed to the superclass. The caller moves the highlight
 * with setCurrentVideo.
 */
package tv.brid.sdk.model;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tv.brid.sdk.R;
import tv.brid.sdk.base.Image;
import tv.brid.sdk.model.vos.VideoVO;

public class PlaylistAdapter extends ArrayAdapter
{	
	private ArrayList<VideoVO> videos;
	/**
	 * Row position to highlight; a value outside the list's range leaves every row transparent.
	 */
	private int activeIndex;
	private int activeColor;
	private static final int rowLayoutId = R.layout.row_playlist_item;
	
	public PlaylistAdapter(Context context, ArrayList<VideoVO> videos, int activeIndex)
	{
        super(context, rowLayoutId, videos);
        this.videos = videos;
        this.activeIndex = activeIndex;
        this.activeColor = context.getResources().getColor(R.color.playListActiveBackground);
    }
	
	 public int getCount()
	 {
	    return super.getCount();
	 }
	
	 public View getView(int position, View convertView, ViewGroup parent)
	 {
		// convertView is not reused, so every call inflates a new row.
		convertView = LayoutInflater.from(getContext()).inflate(rowLayoutId, parent, false);
	
		// Inactive rows show no background.
		convertView.findViewById(R.id.playlistItem).setBackgroundColor((position == activeIndex) ? activeColor : Color.TRANSPARENT);
		
	    ImageView imgVideo = (ImageView) convertView.findViewById(R.id.imgVideo);
	    TextView txtVideo = (TextView) convertView.findViewById(R.id.txtVideo);
	    TextView txtVideoDuration = (TextView) convertView.findViewById(R.id.txtVideoDuration);
	    
	    Image.loadToView(videos.get(position).getThumbnail(), imgVideo);
	    txtVideo.setText(videos.get(position).name);
	    txtVideoDuration.setText(videos.get(position).getDuration());
	     
	    return convertView;
	}
	
	/**
	 * Only stores the index; rows already on screen keep their colours until getView runs for them
	 * again.
	 */
	public void setCurrentVideo(int activeIndex)
	{
		this.activeIndex = activeIndex;
	}
}
