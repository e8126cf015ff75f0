package com.app.common.log;

/**
 * The media engine's logger under the name EffectInstanceCreator uses: base.android.common.log.Logger.
 */
public class Logger extends base.android.common.log.Logger {
}
