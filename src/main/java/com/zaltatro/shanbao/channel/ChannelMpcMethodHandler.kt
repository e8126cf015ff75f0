/*
 * Routes music-player calls from Dart by method name to playMusic, pauseMusic or playMusicList,
 * each getting the full call and the reply handle; a method name matching none of them does
 * nothing.
 */
package com.zaltatro.shanbao.channel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object ChannelMpcMethodHandler :
    MethodChannel.MethodCallHandler {
    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result
    ) {

        when (call.method) {

            ChannelMpcMethod.PLAY_MUSIC.method -> playMusic(
                call,
                result
            )
            ChannelMpcMethod.PAUSE_MUSIC.method -> pauseMusic(
                call,
                result
            )
            ChannelMpcMethod.PLAY_MUSIC_LIST.method -> playMusicList(
                call,
                result
            )
        }
    }
}
