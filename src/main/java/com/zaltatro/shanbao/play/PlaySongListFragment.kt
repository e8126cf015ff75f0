/*
 * Shows the player's play list as a panel that highlights the current song and lets the user pick,
 * remove or clear songs. The song list, the current song and the play mode are all read from
 * MediaPlayerManager.instance. The fragment registers itself as that manager's listener in
 * initView and unregisters in onDestroyView, so song changes move the highlight only while the
 * view exists. Picks and removals update the list and header here, then go to the outer listener
 * set through setOnPlaySongListItemClickListener; until that listener is set, they reach no one
 * outside.
 */
package com.zaltatro.shanbao.play

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.core.ui.base.BaseFragment
import app.ui.dialog.DeleteSongDialog

import com.zaltatro.common.player.kugouplayer.PlayController
import com.zaltatro.shanbao.model.SongModel
import com.zaltatro.shanbao.muiscplayer.MediaPlayerManager
import com.zaltatro.shanbao.muiscplayer.inter.OnMediaPlayerListener
import com.zaltatro.shanbao.play.adapter.PlaySongListAdapter
import com.zaltatro.shanbao.uitls.isNetWorkConnected
import com.zaltatro.shanbao.uitls.ToastKt.toast
import com.zaltatro.virtualsinger.R

class PlaySongListFragment : BaseFragment(), OnMediaPlayerListener, PlaySongListAdapter.OnPlaySongListItemClickListener {

    /**
     * Assigned in initView before this fragment registers as a player listener, so onChangeMusic
     * always finds it set.
     */
    lateinit var adapter: PlaySongListAdapter
    override val layoutId: Int
        get() = R.layout.fragment_play_song_list

    override fun initView() {
        val rvPlaySongList = view!!.findViewById<RecyclerView>(R.id.rv_play_song_list)
        rvPlaySongList.layoutManager = LinearLayoutManager(activity)
        adapter = PlaySongListAdapter(MediaPlayerManager.instance.getSongPlayList())
        rvPlaySongList.adapter = adapter
        // Marks the current song's id so the adapter can highlight its row.
        adapter.setPlaySongId(MediaPlayerManager.instance.getCurrentPlaySongModel().id)
        adapter.setOnPlaySongListItemClickListener(this)
        MediaPlayerManager.instance.addOnMusicPlayListener(this)
        val tvPlaySongCount = view!!.findViewById<TextView>(R.id.tv_play_song_count)
        // Starts as the order-mode text. The when below overwrites it for the three known modes,
        // so any other playMode keeps this text and the layout's own icon.
        tvPlaySongCount.text = "顺序播放(${MediaPlayerManager.instance.getSongPlayList().size})"
        val ivClearSongList = view!!.findViewById<ImageView>(R.id.iv_clear_song_list)
        // Clearing asks for confirmation first. On confirm, the manager's list is emptied, the
        // dialog is dismissed and the host activity finishes, so the panel is not left showing an
        // empty list.
        ivClearSongList.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.let {
                    val dialog = DeleteSongDialog(it)
                    dialog.titleText.text = "确定要清空播放列表吗？"
                    dialog.show()
                    dialog.listener = object : DeleteSongDialog.Listener {
                        override fun onConfirmClick() {
                            MediaPlayerManager.instance.clearPlaySongList()
                            dialog.dismiss()
                            activity?.finish()
                        }
                    }
                }
            }
        })
        // Each mode sets its own icon and header label, followed by the song count, e.g.
        // SINGLE_MODE with 3 songs shows "单曲循环(3)". The same block is repeated after a removal, so
        // the two copies must be changed together.
        when (MediaPlayerManager.instance.playMode) {
            MediaPlayerManager.instance.CIRCLE_MODE -> {
                view!!.findViewById<ImageView>(R.id.iv_play_song_list_mode_order)
                        .setImageResource(R.drawable.icon_play_song_list_mode_order)
                view!!.findViewById<TextView>(R.id.tv_play_song_count).text =
                        "顺序播放(${MediaPlayerManager.instance.getSongPlayList().size})"
            }
            MediaPlayerManager.instance.SINGLE_MODE -> {
                view!!.findViewById<ImageView>(R.id.iv_play_song_list_mode_order)
                        .setImageResource(R.drawable.icon_play_song_list_mode_single)
                view!!.findViewById<TextView>(R.id.tv_play_song_count).text =
                        "单曲循环(${MediaPlayerManager.instance.getSongPlayList().size})"
            }
            MediaPlayerManager.instance.RANDOM_MODE -> {
                view!!.findViewById<ImageView>(R.id.iv_play_song_list_mode_order)
                        .setImageResource(R.drawable.icon_play_song_list_mode_random)
                view!!.findViewById<TextView>(R.id.tv_play_song_count).text =
                        "随机播放(${MediaPlayerManager.instance.getSongPlayList().size})"
            }
        }
    }

    override fun onBufferingUpdate(percent: Int) {
    }

    /**
     * Ignores songModel and asks the manager for the current song, so the highlight follows the
     * manager's state.
     */
    override fun onChangeMusic(songModel: SongModel) {
        adapter.setPlaySongId(MediaPlayerManager.instance.getCurrentPlaySongModel().id)
    }

    override fun onCompleted() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // initView registers again when the panel is shown next.
        MediaPlayerManager.instance.removeOnMusicPlayListener(this)
    }

    /**
     * Tells the outer listener the panel has closed, after the base class has handled the dismiss.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onPlaySongListItemClickListener?.onPlaySongListDismiss()
    }

    override fun onError(controller: PlayController?, what: Int, extra: Int) {
    }

    override fun onPauseMusic() {
    }

    /**
     * Only an explicit false from the network check blocks the pick. If activity is null, the
     * check gives null, null == false is false, and the pick goes ahead. The highlight is moved
     * here, while isDelete=false lets the outer listener do the actual song change.
     */
    override fun onPlaySongListItemClick(songModel: SongModel, position: Int) {
        if (activity?.let { isNetWorkConnected(it) } == false) {
            toast("无网络连接")
        } else {
            adapter.playSongId = songModel.id
            adapter.notifyDataSetChanged()
            onPlaySongListItemClickListener?.onPlaySongListItemChange(false, songModel)
        }
    }

    /**
     * Removal uses the same network check, then removes the song from the manager before anything
     * else reads the list.
     */
    override fun onPlaySongListItemRemoveClick(songModel: SongModel, position: Int) {
        if (activity?.let { isNetWorkConnected(it) } == false) {
            toast("无网络连接")
        } else {
            MediaPlayerManager.instance.removeSongFromPlayList(songModel)
            // If that was the last song, the host activity finishes and the outer listener gets no
            // change event.
            if (MediaPlayerManager.instance.getSongPlayList().isEmpty()) {
                activity?.finish()
            } else {
                // Reloads the adapter from the shortened list, so the rows and the header count
                // match after the removal.
                adapter.setData(MediaPlayerManager.instance.getSongPlayList())
                toast("已将${songModel.songName}移除")
                when (MediaPlayerManager.instance.playMode) {
                    MediaPlayerManager.instance.CIRCLE_MODE -> {
                        view!!.findViewById<ImageView>(R.id.iv_play_song_list_mode_order)
                                .setImageResource(R.drawable.icon_play_song_list_mode_order)
                        view!!.findViewById<TextView>(R.id.tv_play_song_count).text =
                                "顺序播放(${MediaPlayerManager.instance.getSongPlayList().size})"
                    }
                    MediaPlayerManager.instance.SINGLE_MODE -> {
                        view!!.findViewById<ImageView>(R.id.iv_play_song_list_mode_order)
                                .setImageResource(R.drawable.icon_play_song_list_mode_single)
                        view!!.findViewById<TextView>(R.id.tv_play_song_count).text =
                                "单曲循环(${MediaPlayerManager.instance.getSongPlayList().size})"
                    }
                    MediaPlayerManager.instance.RANDOM_MODE -> {
                        view!!.findViewById<ImageView>(R.id.iv_play_song_list_mode_order)
                                .setImageResource(R.drawable.icon_play_song_list_mode_random)
                        view!!.findViewById<TextView>(R.id.tv_play_song_count).text =
                                "随机播放(${MediaPlayerManager.instance.getSongPlayList().size})"
                    }
                }
                // Called only after the list and header are updated, with isDelete=true, so the
                // outer listener sees the list without the removed song.
                onPlaySongListItemClickListener?.onPlaySongListItemChange(true, songModel)
            }
        }

    }


    override fun onStartMusic() {
    }

    override fun onStopPlayer() {
    }

    override fun onUpdateProgress(songId: Long, duration: Int, position: Int) {
    }

    /**
     * Null until setOnPlaySongListItemClickListener runs; the ?. calls then drop dismiss and
     * change events.
     */
    private var onPlaySongListItemClickListener: OnPlaySongListItemClickListener? = null

    fun setOnPlaySongListItemClickListener(onPlaySongListItemClickListener: OnPlaySongListItemClickListener) {
        this.onPlaySongListItemClickListener = onPlaySongListItemClickListener
    }

    interface OnPlaySongListItemClickListener {
        fun onPlaySongListDismiss()
        /**
         * isDelete defaults to false, so callers that omit it report an ordinary pick.
         */
        fun onPlaySongListItemChange(isDelete: Boolean = false, currentSong: SongModel)
    }
}
