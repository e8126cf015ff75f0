package com.zaltatro.shanbao.network.expression.result

/**
 * One move of the singer: action is the pose sent to the renderer, held for duration
 * milliseconds after a fade of fadeTime milliseconds.
 */
class SingerAction(
    var action: Map<String, Any>? = null,
    var fadeTime: Int = 0,
    var duration: Long = 0
)
