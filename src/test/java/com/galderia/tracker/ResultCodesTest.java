/*
 * Checks that the upload and request paths turn file-policy result codes, a dropped session and
 * failed HTTP calls into the app's own exceptions. Each test gets a local FleetServer from the
 * StandIns rule, with Data.url_host pointed at it. The calls go straight to Data,
 * SigningConnection, HttpRequests and MultipartUtility, with no screen in between.
 */
package com.galderia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SigningConnection;
import com.galderia.tracker.exceptions.FileSizeLimitException;
import com.galderia.tracker.exceptions.FileTypeDoesNotMeetPolicyRulesException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.HttpRequests;
import com.galderia.tracker.utils.MultipartUtility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Result codes and HTTP failures of the upload and request paths, as the exceptions the screens handle. */
@RunWith(RobolectricTestRunner.class)
public class ResultCodesTest {
    /**
     * Each test gets a new server and reset app statics, and before() sets Data.url_host again, so
     * a changed host does not carry into the next test.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Returns Base64 of size zero bytes with the DEFAULT trailing line break, so 10 bytes give 17
     * bytes. The result is never shorter than size, so limit + 1 stays over the limit.
     */
    private static byte[] content(int size) {
        return Base64.encode(new byte[size], Base64.DEFAULT);
    }

    @Test
    public void filePolicyCodesBecomeExceptions() throws Exception {
        Config config = standIns.signIn();
        // The limit is read from the server's seeded state, so the oversize case follows the seed
        // file.
        long limit = standIns.server.state().getJSONObject("system").getJSONObject("general").getJSONObject("limits").getLong("file_size");

        // The content is tiny, so the .zip type rule, not the size rule, is what rejects this
        // file.
        assertThrows(FileTypeDoesNotMeetPolicyRulesException.class,
                () -> Data.sendAttachmentApiRequest(standIns.context, "file:///sdcard/Download/archive.zip", content(10), null, null));
        assertThrows(FileSizeLimitException.class,
                () -> Data.sendAttachmentApiRequest(standIns.context, "file:///sdcard/Download/log.txt", content((int) limit + 1), null, null));
        // Ends the session on the server while Config keeps the old SID, so the next upload and
        // ticket calls are made with a session the server no longer knows.
        SigningConnection.logoutSession(config.getSID());
        assertThrows(NoAuthorizationException.class,
                () -> Data.sendAttachmentApiRequest(standIns.context, "file:///sdcard/Download/log.txt", content(10), null, null));
        assertThrows(NoAuthorizationException.class,
                () -> Data.createSupportTicket(standIns.context, "Subject", "Content", null, null));
    }

    @Test
    public void failedHttpStatusIsRequestFailed() {
        // A function name the server does not serve answers 404, and the exception message carries
        // that code.
        RequestFailedException post = assertThrows(RequestFailedException.class,
                () -> HttpRequests.post(Data.url_host + "iiaNoSuchFunction?output=json", Collections.singletonMap("a", "1")));
        assertEquals("Wrong response code: 404", post.getMessage());
        assertThrows(RequestFailedException.class, () -> MultipartUtility.uploadFile(Data.url_host + "nowhere", new byte[]{1, 2, 3}, "text/plain"));
        // Nothing listens on port 1 of loopback, so the connection itself fails, and that too must
        // come out as RequestFailedException.
        Data.url_host = "http://127.0.0.1:1/";
        assertThrows(RequestFailedException.class, () -> HttpRequests.get(Data.url_host + "iiaGetSystemVariables?output=json"));
    }
}
