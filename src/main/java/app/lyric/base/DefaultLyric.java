/*
 * Holds one public static string that any code may read or reassign.
 */
package app.lyric.base;

public class DefaultLyric {
    public static String text = "示例音乐，传播好音乐";
}
