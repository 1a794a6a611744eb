/*
 * Exercises the logged-in main screen against BackendStub. It covers drawer navigation, the brand
 * and ton tabs, and the filter popup's price and type choices with the arguments they hand the
 * list fragment. It also covers product rows, the detail view with its pincode check, and
 * inquiries sent from a row dialog and from the detail form. Tabs, rows and detail text fill in
 * only after Volley answers, so most helpers poll until those have arrived. Each test first logs
 * in as RAVI, so the saved profile is there to prefill inquiry forms.
 */
package com.example.asd.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import backendstub.BackendStub;

import fragmentClass.BookServiceFragment;
import fragmentClass.DetailFragment;
import fragmentClass.FilterFragment;
import fragmentClass.InquiryFragment;
import fragmentClass.ProfileFragment;
import fragmentClass.ReferralCodeFragment;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, browse and filter, detail, pincode and inquiries. */
public class ShopTest extends AppTestBase {
    /**
     * The MainActivity that login opened; root is its decor view, which every helper searches.
     */
    private MainActivity main;
    private View root;

    /** Each test starts as a new app process would, with no price range kept by FilterFragment. */
    @Before
    public void logIn() throws Exception {
        for (String name : new String[] {"min_price", "max_price"}) {
            // The fields are static, so set takes a null receiver; renaming either field makes
            // getDeclaredField throw and fails every test here.
            Field price = FilterFragment.class.getDeclaredField(name);
            price.setAccessible(true);
            price.set(null, null);
        }
        main = login(RAVI, RAVI_PWD);
        root = main.getWindow().getDecorView();
    }

    private Fragment shown(int frame) {
        // Idling first lets pending fragment transactions commit, so the lookup finds the newest
        // fragment in that frame.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(frame);
    }

    /** The product list once the list fragment's matching products have come. */
    private ListView products() {
        waitUntil(new Until() {
            @Override
            public boolean done() {
                Fragment fragment = shown(R.id.content_frame_listview);
                View view = fragment == null ? null : fragment.getView();
                return view != null && ((ListView) view.findViewById(R.id.ac_list)).getAdapter() != null;
            }
        });
        return (ListView) shown(R.id.content_frame_listview).getView().findViewById(R.id.ac_list);
    }

    /**
     * The list fragment's arguments carry each filter as a string, empty when unset; for example,
     * brand_id is "1" after the first brand tab.
     */
    private Bundle listArguments() {
        return shown(R.id.content_frame_listview).getArguments();
    }

    private TabLayout tabs(final int id) {
        waitUntil(new Until() {
            @Override
            public boolean done() {
                // Tabs appear only once their server list has arrived, so waiting for a non-zero
                // count waits for that answer.
                return ((TabLayout) root.findViewById(id)).getTabCount() > 0;
            }
        });
        return (TabLayout) root.findViewById(id);
    }

    private View row(int position) {
        ListView list = products();
        // A null convertView makes the adapter build a fresh row, so the test does not depend on
        // the ListView having laid out children.
        return list.getAdapter().getView(position, null, list);
    }

    private View openDetail(int position) {
        row(position).findViewById(R.id.item_cell).performClick();
        waitUntil(new Until() {
            @Override
            public boolean done() {
                // Besides the fragment type, the name text must be filled, so the detail answer
                // has been applied before the test reads the screen.
                return shown(R.id.content_frame) instanceof DetailFragment && text(root, R.id.txt_acname).length() > 0;
            }
        });
        return root;
    }

    @Test
    public void drawerSwitchesTheMainScreensFragments() {
        assertTrue(shown(R.id.content_frame) instanceof FilterFragment);
        assertEquals(main.getString(R.string.app_name), text(root, R.id.txt_head));
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_filter).getVisibility());

        shadowOf(main).clickMenuItem(android.R.id.home);
        DrawerLayout drawer = (DrawerLayout) root.findViewById(R.id.drawer_layout);
        // Twenty 50 ms steps advance the clock by a second while computeScroll moves the drawer's
        // animation along, so the drawer is fully open before the check.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        NavigationView navigation = (NavigationView) root.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_book_service, R.id.nav_profile, R.id.nav_referral, R.id.nav_home};
        Class<?>[] fragments = {BookServiceFragment.class, ProfileFragment.class, ReferralCodeFragment.class, FilterFragment.class};
        String[] heads = {"Book Service", "My Profile", "Referral Code", main.getString(R.string.app_name)};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction calls the navigation listener, which swaps the fragment and
            // closes the drawer just as a tap would.
            navigation.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(fragments[i], shown(R.id.content_frame).getClass());
            assertEquals(heads[i], text(root, R.id.txt_head));
            // Waits until no dialog other than an alert is showing, so any dialog the new fragment
            // opened is gone before the next switch.
            waitUntil(new Until() {
                @Override
                public boolean done() {
                    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                        if (dialog.isShowing() && !(dialog instanceof AlertDialog)) {
                            return false;
                        }
                    }
                    return true;
                }
            });
        }
        assertEquals(View.INVISIBLE, root.findViewById(R.id.btn_book_today).getVisibility());
    }

    @Test
    public void browseShowsTabsWithAllFirstAndEveryProduct() {
        TabLayout brands = tabs(R.id.categorytabs);
        // "All" sits at index 0 ahead of the brands; later tests select tab 1 and get brand_id
        // "1", and ton tab 2 gives ton_id "2".
        assertEquals(3, brands.getTabCount());
        assertEquals("All", brands.getTabAt(0).getText());
        assertEquals("Polar Breeze", brands.getTabAt(2).getText());
        assertEquals("1.5 Ton", tabs(R.id.tontabs).getTabAt(2).getText());

        assertEquals(3, products().getAdapter().getCount());
        View first = row(0);
        assertEquals(": Frostline FS-15", text(first, R.id.txt_bname));
        assertEquals("Rs. 28500", text(first, R.id.txt_rs1));
    }

    @Test
    public void tabPriceAndTypeReloadTheListWithTheirIds() {
        tabs(R.id.categorytabs).getTabAt(1).select();
        // Selecting a tab rebuilds the list fragment with new arguments; brand 1 narrows the three
        // products to two.
        assertEquals("1", listArguments().getString("brand_id"));
        assertEquals(2, products().getAdapter().getCount());

        choosePrice("Rs. 25000 - 30000");
        // The bounds come from the chosen range, 25000 and 30000 here, and the brand already
        // chosen stays, which leaves one product.
        assertEquals("25000", listArguments().getString("min_price"));
        assertEquals("30000", listArguments().getString("max_price"));
        assertEquals("1", listArguments().getString("brand_id"));
        assertEquals(1, products().getAdapter().getCount());

        click(root, R.id.btn_filter);
        clickPopupItem("Type");
        ListView types = (ListView) alert().findViewById(R.id.actype_listview);
        assertEquals("Window AC", types.getAdapter().getItem(1));
        // The type id is the list position plus one: item 1 sends "2", and chooseType(0) elsewhere
        // sends "1".
        types.performItemClick(null, 1, 1);
        assertEquals("2", listArguments().getString("type_id"));
        assertEquals("25000", listArguments().getString("min_price"));
        assertEquals("No Data Found", alertTitle());
    }

    private void choosePrice(String range) {
        click(root, R.id.btn_filter);
        clickPopupItem("Price");
        // The first popup lists the filter kinds; choosing Price opens a second popup whose items
        // are the range labels.
        clickPopupItem(range);
    }

    private void chooseType(int position) {
        click(root, R.id.btn_filter);
        clickPopupItem("Type");
        ((ListView) alert().findViewById(R.id.actype_listview)).performItemClick(null, position, position);
        // Idle so the list fragment rebuilt by the type choice is committed before its arguments
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void showHomeAnew() {
        NavigationView navigation = (NavigationView) root.findViewById(R.id.nav_view);
        // Passing through Profile makes displayView build a new FilterFragment for Home, dropping
        // the old one's per-instance choices.
        navigation.getMenu().performIdentifierAction(R.id.nav_profile, 0);
        navigation.getMenu().performIdentifierAction(R.id.nav_home, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filterKeepsEveryChoiceWhenATabChanges() {
        TabLayout brands = tabs(R.id.categorytabs);
        choosePrice("Rs. 25000 - 30000");
        chooseType(0);
        assertEquals("1", listArguments().getString("type_id"));
        brands.getTabAt(2).select();
        assertEquals("No Data Found", alertTitle());

        // Back on All, the type and price survive the tab change, and one product matches.
        brands.getTabAt(0).select();
        assertEquals("1", listArguments().getString("type_id"));
        assertEquals("25000", listArguments().getString("min_price"));
        assertEquals(1, products().getAdapter().getCount());

        tabs(R.id.tontabs).getTabAt(2).select();
        // A ton tab clears the brand to "" while keeping the type and the price.
        assertEquals("", listArguments().getString("brand_id"));
        assertEquals("2", listArguments().getString("ton_id"));
        assertEquals(1, products().getAdapter().getCount());

        choosePrice("Rs. 25000 - 30000");
        assertEquals("1", listArguments().getString("type_id"));

        // The chosen price range is kept for every filter screen.
        showHomeAnew();
        tabs(R.id.categorytabs).getTabAt(1).select();
        // The new fragment starts with no ton choice.
        assertEquals("", listArguments().getString("ton_id"));
        assertEquals("25000", listArguments().getString("min_price"));
    }

    @Test
    public void priceFilterWorksWhenTheListsDoNotCome() {
        // With maintenance on, the lists do not come and two No Data Found alerts are answered in
        // turn; the price filter must still rebuild the list.
        BackendStub.maintenance = true;
        showHomeAnew();
        assertEquals("No Data Found", alertTitle());
        assertEquals("No Data Found", alertTitle());
        choosePrice("Rs. 40000 - 50000");
        assertEquals("40000", listArguments().getString("min_price"));
        // No type was chosen, so type_id stays empty while the price is applied.
        assertEquals("", listArguments().getString("type_id"));
        assertEquals("No Data Found", alertTitle());
    }

    @Test
    public void rowsShareOneRequestQueue() {
        ListView list = products();
        int before = volleyThreads();
        for (int i = 0; i < 5; i++) {
            list.getAdapter().getView(0, null, list);
        }
        // A Volley queue starts one cache thread and four network threads, so five rows each
        // making their own queue would add 25; at most 5 leaves room for one new queue.
        assertTrue(volleyThreads() - before <= 5);
    }

    private static int volleyThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Volley's dispatcher threads are Thread subclasses in that package, and
            // getAllStackTraces lists only live threads, so stopped queues are not counted.
            if (thread.getClass().getName().startsWith("com.android.volley.")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void answersToListAndDetailLeftBeforeTheyCameAreDropped() {
        choosePrice("Rs. 20000 - 25000");
        TabLayout brands = tabs(R.id.categorytabs);
        // Switching to brand 2 and straight back leaves the brand 2 answer in flight; row 0 must
        // still show the All tab's product afterwards.
        brands.getTabAt(2).select();
        brands.getTabAt(0).select();
        assertEquals(": Frostline FW-10", text(row(0), R.id.txt_bname));

        row(0).findViewById(R.id.item_cell).performClick();
        // Leaving right after opening a detail, then idling a second, checks that the late detail
        // answer does not put DetailFragment over Home.
        showHomeAnew();
        idleFor(1000);
        assertTrue(shown(R.id.content_frame) instanceof FilterFragment);
    }

    @Test
    public void unratedProductShowsNoStars() {
        openDetail(2);
        assertEquals("Polar Breeze PB-18", text(root, R.id.txt_acname));
        // Row 2's product carries no rating, so the bar stays at exactly zero.
        assertEquals(0f, ((RatingBar) root.findViewById(R.id.ac_ratingbar)).getRating(), 0f);
    }

    @Test
    public void rowOpensTheDetailWithPincodeCheckAndBack() {
        openDetail(0);
        assertEquals("Details", text(root, R.id.txt_head));
        TextView mrp = (TextView) root.findViewById(R.id.txt_d_mrp);
        assertEquals("Rs.34000", mrp.getText().toString());
        // The MRP is struck through and written with no space after "Rs.", unlike the list rows.
        assertTrue((mrp.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("Rs.28500", text(root, R.id.special_price));
        assertEquals("Inverter compressor\nCopper condenser\nAuto restart", text(root, R.id.txt_specification));
        assertEquals("Refrigerant : R32", text(root, R.id.txt_refrigerant));
        final ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Pages load their images asynchronously, so the test waits until the first page's
        // ImageView has a drawable.
        waitUntil(new Until() {
            @Override
            public boolean done() {
                return pager.getChildCount() > 0
                        && ((ImageView) pager.getChildAt(0).findViewById(R.id.image_page_fliper)).getDrawable() != null;
            }
        });

        type(root, R.id.edit_pincode, "380001");
        // The pincode answer comes back as a toast, "Available" or "no value".
        click(root, R.id.btn_check);
        assertEquals("Available", nextToast());
        type(root, R.id.edit_pincode, "110001");
        click(root, R.id.btn_check);
        assertEquals("no value", nextToast());

        click(root, R.id.btn_back);
        // Back finishes the main screen and starts a new MainActivity rather than popping the
        // fragment.
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /**
     * State is left alone because the forms prefill it from the profile saved at login.
     */
    private static void fillCustomer(View form) {
        type(form, R.id.customername, "Ravi Shah");
        type(form, R.id.cutomeremail, "ravi@example.com");
        type(form, R.id.cutomeraddress1, "12 Station Road");
        type(form, R.id.cutomernmobile, RAVI);
    }

    @Test
    public void rowInquiryDialogMarksTheFirstEmptyFieldThenSends() {
        row(2).findViewById(R.id.inquiry).performClick();
        AlertDialog dialog = alert();
        View form = dialog.getWindow().getDecorView();
        assertEquals("Gujarat", text(form, R.id.cutomerstate));
        assertEquals("Polar Breeze PB-18", text(form, R.id.ac_name));

        type(form, R.id.customername, "Ravi Shah");
        click(form, R.id.btn_send);
        // Only the first empty field, email here, gets an error; address, also empty, has none,
        // and the dialog stays open.
        assertEquals("Please Enter Your Email Address.", error(form, R.id.cutomeremail));
        assertEquals(null, error(form, R.id.cutomeraddress1));
        assertTrue(dialog.isShowing());

        fillCustomer(form);
        click(form, R.id.btn_send);
        // A complete form closes the dialog before the server's confirmation alert shows.
        assertTrue(!dialog.isShowing());
        assertEquals("Your Inquiry Submitted.", alertTitle());

        row(2).findViewById(R.id.inquiry).performClick();
        form = alert().getWindow().getDecorView();
        fillCustomer(form);
        // With the backend down, the failure arrives as a toast, not an alert.
        BackendStub.down = true;
        click(form, R.id.btn_send);
        assertEquals("Your Inquiry is not Submitted. Please Try Again.", nextToast());
    }

    @Test
    public void detailOpensTheInquiryFormThatSendsResetsAndCloses() {
        openDetail(0);
        click(root, R.id.btn_inquiry);
        assertTrue(shown(R.id.content_frame) instanceof InquiryFragment);
        assertEquals("Inquiry Form", text(root, R.id.txt_head));
        assertEquals("Frostline FS-15", text(root, R.id.ac_name));
        assertEquals("4.5", text(root, R.id.ac_star));
        assertEquals("Rs. 28500", text(root, R.id.ac_price));

        click(root, R.id.btn_send);
        assertEquals("Please Enter Your Name.", error(root, R.id.customername));
        fillCustomer(root);
        click(root, R.id.reset);
        assertEquals("", text(root, R.id.customername));
        fillCustomer(root);
        click(root, R.id.btn_send);
        assertEquals("Your Inquiry Submitted.", alertTitle());
        // After a successful send the customer fields are cleared but the product header stays, so
        // another inquiry can follow.
        assertEquals("", text(root, R.id.cutomeremail));
        assertEquals("Frostline FS-15", text(root, R.id.ac_name));

        fillCustomer(root);
        BackendStub.down = true;
        click(root, R.id.btn_send);
        assertEquals("Your Inquiry is not Submitted. Please Try Again.", nextToast());

        // Close, like Back on the detail, finishes the main screen and starts it anew.
        click(root, R.id.btn_close);
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
