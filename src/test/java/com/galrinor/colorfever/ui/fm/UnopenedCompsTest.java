/*
 * Hosts fragments in TestActivity's content frame and checks the views they inflate, plus the
 * resource download fragment against a local GameServer. Two small subclasses, TitleComp and
 * RefreshComp, fill the abstract hooks with a plain container layout. RefreshComp records through
 * its listening flag whether the base class reached initListener. The download test attaches
 * ResourceDownloadComp with a Recorder as its loading view, then polls the Recorder's fields for
 * progress, completion or error.
 */
package com.galrinor.colorfever.ui.fm;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.galrinor.colorfever.Constants;
import com.galrinor.colorfever.R;
import com.galrinor.colorfever.entity.ColorFeverEntity;
import com.galrinor.colorfever.mvp.IResourceLoadingView;
import com.galrinor.colorfever.server.GameServer;
import com.galrinor.colorfever.ui.aty.TestActivity;
import com.hjq.bar.TitleBar;
import com.renvovia.ui.mvp.BindPresenter;
import com.renvovia.ui.mvp.BaseView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.galrinor.colorfever.TestSupport.bindDownloadService;
import static com.galrinor.colorfever.TestSupport.startServer;
import static com.galrinor.colorfever.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fragments no screen opens, each created in the manifest's TestActivity. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedCompsTest {

    @Test
    public void compsShowTheirLayouts() throws Exception {
        TestActivity host = Robolectric.buildActivity(TestActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        CreationComp creation = new CreationComp();
        TitleComp titled = new TitleComp();
        RefreshComp refresh = new RefreshComp();
        // commitNow attaches all four fragments synchronously, so their views exist right after
        // this statement.
        fm.beginTransaction().add(android.R.id.content, creation).add(android.R.id.content, new TestComp())
                .add(android.R.id.content, titled).add(android.R.id.content, refresh).commitNow();
        new TestPopupComp().show(fm, "TestPopupComp");
        // show goes through an ordinary commit, so the looper must idle before the dialog's view
        // exists.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(creation.requireView().findViewById(R.id.refreshLayout));
        // MvpTitleComp wraps the subclass layout so that a TitleBar is the root's first child.
        assertTrue(((ViewGroup) titled.requireView()).getChildAt(0) instanceof TitleBar);
        // The test polls up to three seconds for listening rather than assuming initListener ran
        // during view creation.
        assertTrue(waitFor(() -> refresh.listening, 3000));
        // The layout named by getMainContainerId lands as the only child of flMainContainer.
        assertEquals(1, ((ViewGroup) refresh.requireView().findViewById(R.id.flMainContainer)).getChildCount());
        assertNotNull(fm.findFragmentByTag("TestPopupComp").getView().findViewById(R.id.tvSave));
    }

    /** A refresh page whose view is gone before its main layout is inflated leaves the layout out. */
    @Test
    public void aRefreshPageLeftBeforeItsLayoutIsInflatedSkipsIt() throws Exception {
        FragmentManager fm = Robolectric.buildActivity(TestActivity.class).setup().get().getSupportFragmentManager();
        RefreshComp refresh = new RefreshComp();
        fm.beginTransaction().add(android.R.id.content, refresh).commitNow();
        fm.beginTransaction().remove(refresh).commitNow();
        // Waits a full second on a condition that never holds, so delayed inflation has time to
        // run before the test checks that initListener was skipped.
        waitFor(() -> false, 1000);
        assertFalse(refresh.listening);
    }

    @Test
    public void resourceDownloadUnzipsTheTemplateOrReportsTheError() throws Exception {
        GameServer server = startServer();
        try {
            // Binds the download service before any download fragment is attached.
            bindDownloadService();
            TestActivity host = Robolectric.buildActivity(TestActivity.class).setup().get();
            Recorder ok = download(host, "circles");
            assertTrue(waitFor(() -> ok.done != null, 20000));
            // A positive byte count shows that at least one progress callback arrived.
            assertTrue(ok.soFarBytes > 0);
            assertEquals(Constants.getTemplatePath("circles"), ok.done.getLocalResourcePath());
            // The finished entity must point at the template directory, with the unzipped region
            // data file inside it.
            assertTrue(new File(ok.done.getLocalResourcePath(), "circles.region.data").isFile());

            // A template id the server does not have must reach onError.
            Recorder missing = download(host, "no_such_template");
            assertTrue(waitFor(() -> missing.error != null, 20000));
        } finally {
            server.stop();
        }
    }

    /**
     * Builds an entity that names only the template id and creates the fragment through its
     * companion factory. The Recorder is wired in before the synchronous attach, so callbacks
     * fired during attachment are recorded.
     */
    private static Recorder download(TestActivity host, String templateId) {
        ColorFeverEntity entity = new ColorFeverEntity();
        entity.setColor_template_id(templateId);
        ResourceDownloadComp comp = ResourceDownloadComp.Companion.newInstance(entity);
        Recorder recorder = new Recorder();
        comp.setMResourceLoadingView(recorder);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, comp).commitNow();
        return recorder;
    }

    /**
     * Keeps the last progress count, completed entity and error; the fields are volatile because
     * waitFor reads them while the callbacks write them.
     */
    static class Recorder implements IResourceLoadingView {
        volatile int soFarBytes;
        volatile ColorFeverEntity done;
        volatile Throwable error;

        @Override public void onProgress(int soFarBytes, int totalBytes) { this.soFarBytes = soFarBytes; }
        @Override public void onError(Throwable e) { error = e; }
        @Override public void onCompleted(ColorFeverEntity entity) { done = entity; }
    }

    /**
     * Minimal MvpTitleComp with an empty container layout and a bare presenter, so only the base
     * class's title-bar wrapping is exercised.
     */
    public static class TitleComp extends MvpTitleComp<BindPresenter<BaseView>> {
        @Override public int getLayout() { return R.layout.salton_fm_container; }
        @Override public void initVariable(android.os.Bundle state) { }
        @Override public void initViewAndData() { }
        @Override public BindPresenter<BaseView> getPresenter() { return new BindPresenter<>(); }
    }

    /**
     * Uses the same container layout as its main content; listening turns true only when the base
     * class calls initListener.
     */
    public static class RefreshComp extends BaseRefreshComp {
        boolean listening;

        @Override public int getMainContainerId() { return R.layout.salton_fm_container; }
        @Override public void initVariable(android.os.Bundle state) { }
        @Override protected void initListener() { listening = true; }
        @Override public void onRefresh(RefreshLayout layout) { }
        @Override public void onLoadMore(RefreshLayout layout) { }
    }
}
