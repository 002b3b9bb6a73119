/*
 * Robolectric tests that drive the agent's screens end to end against the server that TestSupport
 * starts once for the class. Each test logs in through TestSupport and builds each next screen
 * from the Intent the previous one started, so extras travel as they do in the app. Helpers read
 * what a user would see: texts and rows flatten visible TextViews, and picker and popupItems reach
 * into the latest dialog or popup. pick and pull imitate clicks and a drag gesture. Screens load
 * through background requests, so every check after an action polls with TestSupport.waitFor
 * instead of asserting at once.
 */
package com.renranor.houserropertyshop.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renranor.houserropertyshop.R;
import com.renranor.houserropertyshop.TestSupport;
import com.renranor.houserropertyshop.bean.AreaParentBean;
import com.renranor.houserropertyshop.bean.Customer;
import com.renranor.houserropertyshop.goods.house.HouseDetailActivity_;
import com.renranor.houserropertyshop.goods.house.HouseTypeDetailActivity_;
import com.renranor.houserropertyshop.goods.house.ReportActivity_;
import com.renranor.houserropertyshop.home.HomeFragmentActivity_;
import com.renranor.houserropertyshop.home.LoginActivity_;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

/** Jobs 32-36 and 65: the agent's customer reports, customers, achievements and the session timeout. */
@RunWith(RobolectricTestRunner.class)
public class ManagerJobsTest {

    /**
     * Runs once before any test, so all tests share one server and any state earlier tests leave
     * in it.
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    /**
     * Runs after every test, failed ones included, before the next test builds its screens.
     */
    @After
    public void settle() {
        TestSupport.settle();
    }

    /** Logs the agent in, opens home and clicks one of its agent entries; returns the screen it opens. */
    private static <T extends Activity> T fromHome(int entry, Class<T> screen) {
        TestSupport.login("13900000001", "123456");
        Activity home = Robolectric.buildActivity(HomeFragmentActivity_.class).setup().get();
        // Home can render before the agent entries become visible, so the click waits until the
        // entry is shown rather than acting on a hidden view.
        TestSupport.waitFor("the agent entry", () -> home.findViewById(entry).isShown());
        home.findViewById(entry).performClick();
        Intent next = TestSupport.nextStarted(home);
        // Comparing class names makes a wrong destination fail here, with both names in the
        // message, instead of later while building the screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from the very Intent home started, so the extras home put in reach
        // the new activity.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String toast() {
        // Gives null when no toast has been shown since the last reset, which is what a check
        // after ShadowToast.reset relies on.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sets the text directly, with no focus or key events, so only code that reads the field or
     * listens for text changes sees it.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static List<String> texts(Activity activity) {
        return TestSupport.texts(activity.getWindow().getDecorView());
    }

    /** The texts the list's rows show, each row drawn by the list's adapter; none while the list is hidden. */
    private static List<String> rows(Activity activity) {
        View view = activity.findViewById(R.id.listview);
        // Depending on the screen the id holds either a PullToRefreshListView wrapper or a plain
        // ListView; rows must come from the inner ListView that owns the adapter.
        ListView list = view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
        List<String> out = new ArrayList<>();
        // A hidden list yields no rows, so a wait that polls for a row keeps waiting instead of
        // reading adapter data the user cannot see.
        if (!list.isShown()) return out;
        // Every row is inflated afresh with a null convertView, so the result follows the
        // adapter's current data even for rows the ListView has not laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) collect(list.getAdapter().getView(i, null, list), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Only a TextView's own visibility is checked, EditTexts included; one inside a hidden
        // parent still counts if it is itself VISIBLE.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        // The condition tests for ViewGroup before casting, so a leaf view runs the loop zero
        // times and ends the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void job32_agentReportsCustomerFromBuildingDetail() {
        TestSupport.login("13900000001", "123456");
        // Opens the building detail for id B1 directly, without passing through home.
        Activity detail = Robolectric.buildActivity(HouseDetailActivity_.class,
                HouseDetailActivity_.intent(RuntimeEnvironment.getApplication()).withId("B1").get()).setup().get();
        // Clicking before the load has filled in the building name could act on an empty detail.
        TestSupport.waitFor("the building detail", () -> texts(detail).contains("示例逸天峰"));
        detail.findViewById(R.id.baobei_btn).performClick();
        Intent next = TestSupport.nextStarted(detail);
        assertEquals(ReportActivity_.class.getName(), next.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(ReportActivity_.class, next).setup().get();
        // The form must show the name and address the detail passed on to it.
        assertTrue(texts(form).containsAll(Arrays.asList("示例逸天峰", "盘龙区白塔路88号")));
        type(form, R.id.name_edt, "钱七");
        type(form, R.id.phone_edt, "13711110032");
        form.findViewById(R.id.ok_btn).performClick();
        // A successful report closes the form, and the toast is read only after that so it is the
        // reply to this submit.
        TestSupport.waitFor("the report to close", form::isFinishing);
        assertEquals("报备成功", toast());
    }

    @Test
    public void job33_quickReportPicksBuildingThroughFilter() {
        Activity screen = fromHome(R.id.baobei_layout, FastReportActivity_.class);
        screen.findViewById(R.id.house_layout).performClick();
        ListView list = picker();
        // Unfiltered, the picker lists three buildings; typing into its content_edt filters the
        // same adapter in place down to one.
        assertEquals(3, list.getAdapter().getCount());
        ((EditText) list.getRootView().findViewById(R.id.content_edt)).setText("水岸");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("示例水岸公园", ((TextView) screen.findViewById(R.id.house_tv)).getText().toString());
        // i_plus reveals layout2, which holds the second phone field filled below.
        screen.findViewById(R.id.i_plus).performClick();
        assertTrue(screen.findViewById(R.id.layout2).isShown());
        type(screen, R.id.name_edt, "孙八");
        type(screen, R.id.i_phone_edt, "13711110033");
        type(screen, R.id.i_phone_edt2, "13711110034");
        screen.findViewById(R.id.ok_btn).performClick();
        TestSupport.waitFor("the quick report to close", screen::isFinishing);
        assertEquals("报备成功", toast());
    }

    @Test
    public void job34_customersFilteredByTimeProjectStateAndRefreshed() {
        ManageActivity_ screen = fromHome(R.id.manage_layout, ManageActivity_.class);
        // onCreate and onResume both load the list: both answers must be in, or the later one overwrites the filter's
        ThreadPoolExecutor requests = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        // Equal completed and submitted counts mean no request is still running, so no late answer
        // can replace the filtered list afterwards.
        TestSupport.waitFor("the customers", () -> requests.getCompletedTaskCount() == requests.getTaskCount()
                && rows(screen).contains("13700000001"));
        assertTrue(rows(screen).containsAll(Arrays.asList("张三", "已带看", "【示例逸天峰】", "李四", "已结束", "赵六", "已认购", "1170000")));
        assertFalse(rows(screen).contains("王五"));
        screen.findViewById(R.id.time_tv).performClick();
        pick("近一月");
        // Old rows stay until the filtered answer arrives, so a row that must disappear signals
        // the new list; checking for the remaining rows at once could pass on stale data.
        TestSupport.waitFor("the month's customers", () -> !rows(screen).contains("赵六"));
        assertTrue(rows(screen).containsAll(Arrays.asList("张三", "李四")));
        screen.findViewById(R.id.project_tv).performClick();
        // The project popup fills from a request, so it is empty until the answer arrives.
        TestSupport.waitFor("the reported projects", () -> !popupItems().isEmpty());
        assertEquals(Arrays.asList("全部", "示例逸天峰", "示例水岸公园", "示例北京路中心"), popupItems());
        pick("示例逸天峰");
        TestSupport.waitFor("the project's customers", () -> !rows(screen).contains("李四"));
        assertTrue(rows(screen).contains("张三"));
        screen.findViewById(R.id.state_tv).performClick();
        // The state filter adds to the project filter chosen before; with both applied the earlier
        // matching row must vanish.
        pick("已成交");
        TestSupport.waitFor("no dealt customer", () -> !rows(screen).contains("张三"));
        PullToRefreshListView list = screen.findViewById(R.id.listview);
        pull(list);
        // The pull starts refreshing at once, before any answer arrives.
        assertTrue(list.isRefreshing());
        TestSupport.waitFor("the refresh to end", () -> !list.isRefreshing());
        // The refreshed list still applies all three filters, so the row stays absent.
        assertFalse(rows(screen).contains("张三"));
    }

    /** Pulls the list down from its top by touch, as the user asks for a refresh. */
    private static void pull(View list) {
        // Lets posted work on the main looper run first, so the list is laid out and has a height
        // before touches arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int slop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
        // The first move goes 2 + slop pixels below the down point, just past the touch slop, so a
        // drag begins. Later moves reach half the list's height, e.g. slop 8 and height 800 give y
        // 10, 20, 22, 410, 410.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 12 + slop}, {MotionEvent.ACTION_MOVE, 14 + slop},
                {MotionEvent.ACTION_MOVE, 10 + list.getHeight() / 2}, {MotionEvent.ACTION_UP, 10 + list.getHeight() / 2}};
        // Every event uses time 0 and x 50; only the action and y differ between them.
        for (int[] move : moves) list.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], 50, move[1], 0));
    }

    /** Waits for the building picker dialog and returns its list. */
    private static ListView picker() {
        // The dialog can exist before its content holds the list, so both conditions are polled
        // together.
        TestSupport.waitFor("the building picker", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.listview) != null);
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.listview);
    }

    private static PopupWindow popup() {
        // This is the latest popup ever shown and may already be dismissed, which is why
        // popupItems also checks isShowing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The entries of the open filter popup. */
    private static List<String> popupItems() {
        List<String> names = new ArrayList<>();
        PopupWindow popup = popup();
        // An empty result while no popup is open is what the wait for reported projects polls on.
        if (popup != null && popup.isShowing()) {
            Adapter entries = ((ListView) popup.getContentView().findViewById(R.id.parent_listview)).getAdapter();
            // Entries are read as AreaParentBean, so the names come from the adapter's data, not
            // from drawn rows.
            for (int i = 0; i < entries.getCount(); i++) names.add(((AreaParentBean) entries.getItem(i)).name);
        }
        return names;
    }

    /** Clicks the entry of the open filter popup. */
    private static void pick(String name) {
        ListView list = popup().getContentView().findViewById(R.id.parent_listview);
        // The position is looked up by name, so the caller does not depend on the order of
        // entries.
        shadowOf(list).performItemClick(popupItems().indexOf(name));
    }

    @Test
    public void job35_customerProgressShowsSevenStepTimeline() {
        ManageActivity_ manage = fromHome(R.id.manage_layout, ManageActivity_.class);
        TestSupport.waitFor("the customers", () -> rows(manage).contains("13700000001"));
        ListView rows = ((PullToRefreshListView) manage.findViewById(R.id.listview)).getRefreshableView();
        int row = 0;
        while (!(rows.getAdapter().getItem(row) instanceof Customer && "张三".equals(((Customer) rows.getAdapter().getItem(row)).name))) row++;
        shadowOf(rows).performItemClick(row);
        Intent next = TestSupport.nextStarted(manage);
        // The detail screen learns which customer to show only from the orderno extra.
        assertEquals("BB0001", next.getStringExtra("orderno"));
        Activity detail = Robolectric.buildActivity(CustomerDetailActivity_.class, next).setup().get();
        TestSupport.waitFor("the progress", () -> texts(detail).contains("13700000001"));
        assertTrue(texts(detail).containsAll(Arrays.asList("张三", "示例逸天峰")));
        // Dropping empty texts and texts beginning with 20 leaves just the step labels, which must
        // come in this order, with the current step marked.
        assertEquals(Arrays.asList("已提交报备", "已审核", "已带看", "当前状态：待认筹", "待认购", "待签约", "待结算"),
                rows(detail).stream().filter(t -> !t.isEmpty() && !t.startsWith("20")).collect(Collectors.toList()));
    }

    @Test
    public void job36_achievementsByBuilding() {
        Activity screen = fromHome(R.id.my_layout, MyAchievementActivity_.class);
        // The rank text appears only after the achievements load, so it marks the screen as
        // filled.
        TestSupport.waitFor("the achievements", () -> texts(screen).contains("第2名"));
        assertEquals("第1名", ((TextView) screen.findViewById(R.id.visit_tv)).getText().toString());
        assertEquals("2", ((TextView) screen.findViewById(R.id.allvisit_tv)).getText().toString());
        screen.findViewById(R.id.all_layout).performClick();
        ListView list = picker();
        assertEquals(4, list.getAdapter().getCount());
        // Position 2 is the third of the four buildings in the picker.
        shadowOf(list).performItemClick(2);
        assertEquals("示例北京路中心", ((TextView) screen.findViewById(R.id.house_tv)).getText().toString());
        // Picking a building starts a new load, so the checks below read the views only after this
        // field has changed.
        TestSupport.waitFor("the building's achievements", () -> "1".equals(
                ((TextView) screen.findViewById(R.id.allreport_tv)).getText().toString()));
        assertEquals("0", ((TextView) screen.findViewById(R.id.weekreport_tv)).getText().toString());
        assertEquals("0", ((TextView) screen.findViewById(R.id.allsign_tv)).getText().toString());
        assertEquals("第1名", ((TextView) screen.findViewById(R.id.sign_tv)).getText().toString());
    }

    @Test
    public void job65_wrongSessionOpensLoginOverTheScreens() {
        TestSupport.login("13900000001", "123456");
        Map<String, Object> elsewhere = new HashMap<>();
        elsewhere.put("JUDGEMETHOD", "HOUSE-LOGIN");
        elsewhere.put("m_userid", "13900000001");
        elsewhere.put("m_password", "123456");
        // A second login for the same account, sent straight to the server, ends the session the
        // app holds; ERRORCODE 0000 confirms the login went through.
        assertEquals("0000", TestSupport.server().invokeService(elsewhere).get("ERRORCODE"));

        Activity achievement = Robolectric.buildActivity(MyAchievementActivity_.class).setup().get();
        // Loading achievements with the ended session must send the agent straight to login.
        assertLogin(achievement, "对不起，登录超时，请重新登录！");
        Activity detail = Robolectric.buildActivity(HouseDetailActivity_.class,
                HouseDetailActivity_.intent(RuntimeEnvironment.getApplication()).withId("B1").get()).setup().get();
        TestSupport.waitFor("the building detail", () -> texts(detail).contains("示例逸天峰"));
        // The report button checks the session before opening any form.
        detail.findViewById(R.id.baobei_btn).performClick();
        assertLogin(detail, "登录超时，请重新登录！");
        // The house type screen is opened with its intentFrom builder and an id extra, unlike the
        // building detail.
        Activity type = Robolectric.buildActivity(HouseTypeDetailActivity_.class,
                HouseTypeDetailActivity_.intentFrom(RuntimeEnvironment.getApplication()).extra("id", "H6").get()).setup().get();
        TestSupport.waitFor("the house type", () -> texts(type).contains("示例北京路中心"));
        type.findViewById(R.id.baobei_btn).performClick();
        assertLogin(type, "登录超时，请重新登录！");
    }

    private static void assertLogin(Activity screen, String text) {
        Intent login = TestSupport.nextStarted(screen);
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        // CLEAR_TOP makes login replace the screens above it rather than stack on top of them.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Unlike the logged-out join in GroupBuyJobsTest, which sends flag 1, a timeout login
        // carries no flag extra.
        assertFalse(login.hasExtra("flag"));
        assertEquals(text, toast());
    }

    @Test
    public void reportFormsCheckNamePhonesAndBuildingBeforeSending() {
        // The form is built directly with the building's extras, with no login and no detail
        // screen before it.
        Activity form = Robolectric.buildActivity(ReportActivity_.class, ReportActivity_.intent(RuntimeEnvironment.getApplication())
                .extra("name", "示例逸天峰").extra("address", "盘龙区白塔路88号").extra("id", "B1").get()).setup().get();
        // Each case is name, phone, second phone and expected toast. Each fails exactly one check,
        // and the first one met decides the toast.
        String[][] cases = {{"", "13711110040", "", "请填写客户姓名"}, {"周九", "1371111", "", "请填写合法的手机号"},
                {"周九", "13711110040", "12345", "请填写合法的手机号"}, {"周九", "13711110040", "13711110040", "两次手机号不能相同"}};
        for (String[] c : cases) {
            type(form, R.id.name_edt, c[0]);
            type(form, R.id.phone_edt, c[1]);
            type(form, R.id.phone_edt2, c[2]);
            // Resetting makes a click that shows no toast read as null instead of repeating the
            // previous case's text.
            ShadowToast.reset();
            form.findViewById(R.id.ok_btn).performClick();
            assertEquals(c[3], toast());
        }
        // No invalid input may close the form.
        assertFalse(form.isFinishing());

        Activity quick = fromHome(R.id.baobei_layout, FastReportActivity_.class);
        type(quick, R.id.name_edt, "周九");
        type(quick, R.id.i_phone_edt, "13711110040");
        quick.findViewById(R.id.ok_btn).performClick();
        // A named customer with a valid phone is still refused until a building is picked.
        assertEquals("请选择楼盘", toast());
        assertFalse(quick.isFinishing());

        Activity closed = Robolectric.buildActivity(HouseDetailActivity_.class,
                HouseDetailActivity_.intent(RuntimeEnvironment.getApplication()).withId("B4").get()).setup().get();
        TestSupport.waitFor("the building detail", () -> texts(closed).contains("示例大观花园"));
        closed.findViewById(R.id.baobei_btn).performClick();
        // The server refuses reports for B4, so the reply arrives as a toast, which is polled for.
        TestSupport.waitFor("the refusal", () -> "报备提交失败".equals(toast()));
        // A refused report opens no screen.
        assertNull(shadowOf(closed).getNextStartedActivity());
    }
}
