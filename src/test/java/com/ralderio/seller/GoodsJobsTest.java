/*
 * Drives the goods management screens end to end under Robolectric against a stub server, starting
 * each test logged in. Tests act through LaunchApp's text commands, such as click, type, back,
 * pull, swipe and rotate. They then check both what the screen shows and what the server's store
 * holds, using helpers that look up products, SKUs and images there. Hub counts are read in a
 * fixed order: on sale, expiring, waiting to go on sale, under review and review failed. Each
 * action's effect therefore shows as a change in that five-number string. failOnce makes one
 * server call fail so that the error and retry paths can be checked.
 */
package com.ralderio.seller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralderio.seller.activity.GoodsManageActivity;
import com.ralderio.seller.activity.GoodsManageAuditFailListActivity;
import com.ralderio.seller.activity.GoodsManageAuditingListActivity;
import com.ralderio.seller.activity.GoodsManageEditAcitivity;
import com.ralderio.seller.activity.GoodsManageEditDetailActivity;
import com.ralderio.seller.activity.GoodsManageEditImageActivity;
import com.ralderio.seller.activity.GoodsManageSellingListActivity;
import com.ralderio.seller.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import stubserver.Command;

/**
 * Native graphics mode makes image decoding and drawing run for real rather than as stubs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsJobsTest {
    private LaunchApp app;

    @Before
    public void logIn() throws Exception {
        // Runs before each test, so every test begins already logged in.
        app = LaunchApp.loggedIn();
    }

    @Test
    public void hubCountsStoredGoodsAndOpensTheLists() throws Exception {
        // The baseline counts are 20 on sale, 3 expiring, 4 waiting, 3 under review and 2 failed,
        // and later tests compare against them. Each tile must open a screen whose text contains
        // its title, and back must return to the hub.
        app.exec("click home_goods_manage");
        assertEquals("20 3 4 3 2", counts());
        String[][] tiles = {{"goods_manage_selling", "出售中的商品"}, {"goods_manage_sold_out", "即将下架的商品"},
                {"goods_manage_sold_up", "待上架的商品"}, {"goods_manage_checking", "审核中的商品"},
                {"goods_manage_check_fail", "审核未通过的商品"}};
        for (String[] tile : tiles) {
            assertTrue(app.exec("click " + tile[0]).contains(tile[1]));
            app.exec("back");
        }
    }

    @Test
    public void onSaleListPagesRefreshesAndSearches() throws Exception {
        openList("goods_manage_selling");
        ListView list = (ListView) app.find("goods_manage_goods_listview");
        // The first page holds 15 of the 20 goods on sale. Load more brings the other 5, and
        // scrolling to the end again shows the all-loaded footer.
        assertEquals(15, LaunchApp.rows(list));
        app.scroll(list, true);
        app.exec("click 加载更多");
        assertEquals(20, LaunchApp.rows(list));
        app.scroll(list, true);
        assertTrue(app.show().contains("已全部加载"));
        app.scroll(list, false);
        // Pull-to-refresh starts over from the first page, so the row count falls back to 15.
        app.exec("pull goods_manage_goods_listview");
        assertEquals(15, LaunchApp.rows(list));

        app.exec("click goods_manage_search");
        // An empty keyword is refused with a toast before any search runs. 芒果 matches exactly two
        // titles, 榴莲 matches none, and back from search restores the 15-row list.
        assertTrue(app.exec("click goods_manage_search_go").contains("toast: 请输入搜索关键字"));
        app.exec("type goods_manage_search_text 芒果");
        String screen = app.exec("click goods_manage_search_go");
        assertEquals(2, LaunchApp.rows(list));
        assertTrue(screen.contains("攀枝花芒果 树上熟 凯特芒") && screen.contains("攀枝花芒果 树上熟 金煌芒"));
        app.exec("type goods_manage_search_text 榴莲");
        assertTrue(app.exec("click goods_manage_search_go").contains("没有找到相关结果"));
        app.exec("back");
        assertEquals(15, LaunchApp.rows(list));
    }

    @Test
    public void onSaleListSellsOutSingleAndBatch() throws Exception {
        openList("goods_manage_selling");
        app.exec("click goods_manage_batch_option");
        // With nothing ticked, the batch sell-out button is disabled and a click opens no
        // confirmation text.
        assertFalse(app.find("goods_manage_batch_sold_out").isEnabled());
        app.exec("click goods_manage_batch_sold_out");
        assertEquals("", app.dialogText());
        tick("汉源贡椒 麻香浓郁 500克装");
        tick("汉源贡椒 麻香浓郁 1000克装");
        app.exec("click goods_manage_batch_sold_out");
        assertEquals("确定要下架选中的商品吗？", app.dialogText());
        String screen = app.exec("click dialog_left");
        assertTrue(screen.contains("toast: 下架成功"));
        assertFalse(screen.contains("汉源贡椒"));
        // Both SKUs of product 1001 must be off sale in the store, not only gone from the list.
        assertFalse(sku(1001, 1).getBooleanValue("OnSale") || sku(1001, 2).getBooleanValue("OnSale"));

        app.inRow("蒲江红心猕猴桃 产地直发 小果", R.id.goods_manage_sold_out);
        assertEquals("确定要下架该商品吗？", app.dialogText());
        assertTrue(app.exec("click dialog_left").contains("toast: 下架成功"));
        app.exec("back");
        // Three goods went off sale, so on sale is 20 − 3 = 17 and waiting is 4 + 3 = 7. The
        // expiring count stays 3, so none of the three were expiring goods.
        assertEquals("17 3 7 3 2", counts());
        screen = app.exec("click goods_manage_sold_up");
        assertTrue(screen.contains("汉源贡椒 麻香浓郁 500克装") && screen.contains("蒲江红心猕猴桃 产地直发 小果"));
    }

    @Test
    public void willSoldOutListDelaysAndSellsOut() throws Exception {
        openList("goods_manage_sold_out");
        app.exec("click goods_manage_batch_option");
        tick("郫县豆瓣 三年陈酿 5公斤桶");
        tick("攀枝花芒果 树上熟 金煌芒");
        app.exec("click goods_manage_batch_delay");
        assertEquals("确定要延期选中的商品吗？", app.dialogText());
        String screen = app.exec("click dialog_left");
        assertTrue(screen.contains("toast: 延期成功"));
        // Delayed goods leave the expiring list at once.
        assertFalse(screen.contains("5公斤桶") || screen.contains("金煌芒"));
        app.exec("click goods_manage_batch_option");
        tick("蒲江红心猕猴桃 产地直发 礼盒");
        app.exec("click goods_manage_batch_sold_out");
        screen = app.exec("click dialog_left");
        assertTrue(screen.contains("toast: 下架成功") && screen.contains("暂无商品"));
        app.exec("back");
        // The expiring list loses two to the delay and one to sell-out (3 → 0). Only the sold-out
        // one leaves the on-sale count (20 → 19) and joins waiting (4 → 5), so the two delayed
        // goods still count as on sale.
        assertEquals("19 0 5 3 2", counts());
        app.exec("click goods_manage_selling");
        app.exec("click goods_manage_search");
        app.exec("type goods_manage_search_text 三年陈酿");
        assertTrue(app.exec("click goods_manage_search_go").contains("剩余时间：32天"));
    }

    @Test
    public void waitSoldUpListSellsUpAndDeletes() throws Exception {
        openList("goods_manage_sold_up");
        app.inRow("宜宾鲜冬笋 鲜冬笋", R.id.goods_manage_sold_out);
        assertEquals("确定要上架该商品吗？", app.dialogText());
        assertTrue(app.exec("click dialog_left").contains("toast: 上架成功"));
        // A single sell-up marks SKU 1 of product 1014 as on sale in the store.
        assertTrue(sku(1014, 1).getBooleanValue("OnSale"));
        app.exec("click goods_manage_batch_option");
        tick("眉山泡菜 酸菜鱼专用 酸菜");
        app.exec("click goods_manage_batch_sold_up");
        assertTrue(app.exec("click dialog_left").contains("toast: 上架成功"));
        app.exec("click goods_manage_batch_option");
        tick("通江银耳 朵大肉厚 银耳礼盒");
        app.exec("click goods_manage_batch_delete");
        assertEquals("确定要删除选中的商品吗？", app.dialogText());
        String screen = app.exec("click dialog_left");
        assertTrue(screen.contains("toast: 删除成功") && !screen.contains("银耳礼盒"));
        // The batch delete removed a SKU, not the whole product: product 1011 remains with exactly
        // one SKU.
        assertEquals(1, product(1011).getJSONArray("Skus").size());
        app.exec("back");
        // Two goods went on sale (20 + 2 = 22) and one was deleted, so waiting falls from 4 to 1.
        assertEquals("22 3 1 3 2", counts());
        app.exec("click goods_manage_selling");
        app.exec("click goods_manage_search");
        app.exec("type goods_manage_search_text 冬笋");
        assertTrue(app.exec("click goods_manage_search_go").contains("剩余时间：10天"));
    }

    @Test
    public void auditingAndAuditFailedListsShowReasonEditAndDelete() throws Exception {
        openList("goods_manage_checking");
        // Tapping a row in the under-review list must not leave the list, which still shows its
        // other goods.
        String screen = tick("青川天麻 野生抚育 干天麻");
        assertEquals(GoodsManageAuditingListActivity.class, app.activity().getClass());
        assertTrue(screen.contains("广元黑木耳 秋耳 春耳"));
        app.exec("back");
        app.exec("click goods_manage_check_fail");
        app.inRow("汶川甜樱桃 现摘现发 红灯", R.id.goods_manage_sold_out);
        // On the failed list, the row's action button shows the review reason in a dialog instead
        // of acting.
        assertEquals("图片与商品不符，请上传实拍图片。", app.dialogText().trim());
        app.dialog().dismiss();
        app.inRow("冕宁火腿 全网最好吃 整腿", R.id.goods_manage_edit);
        app.exec("type goods_manage_edit_title 冕宁火腿 高山老腿");
        assertTrue(app.exec("click goods_manage_edit_save").contains("toast: 保存成功"));
        assertEquals(GoodsManageAuditFailListActivity.class, app.activity().getClass());
        assertFalse(app.show().contains("冕宁火腿"));
        // Saving an edited failed product sends it back to review: it leaves the failed list and
        // its stored Audit becomes 0.
        assertEquals(0, product(1018).getIntValue("Audit"));
        app.exec("click goods_manage_batch_option");
        tick("汶川甜樱桃 现摘现发 红灯");
        app.exec("click goods_manage_batch_sold_out");
        // On the failed list the batch button deletes, so its dialog asks to delete.
        assertEquals("确定要删除选中的商品吗？", app.dialogText());
        assertTrue(app.exec("click dialog_left").contains("toast: 删除成功"));
        assertNull(find(1017));
        app.exec("back");
        // Under review is 3 + 1 edited = 4, and failed is 2 − 1 edited − 1 deleted = 0.
        assertEquals("20 3 4 4 0", counts());
    }

    @Test
    public void listsKeepTheirGoodsWhenThePhoneTurnsAndAFailedSearchIsRetried() throws Exception {
        // After rotating, each list must still hold the rows it loaded: 15 (the first page of 20),
        // 3, 4, 3 and 2, matching the hub counts.
        String[] tiles = {"goods_manage_selling", "goods_manage_sold_out", "goods_manage_sold_up", "goods_manage_checking",
                "goods_manage_check_fail"};
        String[] commands = {"GetOnSellProductList", "GetOnWillWaitSellProductList", "GetOnWaitSellProductList",
                "GetOnUnAuditProductList", "GetOnAuditFailedProductList"};
        int[] rows = {15, 3, 4, 3, 2};
        app.exec("click home_goods_manage");
        for (int i = 0; i < tiles.length; i++) {
            app.exec("click " + tiles[i]);
            app.rotate();
            ListView list = (ListView) app.find("goods_manage_goods_listview");
            assertEquals(tiles[i], rows[i], LaunchApp.rows(list));
            app.exec("click goods_manage_search");
            app.exec("type goods_manage_search_text 榴莲");
            // The next search call on this list's command fails with the busy message. Tapping the
            // network-error view retries, and the retry gets the real empty result, leaving 0
            // rows.
            failOnce("AndoridSellerProductQueryService/" + commands[i]);
            assertTrue(app.exec("click goods_manage_search_go").contains("toast: 服务器繁忙"));
            assertTrue(tiles[i], app.exec("click result_network_error").contains("没有找到相关结果"));
            assertEquals(tiles[i], 0, LaunchApp.rows(list));
            // The first back closes the search and the second returns to the hub for the next
            // tile.
            app.exec("back");
            app.exec("back");
        }
    }

    @Test
    public void loadMoreAfterASellOutSkipsNoGoods() throws Exception {
        openList("goods_manage_selling");
        app.inRow("汉源贡椒 麻香浓郁 500克装", R.id.goods_manage_sold_out);
        app.exec("click dialog_left");
        ListView list = (ListView) app.find("goods_manage_goods_listview");
        app.scroll(list, true);
        app.exec("click 加载更多");
        // After one of the 20 is sold out, the 14 shown rows plus the next page must total 19. The
        // shrunken server list must therefore neither skip nor repeat a product.
        assertEquals(19, LaunchApp.rows(list));
    }

    @Test
    public void editSavesAfterThePhoneTurns() throws Exception {
        openEdit("汉源贡椒 麻香浓郁 500克装");
        // Rotating the edit screen must keep the loaded product, so the save still updates product
        // 1001.
        app.rotate();
        app.exec("type goods_manage_edit_title 汉源贡椒 转屏后保存");
        assertTrue(app.exec("click goods_manage_edit_save").contains("toast: 保存成功"));
        assertEquals("汉源贡椒 转屏后保存", product(1001).getString("Title"));
    }

    @Test
    public void editFillsTheFormAndStoresWhatIsSaved() throws Exception {
        openEdit("汉源贡椒 麻香浓郁 500克装");
        // Fields are joined with "|" in the listed order: title, variety, standard, origin and
        // storage addresses, three quantity and price tiers (1 at 48.00, 10 at 45.00, 50 at
        // 42.00), stock 300 and the two logistics numbers.
        assertEquals("汉源贡椒 麻香浓郁|品种：花椒|规格：特级红花椒|四川省成都市锦江区|四川省成都市武侯区|1|48.00|10|45.00|50|42.00|300|1.000|20.000",
                texts("goods_manage_edit_title", "goods_manage_edit_variety", "goods_manage_edit_standard",
                        "goods_manage_edit_produce_addr", "goods_manage_edit_storage_addr",
                        "goods_manage_sku_price_one_num", "goods_manage_sku_price_one", "goods_manage_sku_price_two_num",
                        "goods_manage_sku_price_two", "goods_manage_sku_price_three_num", "goods_manage_sku_price_three",
                        "goods_manage_edit_storage_num", "goods_manage_edit_logistic_convert_edit",
                        "goods_manage_edit_logistic_standard_edit"));
        assertTrue(checked("goods_manage_edit_category_small"));
        assertEquals(3, ((ViewGroup) app.find("goods_manage_edit_image_layout")).getChildCount());
        // The edit page also lists the product's other SKU.
        assertTrue(app.show().contains("1000克装"));

        app.exec("type goods_manage_edit_title 汉源贡椒 新季红花椒");
        app.exec("click goods_manage_edit_category_large");
        app.exec("click goods_manage_edit_produce_addr");
        // The area picker is walked province, then city, then district.
        for (String area : new String[] {"广东省", "广州市", "天河区"}) {
            app.exec("click " + area);
        }
        app.exec("click goods_manage_sku_price_three_delete");
        app.exec("type goods_manage_sku_price_two 44.5");
        app.exec("type goods_manage_edit_storage_num 260");
        app.exec("type goods_manage_edit_logistic_standard_edit 25");
        app.exec("click goods_manage_edit_expired_time_20");
        assertTrue(app.exec("click goods_manage_edit_save").contains("toast: 保存成功"));
        assertEquals(GoodsManageSellingListActivity.class, app.activity().getClass());

        JSONObject p = product(1001), sku = sku(1001, 1);
        // Checks the store as one space-joined string: title, product type, area id and name,
        // expiry days, stock and the logistics count. The typed 25 is stored as 25000.
        assertEquals("汉源贡椒 新季红花椒 5 440106 广东省广州市天河区 20 260 25000", p.getString("Title") + " "
                + p.get("ProductType") + " " + p.get("AreaFromId") + " " + p.get("AreaFrom") + " " + p.get("ExpiredTime")
                + " " + sku.get("UnitsInStock") + " " + sku.getJSONObject("LogisticConvert").get("DestinationUnitCount"));
        // Deleting the third tier leaves two price tiers, and the second now costs 44.5.
        assertEquals("[{\"Amount\":1,\"Price\":48.0},{\"Amount\":10,\"Price\":44.5}]",
                sku.getJSONArray("ProductSkuPriceList").toJSONString());
        // Reopening from the refreshed list shows the saved values: 44.5 as "44.50", 25000 as
        // "25.000", and the third tier hidden.
        openEditHere("汉源贡椒 新季红花椒 500克装");
        assertEquals("汉源贡椒 新季红花椒|广东省广州市天河区|44.50|260|25.000", texts("goods_manage_edit_title",
                "goods_manage_edit_produce_addr", "goods_manage_sku_price_two", "goods_manage_edit_storage_num",
                "goods_manage_edit_logistic_standard_edit"));
        assertTrue(checked("goods_manage_edit_category_large"));
        assertFalse(app.find("goods_manage_sku_price_three_num").isShown());
    }

    @Test
    public void editRefusesInvalidInputWithItsHint() throws Exception {
        openEdit("汉源贡椒 麻香浓郁 500克装");
        String edited = product(1001).getString("LastEditTime");
        // Each case gives a field, a bad value and the expected toast. Each is typed, saved,
        // checked and then restored before the next case, so every case fails for its own reason
        // only.
        String[][] cases = {{"goods_manage_sku_price_two_num", "1", "500克装：第二档起批量须大于第一档"},
                {"goods_manage_sku_price_one", "0", "500克装：起批量须大于0，价格不能低于0.01元"},
                {"goods_manage_sku_price_three_num", "10", "500克装：第三档起批量须大于第二档"},
                {"goods_manage_edit_storage_num", "0", "500克装：库存不能少于第一档起批量"},
                {"goods_manage_edit_logistic_convert_edit", "", "请填写物流换算数量"}};
        for (String[] c : cases) {
            String was = app.text(c[0]);
            app.exec("type " + c[0] + " " + c[1]);
            assertTrue(c[2], app.exec("click goods_manage_edit_save").contains("toast: " + c[2]));
            app.exec("type " + c[0] + " " + was);
        }
        // An unchanged LastEditTime shows that none of the refused saves reached the server.
        assertEquals(edited, product(1001).getString("LastEditTime"));
        app.exec("type goods_manage_edit_title  ");
        // A blank title is refused too: the edit screen stays open and the store keeps the old
        // title.
        assertTrue(app.exec("click goods_manage_edit_save").contains("toast: 请输入宣传标题"));
        assertEquals(GoodsManageEditAcitivity.class, app.activity().getClass());
        assertEquals("汉源贡椒 麻香浓郁", product(1001).getString("Title"));
    }

    @Test
    public void imagesAreAddedUploadedInPacketsDeletedAndSetAsCover() throws Exception {
        openEdit("汉源贡椒 麻香浓郁 500克装");
        // Adds a 200-pixel camera picture and a 90-pixel gallery picture. That makes 4 pictures
        // (the viewer later shows x/4) and 5 children in the row, and a further add is refused.
        File camera = addPicture("dialog_camera", 200);
        File gallery = addPicture("dialog_photo", 90);
        ViewGroup row = (ViewGroup) app.find("goods_manage_edit_image_layout");
        assertEquals(5, row.getChildCount());
        assertTrue(app.exec("click goods_manage_edit_image_add").contains("toast: 最多只能添加4张图片"));

        row.getChildAt(1).performClick();
        app.settle();
        assertEquals(GoodsManageEditImageActivity.class, app.activity().getClass());
        assertTrue(app.exec("click goods_manage_edit_image_cover").contains("toast: 该图片已是封面"));
        // Swipes to the second picture and deletes it, which leaves 3 pictures with the viewer
        // still on the second.
        assertTrue(app.exec("swipe vpImages").contains("商品图片 2/4"));
        app.exec("click goods_manage_edit_image_delete");
        assertEquals("确定要删除这张图片吗？", app.dialogText());
        assertTrue(app.exec("click dialog_left").contains("商品图片 2/3"));
        // The deletion reached the store before any save: only slot 1, the cover, is still stored
        // there.
        assertEquals("1 true", slots(1001));
        assertTrue(app.exec("click goods_manage_edit_image_cover").contains("toast: 封面设置成功"));
        app.exec("click header_left");
        assertEquals(4, row.getChildCount());

        assertTrue(app.exec("click goods_manage_edit_save").contains("toast: 保存成功"));
        // After saving, the kept original in slot 1 is no longer the cover. The two new pictures
        // fill slots 3 and 4, and the camera picture, made cover in the viewer, is slot 3.
        assertEquals("1 false,3 true,4 false", slots(1001));
        JSONArray images = product(1001).getJSONArray("Images");
        // The camera file must exceed 4096 × 2 = 8192 bytes, so the byte comparison covers a file
        // larger than two 4096-byte blocks.
        assertTrue(camera.length() > 4096 * 2);
        // The server's copies must equal the local files byte for byte: camera as image 1, gallery
        // as image 2.
        assertArrayEquals(Files.readAllBytes(camera.toPath()), served(images.getJSONObject(1)));
        assertArrayEquals(Files.readAllBytes(gallery.toPath()), served(images.getJSONObject(2)));

        openEditHere("汉源贡椒 麻香浓郁 500克装");
        row = (ViewGroup) app.find("goods_manage_edit_image_layout");
        assertEquals(4, row.getChildCount());
        row.getChildAt(1).performClick();
        app.settle();
        // After reopening, the first picture opens as 1 of 3.
        assertTrue(app.show().contains("商品图片 1/3"));
    }

    @Test
    public void detailViewerShowsTheIntroduce() throws Exception {
        openEdit("汉源贡椒 麻香浓郁 500克装");
        app.exec("click goods_manage_edit_detail");
        assertEquals(GoodsManageEditDetailActivity.class, app.activity().getClass());
        WebView web = (WebView) app.find("goods_manage_edit_detail");
        // The web view must receive the product's stored Introduce text unchanged.
        assertEquals(product(1001).getString("Introduce"), shadowOf(web).getLastLoadDataWithBaseURL().data);
        app.exec("click header_left");
        assertEquals(GoodsManageEditAcitivity.class, app.activity().getClass());
    }

    @Test
    public void lostLoginOpensLoginAndTheScreensLoadAfter() throws Exception {
        // Ending the account's server sessions makes the next request meet a lost login.
        app.server.store.endSessions("shuxiang");
        app.exec("click home_goods_manage");
        // Nothing loads on the hub: five empty texts joined by "|", with the separators turned
        // into spaces, give four spaces.
        assertEquals("    ", counts());
        app.exec("click goods_manage_selling");
        logInAgain();
        assertEquals(GoodsManageSellingListActivity.class, app.activity().getClass());
        assertEquals(15, LaunchApp.rows((ListView) app.find("goods_manage_goods_listview")));

        app.server.store.endSessions("shuxiang");
        app.inRow("汉源贡椒 麻香浓郁 500克装", R.id.goods_manage_edit);
        logInAgain();
        assertEquals(GoodsManageEditAcitivity.class, app.activity().getClass());
        assertEquals("汉源贡椒 麻香浓郁", app.text("goods_manage_edit_title"));
        app.exec("click header_left");

        app.server.store.endSessions("shuxiang");
        app.inRow("汉源贡椒 麻香浓郁 500克装", R.id.goods_manage_sold_out);
        app.exec("click dialog_left");
        logInAgain();
        assertEquals(GoodsManageSellingListActivity.class, app.activity().getClass());
        // The sell-out confirmed during the lost session is not replayed after login, so the SKU
        // is still on sale.
        assertTrue(sku(1001, 1).getBooleanValue("OnSale"));
        app.exec("back");
        assertEquals("20 3 4 3 2", counts());
    }

    /** The next call of this server command fails as a busy server's does; the calls after it are answered. */
    private void failOnce(String command) {
        // The private command map is read by reflection so that the real handler can be kept.
        Map<String, Command> commands = ReflectionHelpers.getField(app.server, "commands");
        Command real = commands.get(command);
        // The replacement first reinstates the real handler and then throws. Exactly one call
        // fails, and the next one is served normally.
        app.server.on(command, c -> {
            app.server.on(command, real);
            throw new Command.Fail(1, "服务器繁忙");
        });
    }

    private void logInAgain() throws Exception {
        // The action just taken must have ended on the login screen.
        assertEquals(LoginActivity.class, app.activity().getClass());
        app.logIn();
    }

    private void openList(String tile) throws Exception {
        app.exec("click home_goods_manage");
        app.exec("click " + tile);
    }

    private void openEdit(String row) throws Exception {
        openList("goods_manage_selling");
        openEditHere(row);
    }

    private void openEditHere(String row) {
        app.inRow(row, R.id.goods_manage_edit);
        assertEquals(GoodsManageEditAcitivity.class, app.activity().getClass());
    }

    private String counts() {
        // Counts exist only on the hub, so the helper checks that the hub is showing first.
        assertEquals(GoodsManageActivity.class, app.activity().getClass());
        return texts("goods_manage_selling_num", "goods_manage_sold_out_num", "goods_manage_sold_up_num",
                "goods_manage_checking_num", "goods_manage_check_fail_num").replace('|', ' ');
    }

    private String texts(String... ids) {
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            texts[i] = app.text(ids[i]);
        }
        // Joining with "|" keeps an empty field's place in the string.
        return String.join("|", texts);
    }

    private boolean checked(String id) {
        return ((CompoundButton) app.find(id)).isChecked();
    }

    private JSONObject find(int productId) {
        // Scans the store's Goods list by ProductId and returns null when the product is absent,
        // which the delete check relies on.
        for (Object o : app.server.store.list("Goods")) {
            if (((JSONObject) o).getIntValue("ProductId") == productId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject product(int productId) {
        JSONObject p = find(productId);
        // Fails the test instead of returning null.
        assertTrue("no product " + productId, p != null);
        return p;
    }

    private JSONObject sku(int productId, int optionId) {
        for (Object o : product(productId).getJSONArray("Skus")) {
            if (((JSONObject) o).getIntValue("OptionId") == optionId) {
                return (JSONObject) o;
            }
        }
        // Reached only when no SKU of the product has this OptionId.
        throw new AssertionError("no sku " + optionId);
    }

    /** The product's stored images as "slot cover,slot cover,...". */
    private String slots(int productId) {
        StringBuilder b = new StringBuilder();
        for (Object o : product(productId).getJSONArray("Images")) {
            JSONObject image = (JSONObject) o;
            // Builds entries of the form slot index, space, cover flag, separated by commas, for
            // example "1 false,3 true,4 false".
            b.append(b.length() == 0 ? "" : ",").append(image.get("ImageIndex")).append(' ').append(image.get("IsDefault"));
        }
        return b.toString();
    }

    private byte[] served(JSONObject image) {
        // Takes the path of the stored original-image URL and returns the bytes the stub server
        // keeps under that path.
        return app.server.files.get(URI.create(image.getString("ImageOriginalUrl")).getPath());
    }

    /** Taps the list row that shows this title (scrolled into view). */
    private String tick(String title) throws Exception {
        app.reveal(title);
        return app.exec("click " + title);
    }

    /** Adds a picture through the picture dialog, answering the camera (then its crop) or the gallery with a made image. */
    private File addPicture(String way, int size) throws Exception {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        // Seeding with the size makes each picture repeatable. Random pixels compress poorly as
        // JPEG, so the 200-pixel picture produces a large file.
        Random r = new Random(size);
        for (int i = 0; i < size * size; i++) {
            img.setRGB(i % size, i / size, r.nextInt());
        }
        File file = File.createTempFile("picture", ".jpg");
        ImageIO.write(img, "jpg", file);
        app.exec("click goods_manage_edit_image_add");
        app.exec("click " + way);
        // Each activity the app opens outside itself is answered with the same file until none is
        // left.
        while (app.outside() != null) {
            app.pick(file.getPath());
        }
        return file;
    }
}
