/*
 * Checks that an encoded network report keeps its header and JSON body apart when the device model
 * in the header is not ASCII.
 */
package app.core.report;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkReportTest {

    @Test
    public void theBodyFollowsTheHeaderBytesWhenTheHeaderHoldsTextBeyondAscii() {
        ShadowBuild.setModel("测试机");
        String report = new String(new NetworkReport(Collections.singletonMap("a", "é")).encode(), StandardCharsets.UTF_8);
        // Decoding the whole byte array and cutting after the first CRLF shows the body starts
        // right where the header's bytes end, with nothing cut or repeated.
        String header = report.substring(0, report.indexOf("\r\n") + 2);
        assertTrue(header, header.startsWith("10\t10\t3\t") && header.contains("\t测试机\t"));
        assertEquals("{\"a\":\"é\"}", report.substring(header.length()));
    }
}
