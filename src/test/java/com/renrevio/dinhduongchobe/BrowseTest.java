/*
 * Drives the app through its screens under Robolectric against the local stories server: the
 * categories, one category's sub-categories, a paged story list and the swipe reader. Each test
 * taps rows and drags lists through Screens, then checks titles, the rows shown, the intents asked
 * for and what survives recreation. The interstitial counters of SubCategoryFragment are static,
 * so they are reset before each test, and story taps depend on that reset.
 */
package com.renrevio.dinhduongchobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.renrevio.config.ApiConfig;
import com.renrevio.model.SubCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Rows of the first sub-category's pages 0 and 1 as Screens.rows reads them; the stories show
     * an empty detail, so each ends in " | ".
     */
    static final List<String> PAGE_0 = Arrays.asList("Cháo gạo | ", "Bí đỏ nghiền | ", "Khoai lang | ");
    static final List<String> PAGE_1 = Arrays.asList("Cà rốt | ", "Chuối chín | ", "Trứng | ");

    /** The interstitial's counters are static: each test starts as the app does. */
    @Before
    public void freshProcess() throws Exception {
        SubCategoryFragment.clickCount = 0;
        // firstAdPending is private, hence reflection; the null target works because the field is
        // static.
        Field firstAdPending = SubCategoryFragment.class.getDeclaredField("firstAdPending");
        firstAdPending.setAccessible(true);
        firstAdPending.setBoolean(null, true);
    }

    /** Opens the first category, then its first sub-category. */
    static Activity stories() throws Exception {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        Screens.tap(Screens.list(main), 0);
        // Screens.next settles, then starts whatever activity main asked for, with the very intent
        // it sent.
        Activity category = Screens.next(main);
        Screens.tap(Screens.list(category), 0);
        return Screens.next(category);
    }

    @Test
    public void categoryTapListsItsSubCategories() throws Exception {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        Screens.tap(Screens.list(main), 0);
        Activity category = Screens.next(main);

        // The category screen takes the tapped category's name as its title and lists its two
        // sub-categories as name and detail.
        assertEquals("Bé 0-1 tuổi", category.getTitle().toString());
        assertEquals(Arrays.asList("Ăn dặm | Những bữa ăn đầu tiên", "Bú mẹ | Sữa mẹ sáu tháng đầu"), Screens.rows(Screens.list(category)));
        // Home in the action bar must end the screen rather than open another.
        shadowOf(category).clickMenuItem(android.R.id.home);
        assertTrue(category.isFinishing());
    }

    @Test
    public void subCategoryTapListsItsFirstPage() throws Exception {
        Activity stories = stories();

        assertEquals(StoriesActivity.class, stories.getClass());
        assertEquals("Ăn dặm", stories.getTitle().toString());
        assertEquals(PAGE_0, Screens.rows(Screens.list(stories)));
    }

    @Test
    public void pagingFollowsTheLinks() throws Exception {
        ListView list = Screens.list(stories());

        // A downward drag at the top asks for a refresh; page 0 has no back link, so the rows stay
        // the same.
        Screens.drag(list, 100, 200);
        assertEquals(PAGE_0, Screens.rows(list));
        // An upward drag that reaches the last row loads the next page, which replaces the rows
        // rather than adding to them.
        Screens.drag(list, 200, 100);
        assertEquals(PAGE_1, Screens.rows(list));
        Screens.drag(list, 200, 100);
        // With three stories a page, a single row on page 2 means seven stories, and the last page
        // is (7 - 1) / 3 = 2.
        assertEquals(Arrays.asList("Cá hồi | "), Screens.rows(list));
        // Page 2 has an empty next link, so another upward drag changes nothing.
        Screens.drag(list, 200, 100);
        assertEquals(Arrays.asList("Cá hồi | "), Screens.rows(list));
        // Downward drags now follow the back links, from page 2 to 1 and then to 0.
        Screens.drag(list, 100, 200);
        assertEquals(PAGE_1, Screens.rows(list));
        Screens.drag(list, 100, 200);
        assertEquals(PAGE_0, Screens.rows(list));
    }

    @Test
    public void storyTapShowsTheInterstitialOnTheFirstAndEveryThirdTap() throws Exception {
        Activity stories = stories();
        ListView list = Screens.list(stories);

        // List position 1 is the first story, Cháo gạo, so one row sits above the stories. The
        // first tap waits for the interstitial to close, so no activity has started yet.
        Screens.tap(list, 1);
        assertNull(shadowOf(stories).getNextStartedActivity());
        // Screens.next settles first, the stub's posted close runs, and only then does the reader
        // start.
        Activity reader = Screens.next(stories);
        assertEquals("Cháo gạo", reader.getTitle().toString());

        Screens.tap(list, 2);
        // The second tap starts the reader at once; its position extra counts stories from 0, so
        // list position 2 gives 1.
        assertEquals(1, shadowOf(stories).getNextStartedActivity().getIntExtra("position", -1));

        Screens.tap(list, 3);
        // The third tap waits on the interstitial again, and settling lets it close.
        assertNull(shadowOf(stories).getNextStartedActivity());
        Screens.settle();
        assertEquals(2, shadowOf(stories).getNextStartedActivity().getIntExtra("position", -1));
    }

    @Test
    public void readerShowsEachStory() throws Exception {
        Activity stories = stories();
        // This is the test's first story tap, so the interstitial shows; Screens.next settles
        // before it reads the intent.
        Screens.tap(Screens.list(stories), 2);
        Activity reader = Screens.next(stories);
        ViewPager pager = reader.findViewById(R.id.pager);

        // The pager holds only the current page and its neighbours as children, so the loop
        // searches among them for story 1's page and checks each one's font size against
        // ApiConfig.
        assertEquals(1, pager.getCurrentItem());
        boolean shown = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            WebView page = (WebView) pager.getChildAt(i);
            String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
            shown |= html.startsWith("<html>") && html.contains("<body><p>Hấp bí đỏ rồi nghiền mịn.</p></body>");
            assertEquals(ApiConfig.fontSize, page.getSettings().getDefaultFontSize());
        }
        assertTrue(shown);
        // The reader's title follows the page: page 2 is Khoai lang.
        pager.setCurrentItem(2);
        assertEquals("Khoai lang", reader.getTitle().toString());
        shadowOf(reader).clickMenuItem(android.R.id.home);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void screensKeepTheirContentWhenRecreated() throws Exception {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        Screens.tap(Screens.list(main), 0);
        // Builds the category screen from the intent main sent, so that recreate can be called on
        // its controller.
        ActivityController<CateSubActivity> category = Robolectric.buildActivity(CateSubActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        category.recreate();
        // Settling lets any load started by the recreated screen finish before the rows are read.
        Screens.settle();
        assertEquals(Arrays.asList("Ăn dặm | Những bữa ăn đầu tiên", "Bú mẹ | Sữa mẹ sáu tháng đầu"), Screens.rows(Screens.list(category.get())));

        Activity stories = stories();
        Screens.tap(Screens.list(stories), 2);
        // The story tap shows the interstitial first, so settling lets it close and the reader's
        // intent be sent.
        Screens.settle();
        ActivityController<StoryScreenSlideActivity> reader = Robolectric.buildActivity(StoryScreenSlideActivity.class, shadowOf(stories).getNextStartedActivity()).setup();
        ((ViewPager) reader.get().findViewById(R.id.pager)).setCurrentItem(2);
        reader.recreate();
        ViewPager pager = reader.get().findViewById(R.id.pager);
        // After recreation the pager still holds the three stories of page 0 and stays on page 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    /** Outside single mode the first sub-category opens once loaded, unless there is none or the screen has gone. */
    @Test
    public void outsideSingleModeTheFirstSubCategoryOpens() throws Exception {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        Screens.tap(Screens.list(main), 0);
        // getNextStartedActivity takes the intent off the queue, so each later check sees only
        // what was asked for after it.
        Serializable firstCategory = shadowOf(main).getNextStartedActivity().getSerializableExtra("cate");
        Screens.tap(Screens.list(main), 2);
        Intent water = shadowOf(main).getNextStartedActivity();
        // The host is the water category's screen; each showAll below swaps a CategoryFragment
        // into its container.
        CateSubActivity host = Screens.start(CateSubActivity.class, water);

        showAll(host, firstCategory);
        Screens.settle();
        // The first category's first sub-category, Ăn dặm, opens once its load ends.
        assertEquals("Ăn dặm", ((SubCategory) shadowOf(host).getNextStartedActivity().getSerializableExtra("catesub")).getName());

        showAll(host, water.getSerializableExtra("cate"));
        Screens.settle();
        // The water category gives no sub-category to open.
        assertNull(shadowOf(host).getNextStartedActivity());

        CategoryFragment gone = showAll(host, firstCategory);
        // The fragment leaves before settle lets its load end, so the result has no screen to open
        // from.
        host.getSupportFragmentManager().beginTransaction().remove(gone).commitNow();
        Screens.settle();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /**
     * Builds a CategoryFragment with only the cate argument and commits it at once, so it is
     * attached when this returns; the fragment is returned for tests that remove it.
     */
    static CategoryFragment showAll(CateSubActivity host, Serializable category) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("cate", category);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
        return fragment;
    }
}
