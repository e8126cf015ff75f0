/*
 * RecyclerView adapter for the play queue: each row shows its 1-based index, song name and singer,
 * plus a delete button. The row whose song id equals playSongId is drawn in red, and while the
 * MediaPlayerManager singleton reports playing it also shows an animated GIF indicator. setData
 * swaps the list and reads the current song id from the player, while setPlaySongId moves only the
 * highlight; both rebind every row. Taps go through ItemClickListener objects that read
 * songModelList and the listener field directly.
 */
package com.zaltatro.shanbao.play.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.lifecycle.holder.ItemViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

import com.zaltatro.shanbao.model.SongModel;
import com.zaltatro.shanbao.muiscplayer.MediaPlayerManager;
import com.zaltatro.virtualsinger.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PlaySongListAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    /**
     * The constructor does not check for null, but getItemCount calls size on this list, so it
     * must be non-null.
     */
    public List<? extends SongModel> songModelList ;
    public OnPlaySongListItemClickListener onPlaySongListItemClickListener ;
    /**
     * Starts at 0 until setData or setPlaySongId assigns it, so until then a song whose id is 0 is
     * treated as the current one.
     */
    public int playSongId;

    public PlaySongListAdapter(List<? extends SongModel> songModels) {
        this.songModelList = songModels ;
    }

    @Override
    public int getItemCount() {
        return songModelList.size();
    }



    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        if (playSongId == songModelList.get(position).getId()){
            ImageView imageView = itemViewHolder.findView(R.id.iv_playing);
            // The playing state is read only at bind time, so the indicator shows the player's
            // state as of the last rebind.
            boolean isPlaying = MediaPlayerManager.Companion.getInstance().isPlaying();
            if (isPlaying){
                itemViewHolder.setVisible(R.id.iv_playing,true);
                Intrinsics.checkNotNullExpressionValue(imageView, "playingIv");
                RequestManager requestManager = Glide.with(imageView.getContext());
                RequestBuilder<GifDrawable> requestBuilder = requestManager.asGif();
                requestBuilder = requestBuilder.load(R.drawable.icon_play_playing);
                Key signature = com.bumptech.glide.signature.AndroidResourceSignature.obtain(imageView.getContext());
                // The static play icon shows as a placeholder until the GIF has loaded.
                requestBuilder.apply(new RequestOptions().signature(signature)).placeholder(R.drawable.icon_play).into(imageView);
            }else {
                itemViewHolder.setVisible(R.id.iv_playing,false);
            }
            TextView songNameText = (TextView) itemViewHolder.findView(R.id.tv_play_song_name);
            Intrinsics.checkNotNullExpressionValue(songNameText, "tv_play_song_name");
            // The selected state and focus are set only on the current row's name view.
            songNameText.setSelected(true);
            songNameText.requestFocus();
            ((TextView) itemViewHolder.findView(R.id.tv_play_song_name)).setTextColor(itemViewHolder.context.getResources().getColor(R.color.redTextColor));
        }else {
            // Both branches set visibility and colour because holders are recycled; without this,
            // a reused row would keep the red text or indicator from its earlier binding.
            itemViewHolder.setVisible(R.id.iv_playing,false);
            ((TextView) itemViewHolder.findView(R.id.tv_play_song_name)).setTextColor(itemViewHolder.context.getResources().getColor(R.color.blackTextColor));
        }
        // Position 0 shows "1", position 4 shows "5".
        itemViewHolder.setText(R.id.tv_play_song_index, String.valueOf(position+1)) ;
        itemViewHolder.setText(R.id.tv_play_song_name, songModelList.get(position).getSongName()) ;
        itemViewHolder.setText(R.id.tv_play_singer_name, songModelList.get(position).getSingerName()) ;

        // New listeners are made on every bind so that each one captures the position of this
        // binding.
        itemViewHolder.itemView.setOnClickListener(new ItemClickListener(0,position,this));

        itemViewHolder.findView(R.id.iv_delete).setOnClickListener(new ItemClickListener(1,position,this));

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_song_list_layout, parent, false);
        return new ItemViewHolder(parent.getContext(),view);
    }

    public final void setData(List<? extends SongModel> songModelList) {
        Intrinsics.checkNotNullParameter(songModelList, "songModelList");
        this.songModelList = songModelList;
        MediaPlayerManager instance = MediaPlayerManager.Companion.getInstance();
        // Reading the id from the player keeps the highlight on the song that is playing after the
        // list is replaced.
        this.playSongId = instance.getCurrentPlaySongId();
        notifyDataSetChanged() ;
    }



    public final void setOnPlaySongListItemClickListener(OnPlaySongListItemClickListener onPlaySongListItemClickListener) {
        Intrinsics.checkNotNullParameter(onPlaySongListItemClickListener, "onPlaySongListItemClickListener");
        this.onPlaySongListItemClickListener = onPlaySongListItemClickListener;
    }

    public final void setPlaySongId(int playSongId) {
        this.playSongId = playSongId;
        // Changing the id rebinds every row, not only the old and new highlighted ones.
        notifyDataSetChanged();
    }

    /**
     * Both callbacks get the song and its adapter position as they stand at the moment of the tap.
     */
    public interface OnPlaySongListItemClickListener {
        void onPlaySongListItemClick(SongModel songModel,int position);

        void onPlaySongListItemRemoveClick(SongModel songModel,int position);
    }
}
