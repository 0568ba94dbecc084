/*
 * Drives the Pro purchase screen under Robolectric. Each test takes the ProActivity launch that
 * MainActivity recorded and builds the activity from that intent. It then reads the plan texts
 * through MainProFragment's binding once its content shows. Purchases.setTestEntitlementActive
 * decides whether a buy or restore reports an active entitlement; a test sets it and unpaid()
 * clears it, so every test starts unpaid.
 */
package com.mad.videovk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;
import android.app.*;
import android.view.*;
import com.mad.videovk.databinding.*;
import com.mad.videovk.fragment.pro.*;
import com.mad.videovk.util.*;
import com.revenuecat.purchases.*;
import java.util.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.*;

/** The Pro screen and the billing stand-in. */
public class ProTest extends AppTest {
    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        main = Host.mainScreen();
    }

    /**
     * Runs after every test, so an entitlement switched on by paidAnswerTurnsPremiumOn cannot make
     * a later test's buy or restore succeed.
     */
    @After
    public void unpaid() {
        Purchases.setTestEntitlementActive(null);
    }

    /**
     * Checks that the recorded launch targets ProActivity with request code 645 before building
     * it. setup() takes the activity through create, start and resume, so its fragment exists when
     * plans() looks for it. A null launch fails here with a NullPointerException, not an
     * assertion.
     */
    private ProActivity open(ShadowActivity.IntentForResult started) {
        assertEquals(ProActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(645, started.requestCode);
        return Robolectric.buildActivity(ProActivity.class, started.intent).setup().get();
    }

    private static FragmentProMainBinding plans(ProActivity pro) {
        MainProFragment f = (MainProFragment) pro.getSupportFragmentManager().getFragments().get(0);
        // Reads the binding by reflection from the field named _binding, so renaming that field in
        // MainProFragment breaks every test here.
        FragmentProMainBinding b = ReflectionHelpers.getField(f, "_binding");
        // Waits until the content layout is visible, so the texts below are never read from views
        // that are not yet shown.
        Host.waitFor(() -> b.contentLayout.getVisibility() == View.VISIBLE);
        return b;
    }

    @Test
    public void firstLaunchShowsPlansAndBuyOrRestoreUnlockNothing() {
        // Takes the first launch MainActivity recorded. It must already be the Pro screen, without
        // any drawer selection.
        ProActivity pro = open(shadowOf(main).getNextStartedActivityForResult());
        FragmentProMainBinding b = plans(pro);
        assertEquals("Save 51%", b.titleText.getText().toString());
        assertEquals("299.00 руб a week", b.subtitleText.getText().toString());
        assertEquals("Only 1790.00 руб", b.footerText.getText().toString());
        assertEquals("2990.00 руб", b.priceText.getText().toString());
        assertTrue(b.detailText.getText().toString().startsWith("7 free, then 1 790,00 ₽ per "));

        // With no entitlement set, both buttons must toast not_purchase and leave premium off and
        // the activity open. The toast is reset before each click, so the wait sees this click's
        // toast and not the previous one.
        for (View button : List.of(b.actionButton, b.secondaryButton)) {
            ShadowToast.reset();
            button.performClick();
            Host.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(pro.getString(R.string.not_purchase), ShadowToast.getTextOfLatestToast());
            assertFalse(PreferenceManagerUtils.isPremium(pro) || pro.isFinishing());
        }
    }

    @Test
    public void paidAnswerTurnsPremiumOn() {
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        // The loop above drains every launch recorded at startup, so the next recorded launch is
        // the one caused by selecting drawer item 14.
        main.getSlider().setSelection(14L);
        ProActivity pro = open(shadowOf(main).getNextStartedActivityForResult());
        FragmentProMainBinding b = plans(pro);
        // Picks the first plan row, then sets the entitlement just before the click. The purchase
        // answer reports it active, so premium turns on and the activity finishes with RESULT_OK.
        b.rowLayout1.performClick();
        Purchases.setTestEntitlementActive("pro_lifetime");
        b.actionButton.performClick();
        Host.waitFor(pro::isFinishing);
        assertTrue(PreferenceManagerUtils.isPremium(pro));
        assertEquals(Activity.RESULT_OK, shadowOf(pro).getResultCode());
    }
}
