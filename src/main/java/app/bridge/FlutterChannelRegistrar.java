package app.bridge;

import com.idlefish.flutterboost.FlutterBoost;
import com.zaltatro.shanbao.channel.ChannelFileOperateKt;
import com.zaltatro.shanbao.channel.ChannelMainProjectKt;
import com.zaltatro.shanbao.channel.ChannelNameLoginKt;
import com.zaltatro.shanbao.channel.ChannelNameMediaKt;
import com.zaltatro.shanbao.channel.ChannelNameMpcKt;
import com.zaltatro.shanbao.channel.ChannelNameNatKt;
import com.zaltatro.shanbao.channel.ChannelNameNetworkKt;
import com.zaltatro.shanbao.channel.ChannelNamePageNavigationKt;
import com.zaltatro.shanbao.channel.ChannelNameReportKt;
import com.zaltatro.shanbao.channel.ChannelNameSystemOperateKt;

public final class FlutterChannelRegistrar implements FlutterBoost.BoostLifecycleListener {

    @Override
    public void beforeCreateEngine() {
    }

    /**
     * Registers every native channel each time an engine is created. A channel not listed here is
     * not registered by this listener. The other lifecycle callbacks do nothing.
     */
    @Override
    public void onEngineCreated() {
        ChannelMainProjectKt.mainProjectChannel();
        ChannelNameMpcKt.channelNameMpc();
        ChannelNameLoginKt.channelNameLogin();
        ChannelNameMediaKt.channelNameMedia();
        ChannelNameNatKt.channelNameNat();
        ChannelNamePageNavigationKt.channelNamePageNavigation();
        ChannelNameNetworkKt.channelNameNetworkStatus();
        ChannelFileOperateKt.channelFileOperate();
        ChannelNameSystemOperateKt.channelFileSystemOperate();
        ChannelNameReportKt.channelNameReport();

    }

    @Override
    public void onPluginsRegistered() {
    }

    @Override
    public void onEngineDestroy() {

    }
}
