/*
 * Checks that each ScreenHelp topic opens OverviewActivity on a help page of its own. For every
 * value, the activity is built with the topic as the Display extra and the WebView's last loaded
 * URL is read from its Robolectric shadow. The URL must lie under the LacrosseHelp asset folder,
 * and the named asset must open and hold at least one byte. Collecting the URLs in a set and
 * comparing its size with the number of topics shows that no two topics share a page.
 */
package com.calbetra.itracklacrosse.Presentation.ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calbetra.itracklacrosse.Enum.Constants;
import com.calbetra.itracklacrosse.Lacrosse;
import com.calbetra.itracklacrosse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Each help topic loads its own page, and the page is among the assets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Lacrosse.class)
public class OverviewActivityTest {

    /**
     * The asset URL prefix; it is removed again to get the path that AssetManager.open expects.
     */
    private static final String ASSETS = "file:///android_asset/";

    @Test
    public void everyTopicLoadsItsOwnPageFromTheHelpAssets() throws Exception {
        Set<String> pages = new HashSet<>();
        for (Constants.ScreenHelp topic : Constants.ScreenHelp.values()) {
            Intent intent = new Intent(Lacrosse.getContext(), OverviewActivity.class).putExtra("Display", topic);
            OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class, intent).setup().get();
            String url = shadowOf((WebView) overview.findViewById(R.id.WebView)).getLastLoadedUrl();

            assertTrue(topic + " -> " + url, url != null && url.startsWith(ASSETS + "LacrosseHelp/"));
            // open throws IOException when the asset does not exist, which fails the test.
            InputStream page = overview.getAssets().open(url.substring(ASSETS.length()));
            // read() returns -1 only for an empty file, so this proves the page has content.
            assertTrue(url, page.read() != -1);
            page.close();
            pages.add(url);
        }
        // Equal sizes mean every topic loaded a different URL.
        assertEquals(Constants.ScreenHelp.values().length, pages.size());
    }
}
