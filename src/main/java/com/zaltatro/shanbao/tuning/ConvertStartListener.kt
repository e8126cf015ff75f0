/*
 * Starts a media conversion as soon as it reports prepared; a null converter is ignored.
 */
package com.zaltatro.shanbao.tuning

import com.zaltatro.common.player.kugouplayer.MediaConvert

object ConvertStartListener : MediaConvert.OnConvertPreparedListener {
    override fun onPrepared(mediaConvert: MediaConvert?) {
        mediaConvert?.start()
    }

}
