/*
 * Checks the ffmpeg argument arrays that FFMpegCmdUtil and VideoConvert build, and how each run's
 * outcome reaches their listeners. The shadows record the last argument array in
 * EngineShadows.lastArgs and replay ffmpegLog and ffmpegResult as the run's log line and exit
 * code. The default locale is switched to German (comma decimals) and later to Persian (other
 * digits), so any number formatted by locale would show up in the arguments. tearDown restores US
 * because the default locale is JVM-wide.
 */
package com.zaltatro.common.player.kugouplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ffmpeg commands the Java side builds, and how their results come back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EngineShadows.ShadowFFMpegCmdUtil.class, EngineShadows.ShadowVideoConvert.class})
public class FFMpegCmdUtilTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    // Synchronized because the convert callbacks can arrive on another thread while the test polls
    // the list.
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    private final FFMpegCmdUtil.LogListener listener = new FFMpegCmdUtil.LogListener() {
        public void onReceivedLogMessage(String msg) { results.add("log " + msg); }
        public void onSuccess(int code, int extra, String msg) { results.add("success " + code); }
        public void onError(int code, int extra, String msg) { results.add("error " + code); }
    };

    @Before
    public void setUp() {
        EngineShadows.reset();
        Locale.setDefault(Locale.GERMANY); // comma decimals must not reach ffmpeg
    }

    @After
    public void tearDown() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void cutBuildsLocaleFreeArgumentsAndRunsSynchronously() {
        String out = tmp.getRoot() + "/cut/out.m4a";
        EngineShadows.ffmpegLog = "size=1kB";
        // Milliseconds become seconds with three decimals and a dot: 1500 gives "1.500" and 2250
        // gives "2.250". Because the run is synchronous, the results are already there when the
        // call returns.
        assertEquals(0, FFMpegCmdUtil.doCut("/in.m4a", 1500, 2250, out, listener, true));
        assertEquals(Arrays.asList("ffmpeg", "-ss", "1.500", "-t", "2.250", "-i", "/in.m4a", "-acodec", "copy", "-y", out),
                Arrays.asList(EngineShadows.lastArgs));
        // The log line is relayed before success, and the exit code 0 is passed to onSuccess.
        assertEquals("[log size=1kB, success 0]", results.toString());
        // The output's missing parent directory "cut" is created before the run.
        assertTrue(new File(out).getParentFile().isDirectory());
    }

    @Test
    public void concatWritesItsListAndReportsAFailedRun() throws Exception {
        String txt = tmp.getRoot() + "/list.txt";
        // The shadow's exit code 3 becomes the return value and is reported through onError.
        EngineShadows.ffmpegResult = 3;
        assertEquals(3, FFMpegCmdUtil.doConcat(new String[]{"/a.m4a", "/it's.m4a"}, txt, tmp.getRoot() + "/o.m4a", listener, true));
        // Each input becomes a line "file '<path>'", and a single quote inside a path is written
        // as '\'' (close quote, escaped quote, reopen).
        assertEquals("file '/a.m4a'\nfile '/it'\\''s.m4a'\n", new String(Files.readAllBytes(new File(txt).toPath()), "UTF-8"));
        assertEquals("[error 3]", results.toString());
        // missing inputs are refused before anything runs
        assertEquals(-1, FFMpegCmdUtil.doCut("", 0, 0, "/o", listener, true));
        assertEquals(-1, FFMpegCmdUtil.doMerge("/pcm", null, "/o.mkv", 0f, listener, true));
        assertEquals(-2, FFMpegCmdUtil.doConcat(new String[]{"/a", ""}, txt, "/o", listener, true));
    }

    @Test
    public void lyricMovieWithOneLyricFadesItsAlpha() {
        FFMpegCmdUtil.LyricAndAlbumMovieParam param = new FFMpegCmdUtil.LyricAndAlbumMovieParam();
        param.videoSrcPath = "/bg.mp4";
        param.videoDestPath = tmp.getRoot() + "/movie.mp4";
        FFMpegCmdUtil.LyricPNGOverlay lyric = new FFMpegCmdUtil.LyricPNGOverlay();
        lyric.path = "/l0.png";
        lyric.startSecond = 1.5f;
        lyric.endSecond = 4f;
        lyric.x = lyric.y = "10";
        lyric.fadeInDuration = lyric.fadeOutDuration = 0.5f;
        param.lyricPNGOverlays = new FFMpegCmdUtil.LyricPNGOverlay[]{lyric};
        param.albumPNGOverlay = new FFMpegCmdUtil.AlbumPNGOverlay();
        param.albumPNGOverlay.path = "/album.png";
        param.albumPNGOverlay.x = param.albumPNGOverlay.y = "0";
        param.albumPNGOverlay.speed = 8;
        assertEquals(0, FFMpegCmdUtil.generateLyricAndAlbumMovie(param, listener));
        // The fade-in starts at startSecond, 1.5, for 0.5 s; the fade-out starts at endSecond
        // minus fadeOutDuration, 4 − 0.5 = 3.500. Speed 8 gives one full turn every 8 s. Input 0
        // is the background, 1 the lyric PNG and 2 the album PNG.
        assertEquals("[2:v]rotate=PI*2*t/8.000:c=0x00000000[ro];[0:v][ro]overlay=x=0:y=0:shortest=1[mainro];"
                + "[1:v]fade=alpha=1:t=in:st=1.5:d=0.500,fade=alpha=1:t=out:st=3.500:d=0.500[fade0];"
                + "[mainro][fade0]overlay=x=10:y=10:shortest=1[out]",
                EngineShadows.lastArgs[Arrays.asList(EngineShadows.lastArgs).indexOf("-filter_complex") + 1]);
    }

    @Test
    public void videoConvertReportsProgressThenCompletion() throws Exception {
        Locale.setDefault(new Locale("fa")); // Persian digits must not reach ffmpeg either
        VideoConvert convert = VideoConvert.create();
        convert.setOnVideoConvertListener((what, arg1, arg2, obj) -> results.add(what + "," + arg1 + "," + arg2));
        // A log time of 7.50 s against the 15 s range gives 50 percent progress.
        EngineShadows.ffmpegLog = "frame=9 time=00:00:07.50 bitrate=1";
        convert.startConvert(new VideoConvert.Param("/v.mp4", tmp.getRoot() + "/o.mp4", 61500, 76500));
        // Conversion runs off the test thread, so this polls up to two seconds for both callbacks.
        for (int i = 0; i < 100 && results.size() < 2; i++) Thread.sleep(20);
        // First a progress callback (what 3) carrying 50, then completion (what 1).
        assertEquals("[3,0,50, 1,0,0]", results.toString());
        // The start of 61500 ms is written as h:m:s "0:1:1.500", and the duration, 76500 − 61500,
        // as "15.000".
        assertEquals("0:1:1.500 15.000", EngineShadows.lastArgs[2] + " " + EngineShadows.lastArgs[4]);

        String[] convertArgs = EngineShadows.lastArgs;
        convert.startCut(new VideoConvert.Param("/v.mp4", tmp.getRoot() + "/cut.mp4", 3725500, 3730500));
        // startCut also runs off the test thread, so this waits until lastArgs has been replaced
        // by a new array.
        for (int i = 0; i < 100 && EngineShadows.lastArgs == convertArgs; i++) Thread.sleep(20);
        // 3725500 ms is 1 h 2 min 5.5 s, giving "1:2:5.500", and the 5000 ms range gives "5.000".
        assertEquals("1:2:5.500 5.000", EngineShadows.lastArgs[2] + " " + EngineShadows.lastArgs[4]);
    }
}
