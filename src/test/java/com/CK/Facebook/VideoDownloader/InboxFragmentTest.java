/*
 * Checks MainActivity's downloads list against rows written straight to the database. It covers
 * each row's title, size, duration and thumbnail, and the empty message once the loading shimmer
 * ends. It also covers the layout mirrored for Arabic, and reloads from pull to refresh and
 * browsFragmentMethod that replace the list rather than add to it. view() starts MainActivity on
 * first use and runs the main looper for a second, so the list has loaded before any view is read.
 */
package com.CK.Facebook.VideoDownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.CK.Facebook.VideoDownloader.activities.MainActivity;
import com.CK.Facebook.VideoDownloader.database.DBManager;
import com.CK.Facebook.VideoDownloader.fragments.InboxFragment;
import com.CK.Facebook.VideoDownloader.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The downloads list that MainActivity shows. */
@RunWith(RobolectricTestRunner.class)
public class InboxFragmentTest {
    private DBManager db;
    private MainActivity main;

    @Before
    public void openDatabase() {
        // Opens the same database file that MainActivity reads, before the activity starts.
        db = new DBManager(RuntimeEnvironment.getApplication()).open();
    }

    private void insert(String title) {
        // Every row gets a one-byte thumbnail, 02:05, 20.0 kB and null user fields; the URL and
        // path differ only by title.
        db.insert(title, "", new byte[]{1}, "02:05", "20.0 kB", "http://v/" + title, "file:///v/" + title, "", null, null, null);
    }

    private View view(int id) {
        // The activity is created once per test; later calls only run the looper again.
        main = main != null ? main : Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main.findViewById(id);
    }

    private InboxFragment inbox() {
        return (InboxFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_inbox);
    }

    @Test
    public void listsEachStoredVideoWithThumbnailTitleSizeAndDuration() {
        insert("first.mp4");
        insert("second.mp4");
        // This first view call starts the activity and lets the list load.
        RecyclerView list = (RecyclerView) view(R.id.recycleViewContainer);
        assertEquals(View.VISIBLE, view(R.id.pullToRefresh).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_noDownload).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());

        // The test expects rows in insert order, so position 1 is the second insert.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("second.mp4", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("20.0 kB", ((TextView) row.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("02:05", ((TextView) row.findViewById(R.id.tv_duration)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.iv_thumbnail)).getDrawable());
    }

    @Test
    public void emptyListShowsTheMessageOnceTheShimmerEndsMirroredForArabic() {
        new SessionManager(RuntimeEnvironment.getApplication()).setPreferredLanguage("ar");
        // create, start and resume run, but the looper is not idled, so the shimmer is still
        // showing when these checks run.
        main = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.sf_files).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_noDownload).getVisibility());

        // Now view() runs the looper: the shimmer hides and the empty message shows.
        assertEquals(View.VISIBLE, view(R.id.ll_noDownload).getVisibility());
        assertEquals(View.GONE, view(R.id.sf_files).getVisibility());
        assertEquals(View.GONE, view(R.id.pullToRefresh).getVisibility());
        // With Arabic chosen, the fragment's view is turned 180 degrees about the Y axis.
        assertEquals(180f, inbox().getView().getRotationY(), 0);
    }

    @Test
    public void pullToRefreshAndBrowsFragmentMethodReloadWithoutDoubling() {
        insert("first.mp4");
        RecyclerView list = (RecyclerView) view(R.id.recycleViewContainer);
        assertEquals(1, list.getAdapter().getItemCount());

        insert("second.mp4");
        // The refresh listener is read from the layout's field and called the way a pull gesture
        // would call it.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(view(R.id.pullToRefresh), "mListener");
        refresh.onRefresh();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, list.getAdapter().getItemCount());

        // browsFragmentMethod, as onRestart calls it, loads the same two rows again without
        // doubling them.
        inbox().browsFragmentMethod();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
