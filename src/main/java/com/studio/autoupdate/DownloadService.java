/*
 * Supplies the base download service with a config and a DAO, each built from this service's base
 * context.
 */
package com.studio.autoupdate;

import download.DownloadConfig;
import download.DownloadDao;

public class DownloadService extends download.DownloadService {
    @Override
    public DownloadConfig createConfig() {
        return new DownloadConfig(getBaseContext());
    }

    @Override
    public DownloadDao createDao() {
        return new DownloadDao(getBaseContext());
    }
}
