package com.zaltatro.shanbao.uitls

/** Level of a log line (LogUtils.log). */
enum class LogLevel {
    Debug
}
