package app.device.global.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ProcessUtilsTest {
    // MainService and PreviewGate compare certificates against upper-case, colon-joined MD5 pairs.
    @Test
    public void fingerprintIsUpperCaseColonMd5() {
        assertEquals("90:01:50:98:3C:D2:4F:B0:D6:96:3F:7D:28:E1:7F:72",
                ProcessUtils.toFingerprint("abc".getBytes()));
        assertEquals(ProcessUtils.toFingerprint("abc".getBytes()), ProcessUtils.bytesToHex("abc".getBytes()));
        assertNull(ProcessUtils.toFingerprint(null));
    }
}
