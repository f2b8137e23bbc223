/*
 * Checks three rules with fixed inputs: the relative-time text DateTools gives for the gap between
 * two times, which cached screens the application finishes when closing those below the menu, and
 * how the favourites table stores, reads back and deletes songs.
 */
package com.syvafen.znj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.service.database.dao.FavoritesDao;
import com.syvafen.znj.util.DateTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Rules in the util, application and database classes that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void timeDistanceBuckets() {
        // Now is day 100 after the epoch, so every earlier time in these checks stays positive.
        long now = 100L * 24 * 60 * 60 * 1000;
        // A start time of 0 reads as just now, the same as a one-second gap.
        assertEquals("刚刚", DateTools.twoDateDistance(0, now));
        assertEquals("刚刚", DateTools.twoDateDistance(now - 1000, now));
        assertEquals("30秒前", DateTools.twoDateDistance(now - 30 * 1000, now));
        assertEquals("5分钟前", DateTools.twoDateDistance(now - 5 * 60 * 1000, now));
        assertEquals("3小时前", DateTools.twoDateDistance(now - 3 * 60 * 60 * 1000, now));
        assertEquals("2天前", DateTools.twoDateDistance(now - 2 * 24 * 60 * 60 * 1000, now));
        // Fifteen days fall in the weeks bucket and show as 2 weeks, the whole weeks in the gap.
        assertEquals("2周前", DateTools.twoDateDistance(now - 15L * 24 * 60 * 60 * 1000, now));
        // A gap of exactly 100 days is past every bucket, so the start time itself is printed; one
        // millisecond after the epoch reads 08:00:00, so the check expects a default zone eight
        // hours ahead of UTC.
        assertEquals("1970-01-01 08:00:00", DateTools.twoDateDistance(1, now + 1));
    }

    @Test
    public void closingBelowTheMenuKeepsTheFirstAndLastScreens() {
        ZNJApplication app = ZNJApplication.getInstance();
        Activity[] screens = new Activity[4];
        for (int i = 0; i < screens.length; i++) {
            screens[i] = Robolectric.buildActivity(Activity.class).create().get();
            app.addActivity2Cache(screens[i]);
        }
        // Of four cached screens, the first and last stay open and the two between them are
        // finished.
        app.closedBeloweMenuActivity();
        assertEquals(Arrays.asList(false, true, true, false), Arrays.asList(screens[0].isFinishing(),
                screens[1].isFinishing(), screens[2].isFinishing(), screens[3].isFinishing()));
    }

    @Test
    public void favouritesRememberWhetherTheSongIsDownloaded() {
        FavoritesDao dao = new FavoritesDao(ZNJApplication.getInstance());
        Song local = new Song();
        local.setId(7);
        local.setName("早间新闻");
        local.setFilePath("/sdcard/7.mp3");
        Song remote = new Song();
        remote.setId(8);
        remote.setName("晚间新闻");
        dao.addFavoriteInfo(local);
        dao.addFavoriteInfo(remote);
        // A song stored with a file path reads back as downloaded; one stored without a path reads
        // back as not downloaded.
        assertTrue(dao.getFavoriteInfo(7).isDownFinish());
        assertFalse(dao.getFavoriteInfo(8).isDownFinish());
        assertEquals("晚间新闻", dao.getFavoriteInfo(8).getName());
        // Deleting by list removes only the songs in the list, leaving one favourite.
        dao.deleteFavoriteInfos(Arrays.asList(local));
        assertNull(dao.getFavoriteInfo(7));
        assertEquals(1, dao.getAllFavoriteInfo().size());
    }
}
