/*
 * Walks the path for adding a TV remote: UniversalControllerActivity's last tile, the type grid,
 * the brand list, the model list and TvDeviceRemoteActivity, then naming and saving, checked on
 * the server and the phone. Other tests check that a brand search suggestion opens the model list
 * with the brand in "CN". They also check that the brand screen, destroyed while loading, still
 * gets its list, and that the model screen, left and reopened while loading, ends filled and
 * without a showing dialog. A fan remote with no candidate codes asks for a model when changed.
 * The static view-search helpers are shared with IrRulesTest.
 */
package com.velvetro.smartfanmi.ir;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.InfraredTvRemote;
import com.velvetro.smartfanmi.ui.activitys.RedDevcieGuideOneTipsActivity;
import com.velvetro.smartfanmi.ui.activitys.SwitchRemoteDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.UniversalControllerActivity;
import com.velvetro.smartfanmi.ui.activitys.red.fans.AirBrandSelectActivity;
import com.velvetro.smartfanmi.ui.activitys.red.fans.FansDeviceRemoteActivity;
import com.velvetro.smartfanmi.ui.activitys.red.fans.TvDeviceRemoteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Add an IR remote — from the universal controller's "+" tile through type, brand and model to a saved TV remote. */
@RunWith(RobolectricTestRunner.class)
public class RemoteAddTest {
    private IrFixture f;

    @Before
    public void setUp() throws Exception {
        f = new IrFixture();
    }

    @Test
    public void tvRemoteIsTestedNamedAndSaved() throws Exception {
        Intent tile = new Intent(f.context, UniversalControllerActivity.class).putExtra("device", f.controller).putExtra("flag", 2);
        UniversalControllerActivity controller = Robolectric.buildActivity(UniversalControllerActivity.class, tile).setup().get();
        // -1 is the last tile, the "+" for a new remote.
        IrFixture.clickTile((RecyclerView) controller.findViewById(R.id.Recycler_remoteControl), -1, R.id.rl_item);
        SwitchRemoteDeviceActivity types = Robolectric.buildActivity(SwitchRemoteDeviceActivity.class, IrFixture.next(controller)).setup().get();
        IrFixture.clickTile((RecyclerView) types.findViewById(R.id.rv_device_show), 2, R.id.ll_item);// 电视机
        AirBrandSelectActivity brands = Robolectric.buildActivity(AirBrandSelectActivity.class, IrFixture.next(types)).setup().get();
        IrFixture.clickRow((ListView) brands.findViewById(R.id.list_type), "海尔(haier)");
        RedDevcieGuideOneTipsActivity models = Robolectric.buildActivity(RedDevcieGuideOneTipsActivity.class, IrFixture.next(brands)).setup().get();
        IrFixture.clickRow((ListView) models.findViewById(R.id.list_type), "海尔(LE32A30)");
        TvDeviceRemoteActivity remote = Robolectric.buildActivity(TvDeviceRemoteActivity.class, IrFixture.next(models)).setup().get();

        // Saving opens a dialog with a text field for the remote's name.
        remote.findViewById(R.id.tv_remote_code_save).performClick();
        android.view.View name = dialogWith(EditText.class);
        ((EditText) find(name, EditText.class)).setText("客厅电视");
        findText(name, "确定").performClick();
        // After saving, the app returns to the controller's screen.
        Intent back = IrFixture.next(remote);

        assertEquals(UniversalControllerActivity.class.getName(), back.getComponent().getClassName());
        // The fixture is new, so this controller has only the remote just saved.
        JSONObject saved = f.serverRemotes().get(0);
        assertEquals("客厅电视", saved.getString("name"));
        // "05" is the type that the grid tile put on the way through.
        assertEquals("05", saved.getString("infraredType"));
        List<InfraredTvRemote> local = f.phoneRemotes();
        assertEquals(1, local.size());
        // The phone's copy carries the same code as the server record.
        assertEquals(saved.getString("infraredCode"), local.get(0).getF_infraredCode());
    }

    @Test
    public void setTopBoxBrandFoundBySearchOpensItsModels() {
        Intent type = new Intent(f.context, AirBrandSelectActivity.class).putExtra("device", f.controller).putExtra("type", "03");
        AirBrandSelectActivity brands = Robolectric.buildActivity(AirBrandSelectActivity.class, type).setup().get();
        ListView rows = brands.findViewById(R.id.list_type);
        // The search starts only once the brand list has loaded.
        idleUntil(() -> rows.getAdapter() != null, 10000);
        android.view.View search = brands.findViewById(R.id.main_search_view);
        brands.findViewById(R.id.toolbar).performClick();
        ((EditText) find(search, EditText.class)).setText("华为");
        // The suggestion list is the first ListView found inside the search view.
        ListView suggestions = (ListView) find(search, ListView.class);
        // A real row view from the adapter is passed, with position and id 0, for the first
        // suggestion.
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);

        Intent models = IrFixture.next(brands);
        assertEquals(RedDevcieGuideOneTipsActivity.class.getName(), models.getComponent().getClassName());
        // "CN" carries the chosen brand's display name to the model list.
        assertEquals("华为(huawei)", models.getStringExtra("CN"));
    }

    @Test
    public void brandScreenLeftWhileItLoadsClosesQuietly() {
        Intent type = new Intent(f.context, AirBrandSelectActivity.class).putExtra("device", f.controller).putExtra("type", "05");
        org.robolectric.android.controller.ActivityController<AirBrandSelectActivity> brands =
                Robolectric.buildActivity(AirBrandSelectActivity.class, type).create().start().resume();
        ListView rows = brands.get().findViewById(R.id.list_type);
        // The screen is torn down before its load finishes.
        brands.pause().stop().destroy();

        // The adapter still ends up on the destroyed screen's list.
        idleUntil(() -> rows.getAdapter() != null, 10000);
    }

    /** the model list left (home key) while it loads: back on it, the list is filled and the loading dialog gone */
    @Test
    public void modelListLeftWhileItLoadsIsFilledOnReturn() {
        // The brand key reaches the model list in "CN", as the brand screen would pass it.
        Intent brand = new Intent(f.context, RedDevcieGuideOneTipsActivity.class).putExtra("device", f.controller).putExtra("type", "05").putExtra("CN", "haier");
        org.robolectric.android.controller.ActivityController<RedDevcieGuideOneTipsActivity> models =
                Robolectric.buildActivity(RedDevcieGuideOneTipsActivity.class, brand).create().start().resume();
        // Pausing and stopping plays the home key; restart and resume play the return.
        models.pause().stop();
        models.restart().resume();

        ListView rows = models.get().findViewById(R.id.list_type);
        idleUntil(() -> rows.getAdapter() != null, 10000);
        // The latest dialog, the loading one, must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fanRemoteWithoutCandidateCodesAsksForAModelOnChange() {
        // Only a code is passed, with no candidate list, so there is no other model to change to.
        Intent model = new Intent(f.context, FansDeviceRemoteActivity.class).putExtra("device", f.controller)
                .putExtra("code", "036018601b601e602160246027602a602d6030603360366039603c603f604260456048604b604e605160546057605a605d606026023201");
        FansDeviceRemoteActivity remote = Robolectric.buildActivity(FansDeviceRemoteActivity.class, model).setup().get();

        remote.findViewById(R.id.btn_fans_change).performClick();

        assertEquals("请从新选择型号", ShadowToast.getTextOfLatestToast());
        // The same message appears both as a toast and in tv_fans_txt.
        assertEquals("请从新选择型号", ((android.widget.TextView) remote.findViewById(R.id.tv_fans_txt)).getText().toString());
    }

    /** the window of the showing dialog that holds a view of that type */
    static android.view.View dialogWith(Class<?> type) {
        android.view.View[] found = new android.view.View[1];
        idleUntil(() -> {
            // Scans every shown dialog; of those still showing, the last one that holds a view of
            // the type wins. Its decor view is returned, and the wait lasts up to 5 s.
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && find(d.getWindow().getDecorView(), type) != null) found[0] = d.getWindow().getDecorView();
            return found[0] != null;
        }, 5000);
        return found[0];
    }

    /**
     * Searches depth first: v itself if it is of the type, otherwise the first match among its
     * children in order, or null if there is none.
     */
    static android.view.View find(android.view.View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View r = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (r != null) return r;
            }
        }
        return null;
    }

    static android.view.View findText(android.view.View v, String text) {
        // Matches any TextView, Buttons included, whose text equals the given text exactly; the
        // search order is the same as in find.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View r = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }
}
