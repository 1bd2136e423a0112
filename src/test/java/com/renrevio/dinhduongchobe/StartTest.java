/*
 * Checks the first screen against the stories server: its three category rows and the placeholder
 * image for a row with no thumb. It also checks that saved preferences are in ApiConfig once
 * MainActivity has started, and that failed API calls give null and leave the first screen without
 * rows.
 */
package com.renrevio.dinhduongchobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.renrevio.config.ApiConfig;
import com.renrevio.network.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstScreenListsTheCategories() throws Exception {
        MainActivity main = Screens.start(MainActivity.class, new Intent());

        ListView list = Screens.list(main);
        assertEquals(Arrays.asList("Bé 0-1 tuổi | Bú mẹ và ăn dặm", "Bé 1-3 tuổi | Ăn cùng gia đình", "Uống nước | Nước lọc và sữa"),
                Screens.rows(list));
        // Row 1, Bé 1-3 tuổi, has no thumb, so its image comes from R.drawable.plus.
        ImageView noThumb = list.getAdapter().getView(1, null, list).findViewById(R.id.image);
        assertEquals(R.drawable.plus, shadowOf(noThumb.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void savedSettingsReachApiConfigAtStart() throws Exception {
        // commit writes synchronously, so the values are stored before MainActivity starts and
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("TRUYENHAY", Context.MODE_PRIVATE).edit()
                .putInt("FONT_SIZE", 26).putString("BACKGROUD_COLOR", "WHITE").commit();

        Screens.start(MainActivity.class, new Intent());

        assertEquals(26, ApiConfig.fontSize);
        assertEquals("WHITE", ApiConfig.backgroundColor);
    }

    @Test
    public void failedCallsGiveNullAndLeaveTheFirstScreenEmpty() throws Exception {
        String base = "http://127.0.0.1:" + Screens.server.getAddress().getPort() + "/";
        ApiClient client = new ApiClient();
        // Id 99 is expected to have no category, which the server answers with a 404.
        assertNull(client.fetchSubCategories(99));
        // The path parts are sub-category 11, page 3 and version 0; a page past the last one or an
        // unknown id gets a 404.
        assertNull(client.fetchStoryListFromUrl(base + "stories/11/3/0/" + ApiConfig.apiKey));

        String cateUrl = ApiConfig.cateUrl;
        // The socket closes on leaving the block, so nothing listens on that port and the
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            ApiConfig.cateUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/cates/";
        }
        try {
            assertNull(client.fetchCategories());
            assertEquals(0, Screens.rows(Screens.list(Screens.start(MainActivity.class, new Intent()))).size());
        } finally {
            ApiConfig.cateUrl = cateUrl;
        }
    }
}
