package com.studio.autoupdate;

import app.autoupdate.core.DefaultDownloadConfig;
import app.autoupdate.core.DefaultDownloadDao;
import download.DownloadConfig;
import download.DownloadDao;

public class DownloadService extends app.autoupdate.core.DownloadService {
    /**
     * Supplies the core service with the default config and DAO, both built on this service's base
     * context.
     */
    @Override
    public DownloadConfig createConfig() {
        return new DefaultDownloadConfig(getBaseContext());
    }

    @Override
    public DownloadDao createDao() {
        return new DefaultDownloadDao(getBaseContext());
    }
}
