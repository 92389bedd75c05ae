/*
 * Exercises the supply management screens, checking both the screen text and the "Supplies"
 * records in the store that app.server exposes. Every test starts from a fresh logged-in app and
 * drives the UI with exec commands. Records are looked up by ExchID through supply(). The hub
 * counts read by counts() act as an overall check, in the order on sale, sold out, in audit, audit
 * failed. Each list action must shift them by the number of rows it touched. StateID shows the
 * move: selling out sets 3, selling up 1, deleting 4, and publishing or resubmitting 0.
 */
package com.ralderio.seller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ralderio.seller.activity.LoginActivity;
import com.ralderio.seller.activity.SupplyManageActivity;
import com.ralderio.seller.activity.SupplyManageAuditingListActivity;
import com.ralderio.seller.activity.SupplyManageEditActivity;
import com.ralderio.seller.activity.SupplyManageEditDetailActivity;
import com.ralderio.seller.activity.SupplyManageImageActivity;
import com.ralderio.seller.activity.SupplyManagePublishActivity;
import com.ralderio.seller.activity.SupplyManagePublishSubmitActivity;
import com.ralderio.seller.activity.SupplyManageSoldOutListActivity;
import com.ralderio.seller.activity.SupplyManageSoldUpListActivity;
import com.ralderio.seller.entity.SupplySoldOut;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupplyJobsTest {
    private LaunchApp app;

    /**
     * Runs before each test. Every test derives its end counts from the same starting figures, "18
     * 3 2 2", so each one relies on getting that seeded state.
     */
    @Before
    public void logIn() throws Exception {
        app = LaunchApp.loggedIn();
    }

    @Test
    public void hubCountsStoredSuppliesAndOpensTheLists() throws Exception {
        app.exec("click home_supply_manage");
        // These starting counts are the base the other tests adjust, for example "16 5 2 2" after
        // two rows are sold out.
        assertEquals("18 3 2 2", counts());
        String[][] tiles = {{"supply_manage_sold_up", "上架中的供应"}, {"supply_manage_sold_out", "已下架的供应"},
                {"supply_manage_checking", "审核中的供应"}, {"supply_manage_check_fail", "审核未通过的供应"}};
        // Each tile must open a screen whose text carries its title. Going back returns to the hub
        // before the next tile is clicked.
        for (String[] tile : tiles) {
            assertTrue(app.exec("click " + tile[0]).contains(tile[1]));
            app.exec("back");
        }
    }

    @Test
    public void publishStoresTheSupplyAndItsPictureForAudit() throws Exception {
        // Taken before publishing so the check at 139 can prove that the incomplete first submit
        // stored nothing.
        int stored = app.server.store.list("Supplies").size();
        app.exec("click home_publish_supply");
        assertEquals(SupplyManagePublishActivity.class, app.activity().getClass());
        assertTrue(app.exec("click supply_manage_publish_next").contains("toast: 请添加供应商品图片"));
        File picture = choosePicture("supply_manage_image_add2");
        // With a picture but no name, spec or area, next still keeps the first step open.
        app.exec("click supply_manage_publish_next");
        assertEquals(SupplyManagePublishActivity.class, app.activity().getClass());
        app.exec("click supply_manage_publish_name");
        // Typing pinyin into the category search lists the matching category, and clicking its
        // text then picks it.
        assertTrue(app.exec("type supply_category_choose_text mihou").contains("猕猴桃"));
        app.exec("click 猕猴桃");
        app.exec("type supply_manage_publish_standard 红心 二级果");
        app.exec("click supply_manage_publish_addr");
        for (String area : new String[] {"四川省", "成都市", "武侯区"}) {
            app.exec("click " + area);
        }
        app.exec("click supply_manage_publish_next");
        assertEquals(SupplyManagePublishSubmitActivity.class, app.activity().getClass());
        // Submitting before contact, unit, price and amount are filled leaves the screen open and
        // adds no record.
        app.exec("click supply_manage_publish");
        assertEquals(SupplyManagePublishSubmitActivity.class, app.activity().getClass());
        assertEquals(stored, app.server.store.list("Supplies").size());
        app.exec("type supply_manage_contacts_name 李娜");
        app.exec("type supply_manage_contacts_phone 13900000009");
        app.exec("click supply_manage_publish_unit");
        app.exec("click 公斤");
        app.exec("type supply_manage_publish_unit_price 7.5");
        app.exec("type supply_manage_num 800");
        app.exec("type supply_manage_publish_description 冷库保鲜，整车发货。");
        app.exec("click supply_manage_publish_valid_60");
        assertTrue(app.exec("click supply_manage_publish").contains("toast: 发布成功，请等待审核"));

        // The test expects the new record to get ExchID 126.
        JSONObject s = supply(126);
        // FlagID records the chosen validity: 60 days gives 2 here, and 90 days gives 3 in the
        // rotation test. StateID 0 is the audit state, which is why the record then appears in the
        // checking list.
        assertEquals("猕猴桃 红心 二级果 四川省成都市武侯区 公斤 800 李娜 2 0", s.getString("MName") + " " + s.getString("MSpec")
                + " " + s.get("AreaFrom") + " " + s.get("Unit") + " " + s.get("Amount") + " " + s.get("LinkMan")
                + " " + s.get("FlagID") + " " + s.get("StateID"));
        // Compares raw bytes, so the file served at the ImageUrl path must be exactly the picked
        // file. Any re-encoding on upload would fail this check.
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                app.server.files.get(URI.create(s.getString("ImageUrl")).getPath()));
        app.exec("click home_supply_manage");
        app.exec("click supply_manage_checking");
        assertEquals(SupplyManageAuditingListActivity.class, app.activity().getClass());
        assertTrue(app.show().contains("猕猴桃 红心 二级果"));
    }

    @Test
    public void pictureViewerShowsTheSupplyPicture() throws Exception {
        openList("supply_manage_sold_out");
        app.inRow("柑橘 春见 耙耙柑", R.id.supply_manage_edit);
        // The "1/1" caption shows the viewer holds exactly one picture for this supply.
        assertTrue(app.exec("click supply_manage_edit_image").contains("供应图片 1/1"));
        assertEquals(SupplyManageImageActivity.class, app.activity().getClass());
    }

    @Test
    public void onSaleListPagesRefreshesAndSellsOut() throws Exception {
        openList("supply_manage_sold_up");
        ListView list = (ListView) app.find("supply_manage_supply_listview");
        // The first page holds 15 of the 18 on-sale records and loading more adds the other 3. The
        // footer then reports everything loaded. Pull-to-refresh reloads only the first page, so
        // the count drops back to 15.
        assertEquals(15, LaunchApp.rows(list));
        app.scroll(list, true);
        app.exec("click 加载更多");
        assertEquals(18, LaunchApp.rows(list));
        app.scroll(list, true);
        assertTrue(app.show().contains("已全部加载"));
        app.scroll(list, false);
        app.exec("pull supply_manage_supply_listview");
        assertEquals(15, LaunchApp.rows(list));

        app.exec("click goods_manage_batch_option");
        // With no row ticked, the sell-out button is disabled. Clicking it anyway must open no
        // dialog.
        assertFalse(app.find("supply_manage_batch_sold_out").isEnabled());
        app.exec("click supply_manage_batch_sold_out");
        assertEquals("", app.dialogText());
        app.exec("click 花椒 汉源红花椒 特级");
        app.exec("click supply_manage_batch_refresh");
        // dialog_left confirms the refresh, after which the ticked row shows its remaining time
        // reset to 60 days.
        String screen = app.exec("click dialog_left");
        assertTrue(screen.contains("toast: 刷新成功") && screen.contains("剩余时间：60天"));

        app.exec("click goods_manage_batch_option");
        app.exec("click 花椒 汉源红花椒 特级");
        app.exec("click 脐橙 纽荷尔 果径75mm以上");
        app.exec("click supply_manage_batch_sold_out");
        assertEquals("确定要下架选中的供应吗？", app.dialogText());
        screen = app.exec("click dialog_left");
        assertTrue(screen.contains("toast: 下架成功"));
        assertFalse(screen.contains("花椒 汉源红花椒 特级"));
        // Records 102 and 103 are the two ticked rows. Moving both from on sale to sold out turns
        // 18 3 into 16 5.
        assertEquals(3, supply(102).getIntValue("StateID"));
        assertEquals(3, supply(103).getIntValue("StateID"));
        app.exec("back");
        assertEquals("16 5 2 2", counts());
    }

    @Test
    public void soldOutListSellsUpAndDeletes() throws Exception {
        openList("supply_manage_sold_out");
        app.exec("click goods_manage_batch_option");
        app.exec("click 板栗 油栗 中果");
        app.exec("click supply_manage_batch_sold_up");
        assertTrue(app.exec("click dialog_left").contains("toast: 上架成功"));
        // Selling up sets StateID 1 and deleting sets 4. One row back on sale and one deleted
        // turns 18 3 into 19 1, since 3 - 1 - 1 = 1.
        assertEquals(1, supply(120).getIntValue("StateID"));
        app.exec("click goods_manage_batch_option");
        app.exec("click 大白菜 黄心 净菜");
        app.exec("click supply_manage_batch_delete");
        assertEquals("确定要删除选中的供应吗？", app.dialogText());
        String screen = app.exec("click dialog_left");
        assertTrue(screen.contains("toast: 删除成功"));
        assertFalse(screen.contains("大白菜"));
        assertEquals(4, supply(121).getIntValue("StateID"));
        app.exec("back");
        assertEquals("19 1 2 2", counts());
    }

    @Test
    public void soldOutListLeavesBatchModeWithNoRowTicked() throws Exception {
        openList("supply_manage_sold_out");
        app.exec("click goods_manage_batch_option");
        app.exec("click 板栗 油栗 中果");
        assertTrue(app.find("supply_manage_batch_delete").isEnabled());
        // Turning batch mode off and on again must clear the tick. Every row is then unselected
        // and delete opens no dialog.
        app.exec("click goods_manage_batch_option");
        app.exec("click goods_manage_batch_option");
        ListView list = (ListView) app.find("supply_manage_supply_listview");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Positions whose item is null are skipped; only real SupplySoldOut rows are checked.
            assertFalse(row != null && ((SupplySoldOut) row).isSelected());
        }
        app.exec("click supply_manage_batch_delete");
        assertEquals("", app.dialogText());
    }

    @Test
    public void auditFailedListShowsTheReasonResubmitsAndDeletes() throws Exception {
        openList("supply_manage_check_fail");
        app.inRow("苹果 红富士 80mm", R.id.supply_manage_reason);
        assertEquals("图片与品名不符：请上传苹果实物图片。", app.dialogText().trim());
        // The reason dialog has to be closed before the same row's edit button can be reached.
        app.dialog().dismiss();
        app.inRow("苹果 红富士 80mm", R.id.supply_manage_edit);
        app.exec("type supply_manage_edit_standard 红富士 85mm 实拍");
        assertTrue(app.exec("click supply_manage_edit").contains("toast: 保存成功"));
        // Saving an audit-failed supply resubmits it with StateID 0 and drops it from this list.
        // With one resubmitted and one deleted, 2 2 becomes 3 0.
        assertEquals(0, supply(124).getIntValue("StateID"));
        assertFalse(app.show().contains("苹果"));
        app.exec("click goods_manage_batch_option");
        app.exec("click 白萝卜 长白萝卜 净重");
        app.exec("click supply_manage_batch_delete");
        assertTrue(app.exec("click dialog_left").contains("toast: 删除成功"));
        assertEquals(4, supply(125).getIntValue("StateID"));
        app.exec("back");
        assertEquals("18 3 3 0", counts());
    }

    @Test
    public void editSavesFieldsDescriptionAndPicture() throws Exception {
        openList("supply_manage_sold_out");
        app.inRow("柑橘 春见 耙耙柑", R.id.supply_manage_edit);
        assertEquals(SupplyManageEditActivity.class, app.activity().getClass());
        // Record 119 starts with a negotiated price and 30-day validity. The test switches it to a
        // user-defined price.
        assertTrue(checked("supply_manage_edit_discuss") && checked("supply_manage_edit_valid_30"));
        app.exec("type supply_manage_edit_standard 春见 特级");
        app.exec("click supply_manage_edit_user_define");
        app.exec("type supply_manage_edit_unit_price 5.5");
        app.exec("click supply_manage_edit_detail");
        assertEquals(SupplyManageEditDetailActivity.class, app.activity().getClass());
        assertTrue(app.show().contains("价格面议，欢迎来电。"));
        app.exec("type supply_manage_edit_detail_text 果园直发，坏果包赔。");
        // header_right leaves the detail editor with the new text, which is stored as Memo once
        // the supply is saved.
        app.exec("click header_right");
        app.exec("click supply_manage_edit_valid_90");
        File picture = choosePicture("supply_manage_image_add");
        assertTrue(app.exec("click supply_manage_edit").contains("toast: 保存成功"));
        assertEquals(SupplyManageSoldOutListActivity.class, app.activity().getClass());

        JSONObject s = supply(119);
        assertEquals("果园直发，坏果包赔。", s.getString("Memo"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                app.server.files.get(URI.create(s.getString("ImageUrl")).getPath()));
        app.inRow("柑橘 春见 特级", R.id.supply_manage_edit);
        // The price typed as 5.5 comes back as "5.50" when the screen is reopened.
        assertEquals("春见 特级 5.50", app.text("supply_manage_edit_standard") + " " + app.text("supply_manage_edit_unit_price"));
        assertTrue(checked("supply_manage_edit_user_define") && checked("supply_manage_edit_valid_90"));
    }

    @Test
    public void editKeepsThePictureWhenChoosingANewOneIsCancelled() throws Exception {
        openList("supply_manage_sold_out");
        app.inRow("柑橘 春见 耙耙柑", R.id.supply_manage_edit);
        // Read before editing. Cancelling the picture choice at 299 must leave this URL unchanged
        // after the save.
        String picture = supply(119).getString("ImageUrl");
        app.exec("click supply_manage_image_add");
        app.exec("click dialog_photo");
        app.exec("cancel");
        assertTrue(app.exec("click supply_manage_edit").contains("toast: 保存成功"));
        assertEquals(picture, supply(119).getString("ImageUrl"));
    }

    @Test
    public void editAndListsKeepTheirStateWhenTheScreenIsRecreated() throws Exception {
        openList("supply_manage_sold_up");
        app.scroll("supply_manage_supply_listview");
        app.exec("click 加载更多");
        app.exec("rotate");
        // After recreation the list shows 15 rows, not the 18 it had after loading more, so only
        // the first page is expected back.
        assertEquals(15, LaunchApp.rows((ListView) app.find("supply_manage_supply_listview")));
        app.exec("back");
        app.exec("click supply_manage_sold_out");
        app.inRow("柑橘 春见 耙耙柑", R.id.supply_manage_edit);
        app.exec("type supply_manage_edit_standard 春见 特级");
        app.exec("click supply_manage_edit_valid_90");
        app.exec("rotate");
        assertTrue(app.exec("click supply_manage_edit").contains("toast: 保存成功"));
        // The spec and the 90-day validity were chosen before the rotation and still reach the
        // record, with FlagID 3.
        assertEquals("春见 特级 3", supply(119).getString("MSpec") + " " + supply(119).get("FlagID"));
    }

    @Test
    public void lostLoginOpensLoginForTheListAndItsActions() throws Exception {
        // Ends the account's sessions on the server. The hub counts then come back empty: four
        // blank texts joined by three spaces.
        app.server.store.endSessions("shuxiang");
        app.exec("click home_supply_manage");
        assertEquals("   ", counts());
        app.exec("click supply_manage_sold_up");
        // Opening a list with a dead session lands on login. Logging in returns to that list with
        // its first page loaded.
        logInAgain();
        assertEquals(SupplyManageSoldUpListActivity.class, app.activity().getClass());
        assertEquals(15, LaunchApp.rows((ListView) app.find("supply_manage_supply_listview")));

        app.server.store.endSessions("shuxiang");
        app.inRow("花椒 汉源红花椒 特级", R.id.supply_manage_sold_out);
        app.exec("click dialog_left");
        logInAgain();
        assertEquals(SupplyManageSoldUpListActivity.class, app.activity().getClass());
        // The sell-out started with a dead session is not carried out after the new login, so
        // record 102 stays on sale with StateID 1.
        assertEquals(1, supply(102).getIntValue("StateID"));
    }

    private void logInAgain() throws Exception {
        assertEquals(LoginActivity.class, app.activity().getClass());
        app.logIn();
    }

    private void openList(String tile) throws Exception {
        app.exec("click home_supply_manage");
        app.exec("click " + tile);
    }

    private String counts() {
        assertEquals(SupplyManageActivity.class, app.activity().getClass());
        return app.text("supply_manage_sold_up_num") + " " + app.text("supply_manage_sold_out_num") + " "
                + app.text("supply_manage_checking_num") + " " + app.text("supply_manage_check_fail_num");
    }

    private boolean checked(String id) {
        return ((CompoundButton) app.find(id)).isChecked();
    }

    /**
     * Linear search by ExchID. It fails the test instead of returning null, so a missing record is
     * reported at once.
     */
    private JSONObject supply(int id) {
        for (Object o : app.server.store.list("Supplies")) {
            if (((JSONObject) o).getIntValue("ExchID") == id) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no supply " + id);
    }

    /** Picks a picture through the screen's add button, answering the gallery (which crops) with a made image. */
    private File choosePicture(String addButton) throws Exception {
        // Seed 7 gives the same pixels on every run. Index i fills pixel x = i % 120, y = i / 120,
        // covering all 14400 pixels.
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(7);
        for (int i = 0; i < 120 * 120; i++) {
            img.setRGB(i % 120, i / 120, r.nextInt());
        }
        File file = File.createTempFile("picture", ".jpg");
        ImageIO.write(img, "jpg", file);
        app.exec("click " + addButton);
        app.exec("click dialog_photo");
        // Answers the picker with this file's path. Callers compare the uploaded bytes against the
        // returned file.
        app.exec("pick " + file);
        return file;
    }
}
