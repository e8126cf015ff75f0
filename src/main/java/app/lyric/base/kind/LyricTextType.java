/*
 * Three kinds of lyric row: original text, translation and transliteration.
 */
package app.lyric.base.kind;

public enum LyricTextType {
    Origin,// 原文类型
    Translation,
    Transliteration
}
