/*
 * Registers the music-player channel and turns its calls into actions on the shared
 * MediaPlayerManager instance. Song data comes from Dart either as a JSON string holding a list or
 * as a single map, and Gson maps both onto SongModel. playMusicList also opens PlayActivity on the
 * selected song, starting it from the application context.
 */
package com.zaltatro.shanbao.channel

import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.idlefish.flutterboost.FlutterBoost
import com.zaltatro.shanbao.App
import com.zaltatro.shanbao.model.SongModel
import com.zaltatro.shanbao.muiscplayer.MediaPlayerManager
import com.zaltatro.shanbao.play.PlayActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

fun channelNameMpc() {

    val channelName =
        ChannelName.CHANNEL_NAME_MPC.channelName

    MethodChannel(
        FlutterBoost.instance().engineProvider().dartExecutor,
        channelName
    ).setMethodCallHandler(ChannelMpcMethodHandler)
}

/**
 * Loads the whole list into the player starting at position, which defaults to 0, then opens the
 * player screen on that same song.
 */
fun playMusicList(
    call: MethodCall,
    result: MethodChannel.Result
) {
    val songInfos = call.argument<String>(
        "songInfos"
    )

    val position = call.argument<Int>(
        "position"
    )

    Log.e(
        "songInfos",
        songInfos.toString()
    )

    // TypeToken keeps the generic List type that Gson needs to build SongModel elements.
    val type =
        object :
            TypeToken<List<SongModel?>?>() {}.type

    val songModels: List<SongModel> =
        Gson().fromJson(songInfos.toString(), type)

    // Songs that carry a lyric take their opusId as id; all others keep the id they arrived with.
    for (index in songModels.indices) {

        if (songModels[index].lyric != null) {

            songModels[index].id =
                songModels[index].opusId
        }
    }

    MediaPlayerManager
        .instance
        .addSongListToPlayList(
            songModels,
            if (position == null) 0 else position
        )

    val intent =
        Intent(
            FlutterBoost.instance().currentActivity(),
            PlayActivity::class.java,
        )

    // The position must be a valid index; for example, position 2 with a three-song list passes
    // the third song.
    intent.putExtra("SONG_MODEL", songModels[if (position == null) 0 else position])

    // NEW_TASK is needed because the activity is started from the application context, not from an
    // activity.
    intent.addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK
    )

    App.application?.startActivity(
        intent
    )
}

/**
 * Pauses the shared player; songInfo is only read and logged and does not choose what is paused.
 */
fun pauseMusic(
    call: MethodCall,
    result: MethodChannel.Result
) {

    try {

        val songInfo = call.argument<HashMap<String, Any>>(
            "songInfo"
        )

        Log.e(
            "songInfo",
            songInfo.toString()
        )

        MediaPlayerManager
            .instance
            .pausePlayer()

    } catch (e: Exception) {

        Log.e(
            "e----",
            e.toString()
        )
    }
}

/**
 * The map is written back to JSON and parsed as SongModel, so its keys must match SongModel's
 * field names.
 */
fun playMusic(
    call: MethodCall,
    result: MethodChannel.Result
) {

    try {

        val songInfo = call.argument<HashMap<String, Any>>(
            "songInfo"
        )

        Log.e(
            "songInfo",
            songInfo.toString()
        )

        val gson = Gson()

        val songModel =
            gson.fromJson(
                gson.toJson(songInfo),
                SongModel::class.java
            )

        MediaPlayerManager
            .instance
            .playSong(songModel)
    } catch (e: Exception) {

        Log.e(
            "e----",
            e.toString()
        )
    }
}
