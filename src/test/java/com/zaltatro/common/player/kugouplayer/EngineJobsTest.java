/*
 * Runs each engine job's Java side once under Robolectric, with EngineShadows standing in for the
 * native media probe, utils, recorder and echo engine. EngineShadows keeps static state, such as
 * the calls list and lastParam, which setUp resets; events collects listener callbacks as strings.
 * The mute checks use Robolectric's MediaExtractor and MediaCodec shadows, and the remote config
 * and HttpDataSource run against a loopback HttpServer. Callbacks that go through the main looper
 * are checked only after it has been idled.
 */
package com.zaltatro.common.player.kugouplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import okhttp3.ConnectionPool;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** One short run of each engine job through its Java side. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EngineShadows.ShadowMediaProbe.class, EngineShadows.ShadowMediaUtils.class,
        EngineShadows.ShadowRecordController.class, EngineShadows.ShadowEchoEngine.class})
public class EngineJobsTest {
    // A new temporary folder for each test, so file names like "tone.wav" never clash.
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The shadows' state is static and would otherwise carry calls and params from one test
        // into the next.
        EngineShadows.reset();
    }

    /** A one-second 8 kHz mono 16-bit silent WAV. */
    private File wav() throws Exception {
        File f = tmp.newFile("tone.wav");
        // 44 header bytes plus 16000 data bytes: 8000 samples a second times 2 bytes times one
        // second. The buffer starts zero-filled, so the samples are silent.
        ByteBuffer b = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8 (36 + 16000). The fmt chunk gives PCM format 1,
        // 1 channel, 8000 Hz, 16000 bytes a second, 2-byte frames and 16 bits.
        b.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(16000);
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }

    @Test
    public void probeDecodesTheEngineReplyAndFailsOnMissingOrRefusedFiles() throws Exception {
        // A real WAV probes as a success; the title and hifi flag are checked against what the
        // probe reports for it.
        MediaProbe probe = new MediaProbe(wav().getPath());
        assertEquals(MediaProbe.MediaProbe_Success, probe.mMediaProbeState);
        assertEquals("\u6b4c", probe.mTitle);
        assertTrue(probe.isHifiAudioFile());

        // A missing file gives NO_SUCH_FILE and leaves mMimetype unset.
        MediaProbe missing = new MediaProbe(tmp.getRoot() + "/none.wav");
        assertEquals(MediaProbe.MediaProbe_NO_SUCH_FILE, missing.mMediaProbeState);
        assertNull(missing.mMimetype);

        File unity = tmp.newFile("bundle");
        try (OutputStream out = new FileOutputStream(unity)) {
            out.write("UnityFS-data".getBytes());
        }
        // A file whose bytes start with "UnityFS" is refused with File_Analysis_Fail, even though
        // it exists.
        assertEquals(MediaProbe.MediaProbe_File_Analysis_Fail, new MediaProbe(unity.getPath()).mMediaProbeState);
    }

    @Test
    public void mediaInfoWithoutAnAudioTrack() {
        // For a path with no track, the track-null check is true, the mute check is false and no
        // info is returned.
        assertTrue(MediaInfo.CheckMVAudioTrackIsNull(tmp.getRoot() + "/none.mp4"));
        assertFalse(MediaInfo.CheckMVAudioIsMute(tmp.getRoot() + "/none.mp4"));
        assertNull(MediaInfo.getMvMediaInfo(tmp.getRoot() + "/none.mp4")); // the engine gave no info
        // The ffmpeg baseline value plus 512 still maps to AVCProfileBaseline, so that bit does
        // not change the profile chosen.
        assertEquals(MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline,
                MediaInfo.convertProfileH264toMediaCodec(MediaInfo.FF_PROFILE_H264_BASELINE + 512));
    }

    /** An audio track of the extractor stand-in at a new path, read in 500-byte frames. */
    private String audioTrack(String name, String mime, byte[] samples) {
        // The path need not exist: the extractor shadow matches tracks by the data source made
        // from this path.
        String path = tmp.getRoot() + "/" + name;
        MediaFormat format = MediaFormat.createAudioFormat(mime, 8000, 1);
        format.setLong(MediaFormat.KEY_DURATION, 1000000);
        // A 500-byte input cap splits 16000 sample bytes into 32 frames.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 500);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, samples);
        return path;
    }

    /** The call's result, or a failure after ten seconds instead of a hang (on daemon threads). */
    private static <T> T within10s(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Thread thread = new Thread(task);
        // A daemon thread cannot keep the JVM alive if the call hangs; on timeout get throws, but
        // the thread itself is not stopped.
        thread.setDaemon(true);
        thread.start();
        return task.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void muteCheckDecodesTheWholeTrack() throws Exception {
        byte[] tail = new byte[16000];
        // Only byte 15999, in the 32nd frame, is non-zero, so a check that stops early would
        // wrongly report silence.
        tail[15999] = 1; // sound in the last frame alone
        String silent = audioTrack("silent.m4a", "audio/raw", new byte[16000]);
        String sound = audioTrack("tail.m4a", "audio/raw", tail);
        assertTrue(within10s(() -> MediaInfo.CheckMVAudioIsMute(silent)));
        assertFalse(within10s(() -> MediaInfo.CheckMVAudioIsMute(sound)));
        // a listener slower than the extraction still gets every byte, then the end of stream
        MVTools tools = new MVTools();
        tools.setSourcePath(sound, 0);
        within10s(() -> {
            tools.CheckMVAudioIsMute(new MVTools.MVListener() {
                public void onError(int what, int extra, int appCode) {}
                public void onInfo(int what, int extra) {}
                public void onWriteSampleDate(byte[] byteBuf, int offset, int size, long pts, int flags) {
                    events.add(size + ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 ? " end" : ""));
                    // Parking 10 ms per frame makes the listener slower than extraction, so frames
                    // would be lost if the extractor did not wait for it.
                    LockSupport.parkNanos(10_000_000);
                }
            });
            return null;
        });
        // 33 callbacks: 32 data frames of 500 bytes, then a 0-byte frame flagged end of stream.
        assertEquals("33 frames, the last: 0 end", events.size() + " frames, the last: " + events.get(events.size() - 1));
        // a stream its decoder rejects ends the check as not decoded
        ShadowMediaCodec.addDecoder("audio/x-bad", new ShadowMediaCodec.CodecConfig(512, 512, (in, out) -> {
            throw new IllegalStateException("bad frame");
        }));
        String bad = audioTrack("bad.m4a", "audio/x-bad", new byte[16000]);
        // The instance check returns an int, -1 for a stream it could not decode, unboxed here
        // from the Integer result.
        assertEquals(-1, (int) within10s(() -> new MVTools().CheckMVAudioIsMute(bad)));
    }

    @Test
    public void videoDecoderGivesEachFrameItsOwnTime() {
        VideoDecoder decoder = new VideoDecoder();
        byte[] sps = {0x67}, pps = {0x68};
        assertTrue(decoder.createVideoDecoder(null, 16, 16, sps, pps));
        decoder.decode(new byte[]{0, 0, 0, 1, 0x65}, 5, 100);
        // Output lags one frame: decoding the frame at 200 hands back the one submitted at 100.
        assertEquals(100, decoder.decode(new byte[]{0, 0, 0, 1, 0x65}, 5, 200));
        decoder.release(); // the frame of 200 is dropped with the codec
        assertTrue(decoder.createVideoDecoder(null, 16, 16, sps, pps));
        // After recreating the decoder, the frame at 300 comes back as 300; a stale 200 here would
        // mean release had kept the old pending time.
        assertEquals(300, decoder.decode(new byte[]{0, 0, 0, 1, 0x65}, 5, 300));
    }

    @Test
    public void mergeOfTwoFilesReachesTheEngineAndReportsCompletion() {
        MediaMerge merge = new MediaMerge();
        ArrayList<FileSegment> segments = new ArrayList<>();
        segments.add(new FileSegment());
        segments.add(new FileSegment());
        merge.mergeSegmentFile("/inst.m4a", segments, "/mic.m4a", null, new MediaMerge.MergeSegmentListener() {
            public void onCompletion(MediaMerge m, int result) { events.add("done " + result); }
            public void onUpdate(MediaMerge m, int progress) { events.add("update " + progress); }
        });
        // The shadow records the instrument path, the segment count (2) and the mic path passed to
        // the engine.
        assertEquals("[merge /inst.m4a 2 /mic.m4a]", EngineShadows.calls.toString());
        WeakReference<MediaUtils> ref = new WeakReference<>(merge.mMediaUtils);
        // The engine reports through a weak reference to the MediaUtils the merge owns, first an
        // update at 40 and then completion with 0.
        MediaUtils.postEventFromNative(ref, MediaUtils.KUTILS_MERGE_EVENT, MediaMerge.KUTILS_MERGESEGMENT_UPDATE, 40);
        MediaUtils.postEventFromNative(ref, MediaUtils.KUTILS_MERGE_EVENT, MediaMerge.KUTILS_MERGE_SEGMENT_COMPLETE, 0);
        // The events are delivered through a main-looper handler, so nothing reaches the listener
        // until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[update 40, done 0]", events.toString());
    }

    @Test
    public void recordControllerPreparesStartsAndStops() {
        RecordController recorder = RecordController.create(context);
        recorder.setRecordType(RecordController.KPLAYER_FORMAT_M4A);
        recorder.setRecordPath("/acc.mp3", "/rec.m4a", 1);
        // lastParam is the parameter object the shadowed recorder received from setRecordPath.
        RecordController.RecordParam param = (RecordController.RecordParam) EngineShadows.lastParam;
        assertEquals("/acc.mp3 /rec.m4a true 1", param.accompany + " " + param.destpath + " " + param.needDenoise + " " + param.formattype);
        recorder.prepareAsync();
        RecordController.postEventFromNative(new WeakReference<>(recorder), 1, 0, 0); // prepared: starts by itself
        shadowOf(Looper.getMainLooper()).idle();
        recorder.stop();
        // Only start and stop are recorded: start came from the prepared event, not from the test.
        assertEquals("[start, stop]", EngineShadows.calls.toString());
    }

    @Test
    public void echoEngineInitAndMessages() {
        EchoEngine echo = EchoEngine.getInstance();
        echo.setOnEchoEngineListener((type, what, arg1, obj) -> events.add(type + "," + what + "," + arg1));
        echo.init(context);
        // init passes the three values shown to the engine.
        assertEquals("[echo init [44100, 2, 256]]", EngineShadows.calls.toString());
        EchoEngine.postEventFromNative(new WeakReference<>(echo), EchoEngine.ECHO_MSG_TYPE_ERR,
                EchoEngine.ECHO_MSG_ERR_TYPE_RECODER, EchoEngine.ECHO_MSG_ERR_REASON_PLAYER_NO_DATA, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The listener gets type, what and arg1, which are 0, 0 and -21 for these constants.
        assertEquals("[0,0,-21]", events.toString());
        assertNotNull(VideoSplit.create());
    }

    @Test
    public void remoteConfigAndHttpSourceOverLoopback() throws Exception {
        // Port 0 lets the system pick a free port, read back below for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The config reply nests JSON three deep: "value" is a string holding an object, and
            // its preConnect is again a string holding an array, hence the layers of escaping.
            byte[] body = path.equals("/cfg")
                    ? ("{\"value\":\"{\\\"preConnect\\\":\\\"[{\\\\\\\"domain\\\\\\\":\\\\\\\"live.local\\\\\\\",\\\\\\\"count\\\\\\\":2}]\\\","
                    + "\\\"bgTimeOut\\\":5,\\\"pingInterval\\\":6,\\\"slowRatio\\\":7,\\\"autoLowRate\\\":1,\\\"showThreshold\\\":8,\\\"life\\\":9}\"}").getBytes()
                    : path.equals("/missing") ? "not here".getBytes() : "0123456789".getBytes();
            // Only "/missing" answers 404; every other path apart from "/cfg" serves the ten bytes
            // "0123456789".
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // mURL is static, so pointing it at the loopback server redirects the config request.
            MediaConfigRequest.mURL = base + "/cfg";
            MediaConfigRequest.requestPullStreamConfig(context);
            // The request is asynchronous: this polls up to 100 times every 20 ms, about two
            // seconds in all.
            for (int i = 0; i < 100 && MediaConfigRequest.getPullStreamConfig() == null; i++) Thread.sleep(20);
            PullStreamConfig config = MediaConfigRequest.getPullStreamConfig();
            // autoLowRate 1 is read as true, and bgTimeOut and life keep their numbers 5 and 9.
            assertEquals("live.local 2 5 9 true", config.preloadInfo[0].domain + " " + config.preloadInfo[0].count
                    + " " + config.bgTimeOut + " " + config.life + " " + config.autoLowRateSwitch);

            HttpDataSource source = new HttpDataSource(base + "/media", null);
            assertEquals(0, source.open());
            assertEquals(10, source.size());
            byte[] buf = new byte[4];
            source.seek(6);
            // After seeking to 6, reading 4 bytes gives "6789", which is offsets 6 to 9 of the
            // body.
            assertEquals(4, source.read(buf, 4));
            assertEquals("6789", new String(buf));
            source.close();
            assertEquals(-1, new HttpDataSource("not a url", null).open());
            // open returns -1 for a malformed URL and -4 for a 404 answer.
            assertEquals(-4, new HttpDataSource(base + "/missing", null).open());
            ConnectionPool pool = HttpDataSource.okHttpClientInstance().connectionPool();
            pool.evictAll(); // only connections given back to the pool go
            // evictAll drops only idle connections, so zero means neither the closed source nor
            // the failed opens still hold one.
            assertEquals(0, pool.connectionCount());
        } finally {
            // Stopping in finally closes the server even when an assertion fails, with no grace
            // delay.
            server.stop(0);
        }
    }
}
