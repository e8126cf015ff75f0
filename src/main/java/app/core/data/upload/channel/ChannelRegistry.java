package app.core.data.upload.channel;

import java.util.HashMap;
import java.util.Map;

import app.core.data.worker.UploadRequest;
import app.core.sdk.config.SdkConfig;
import app.storage.StorageConfig;

/**
 * The upload channels of the BI SDK by id (ConfigProvider registers them); "1" sends events to the
 * backend's bi/ endpoints.
 */
public final class ChannelRegistry {

    public static final Map<String, Channel> channels = new HashMap<>();

    private ChannelRegistry() {
    }

    public static final class Channel {

        public final Builder builder;

        public Channel(String path) {
            builder = new Builder(path);
        }
    }

    public static final class Builder {

        private final String path;

        Builder(String path) {
            this.path = path;
        }

        /** An upload of the event code with its parameters and the SDK's app id. */
        public UploadRequest build(String code, Map<String, String> params) {
            Map<String, String> all = new HashMap<>(params);
            if (SdkConfig.appId != null) {
                all.put("appid", SdkConfig.appId);
            }
            return new UploadRequest(StorageConfig.baseUrl + path + code, all);
        }
    }
}
