/*
 * Reads the bundled IR code library through its DAOs, as the remote set-up screens do, and turns
 * the stored codes into send frames with AirCompareMatchUtils. Air-conditioner rows are grouped
 * into brand labels, and one model's code is parsed to hex and framed for a key. TV, set-top box,
 * IPTV and fan tables are queried by brand. After the class, the copied database file and its
 * emptied folders are deleted.
 */
package com.velvetro.smartfanmi.data;

import android.app.Application;

import com.velvetro.smartfanmi.bean.ARCbBaseTab;
import com.velvetro.smartfanmi.bean.TvBean;
import com.velvetro.smartfanmi.bean.TvboxBean;
import com.velvetro.smartfanmi.db.ARCbBaseTabDao;
import com.velvetro.smartfanmi.db.FansTabDao;
import com.velvetro.smartfanmi.db.IptvTabDao;
import com.velvetro.smartfanmi.db.TvBoxDao;
import com.velvetro.smartfanmi.db.TvTabDao;
import com.velvetro.smartfanmi.utils.AirCompareMatchUtils;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The IR code library asset as the remote set-up screens read it: brands, a brand's models, a
 * model's key codes turned into send frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IrLibraryTest {

    /**
     * Runs once after both tests, since they read the same copied file.
     */
    @AfterClass
    public static void removeCopy() {
        // AirDBHelper copies the asset to the relative path data/data/<package>/fanmiair/
        File dir = new File("data/data/com.velvetro.smartfanmi/fanmiair");
        new File(dir, "irlibaray.db").delete();
        // Walks up from the fanmiair folder, deleting each directory while its path still starts
        // with "data"; File.delete removes only empty folders, so any folder still holding files
        // stays.
        for (File f = dir; f != null && f.getPath().startsWith("data"); f = f.getParentFile()) {
            f.delete();
        }
    }

    @Test
    public void airConditionerBrandsAndAModelsCodes() {
        ARCbBaseTabDao dao = new ARCbBaseTabDao(RuntimeEnvironment.getApplication());
        // A LinkedHashSet drops the repeat label that each extra model row of a brand would add,
        // and keeps first-seen order.
        Set<String> brands = new LinkedHashSet<>();
        for (ARCbBaseTab row : dao.getARCLibAll()) {
            brands.add(row.getBrandCn() + "(" + row.getBrandEn() + ")");
        }
        assertTrue(brands.contains("格力(gree)") && brands.contains("美的(midea)"));
        // gree has three model rows; an unknown brand gives null, not an empty list.
        assertEquals(3, dao.queryToBrandEN("gree").size());
        assertNull(dao.queryToBrandEN("nobrand"));

        byte[] code = dao.queryToChineseAndModel("格力", "YB0F2").getCode();
        // parseBssid turns the raw code bytes into the hex text that the frame builders take.
        String hex = AirCompareMatchUtils.parseBssid(code);
        // "power on" sets temperature 0x13, auto wind, on and key 1, then a checksum byte
        String frame = AirCompareMatchUtils.subRedCommand(hex, "开启");
        assertTrue(frame.startsWith("30010001130101020101"));
        // The same hex, read for key "u", yields an object whose temperature field is checked.
        assertEquals("1a", AirCompareMatchUtils.subRedCommandToObject(hex, "u").getTemp());
    }

    @Test
    public void remoteBrandsGiveModelsWithKeyFrames() {
        Application app = RuntimeEnvironment.getApplication();
        List<TvBean> tvs = new TvTabDao(app).queryToBrandEN("haier");
        // The haier brand has two TV models in the library.
        assertEquals(2, tvs.size());
        TvBean tv = new TvTabDao(app).queryToChineseAndModel("海尔", "LE32A30");
        String frame = AirCompareMatchUtils.subRedCommandForTV(AirCompareMatchUtils.parseBssid(tv.getCode()), 0x2003);
        // "3000", the protocol byte, the key's 2 bytes, the 4 tail bytes, the checksum
        assertEquals("300001" + "4013" + "26023201" + "df", frame);

        List<TvboxBean> boxes = new TvBoxDao(app).queryToBrandCN("创维");
        assertEquals(2, boxes.size());
        // For the set-top box, the test only checks that a frame is built.
        assertNotNull(AirCompareMatchUtils.subRedCommandForSTB(AirCompareMatchUtils.parseBssid(boxes.get(0).getCode()), 0x402D));
        // The two IPTV brands together give two rows, and the fan brand gives two.
        assertEquals(2, new IptvTabDao(app).queryToBrandEN("huawei").size() + new IptvTabDao(app).queryToBrandEN("zte").size());
        assertEquals(2, new FansTabDao(app).queryToBrandEN("airmate").size());
    }
}
