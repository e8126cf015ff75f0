package unnamed

import android.view.View
import app.core.data.upload.channel.ChannelRegistry
import app.core.data.worker.MessageSender
import app.core.data.worker.SendTask
import app.model.Record
import app.stats.TrackingEvents
import com.google.gson.Gson
import com.zaltatro.shanbao.JniBridgeJava
import com.zaltatro.shanbao.MainActivity
import com.zaltatro.shanbao.PageRouter
import com.zaltatro.shanbao.datareport.MyTraceTask
import com.zaltatro.shanbao.muiscplayer.MediaPlayerManager
import com.zaltatro.shanbao.network.expression.ExpressionApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The home screen's buttons that take an argument: 0 create, 1 song menu and 2 mine open their
 * Flutter page with the params map (create and mine report their BI click first); 3 plays or
 * pauses the shared player (the Gson is the screen's).
 */
class HomeClickListener(private val type: Int, private val activity: MainActivity, private val arg: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                report(TrackingEvents.CLICK_20002)
                PageRouter.openPageByUrl(activity, PageRouter.FLUTTER_SEARCH_HOME_PAGE_URL, arg as Map<*, *>)
            }
            1 -> PageRouter.openPageByUrl(activity, PageRouter.FLUTTER_SONG_MENU_PAGE_URL, arg as Map<*, *>)
            2 -> {
                report(TrackingEvents.CLICK_20004)
                PageRouter.openPageByUrl(activity, PageRouter.FLUTTER_MINE_PAGE_URL, arg as Map<*, *>)
            }
            3 -> {
                val player = MediaPlayerManager.instance
                // The home screen follows the player from its first use, so its play icon changes.
                player.addOnMusicPlayListener(activity)
                if (player.isPlaying()) player.pausePlayer() else player.startPlayer()
            }
        }
    }

    /** Sends the home page's BI event through the SDK's sender, as the other screens do. */
    private fun report(record: Record) {
        val data = HashMap<String, String>()
        data["data"] = MyTraceTask(HashMap(), record).toJson()
        val sender = MessageSender.INSTANCE
        sender.handler.post(SendTask(sender, ChannelRegistry.channels["1"]!!.builder.build("10033", data)))
    }
}

/**
 * The home screen's two text buttons: 0 ("http") fetches the singer's expression over HTTP and
 * shows it on the singer; 1 ("test") opens the native test page.
 */
class HomeTestClickListener(private val type: Int, private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> GlobalScope.launch(Dispatchers.Main) {
                JniBridgeJava.nativeModelExpressionJson(Gson().toJson(ExpressionApi().getMouthAction()))
            }
            1 -> PageRouter.openPageByUrl(activity, PageRouter.NATIVE_PAGE_URL, HashMap<String, Any>())
        }
    }
}
