/*
 * Holds default log tag values and builds a "method(file:line)" string for a chosen frame of a
 * fresh stack trace.
 */
package com.zaltatro.shanbao.uitls

public var TAG = "shanbao"
public var space = "->"
fun log(msg: String, level: LogLevel = LogLevel.Debug, tag: String = TAG) {

}

fun log(msg: String, tr: Throwable, level: LogLevel = LogLevel.Debug, tag: String = TAG) {

}

val trace: String get() = trace(4)

fun trace(i: Int): String = Throwable().stackTrace[i].run { "$methodName($fileName:$lineNumber)" }
