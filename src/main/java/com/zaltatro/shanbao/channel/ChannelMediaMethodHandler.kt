/*
 * Routes media calls arriving from Dart by method name: image selection gets only the reply
 * handle, while image upload also gets the call for its arguments.
 */
package com.zaltatro.shanbao.channel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object ChannelMediaMethodHandler :
    MethodChannel.MethodCallHandler {
    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result
    ) {

        when (call.method) {
            ChannelMediaMethod.SELECT_IMAGE.method -> selectImage(
                result
            )
            ChannelMediaMethod.UPLOAD_IMAGE.method -> uploadImage(
                call,
                result
            )
        }
    }
}
