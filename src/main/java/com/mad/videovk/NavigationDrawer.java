/*
 * Hosts the app's main screen: it builds a side menu whose item clicks put content fragments into
 * frame_container, and it manages ad fragments in ad_container, login and promotional popups, the
 * pro purchase, and the binding to DownloadFileService. onCreate builds the menu first. Only on a
 * fresh start does it then run the startup popups, the permission request and the ad setup.
 * onStart and onStop pair the event-bus calls and the service binding. Download events from the
 * service come in through the DownloadCallback methods and are passed on to every added fragment
 * that implements the same interface. Counters persisted in ReferrerStore pace the popups across
 * launches, while in-memory counters pace ads within one activity instance.
 */
package com.mad.videovk;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import b.e.c.c_2;
import b.e.c.s.k;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mad.videovk.billing.BillingManager;
import com.mad.videovk.db.DownloadsStorage;
import com.mad.videovk.dialogs.LoginDialog;
import com.mad.videovk.events.LoginPopupEvent;
import com.mad.videovk.events.NoSpaceEvent;
import com.mad.videovk.events.OpenVideoEvent;
import com.mad.videovk.events.UpdateCounterEvent;
import com.mad.videovk.fragment.CatalogFragment;
import com.mad.videovk.fragment.DialogsFragment;
import com.mad.videovk.fragment.FriendsFragment;
import com.mad.videovk.fragment.GroupsFragment;
import com.mad.videovk.fragment.NewsFragment;
import com.mad.videovk.fragment.OurGroupFragment;
import com.mad.videovk.fragment.SearchFragment;
import com.mad.videovk.fragment.WallFragment;
import com.mad.videovk.fragment.ads.AppOfDayFragment;
import com.mad.videovk.fragment.ads.BannerAdFragment;
import com.mad.videovk.fragment.favorite.FavoriteFragment;
import com.mad.videovk.fragment.likes.LikesFragment;
import com.mad.videovk.fragment.link.LinkFragment;
import com.mad.videovk.fragment.tabs.FragmentTabsDownloaded;
import com.mad.videovk.fragment.tabs.FragmentTabsVideo;
import com.mad.videovk.listener.AuthListener;
import com.mad.videovk.listener.FragmentNavigator;
import com.mad.videovk.service.CheckOutFileService;
import com.mad.videovk.service.DownloadFileService;
import com.mad.videovk.util.AdHelper;
import com.mad.videovk.util.Analytics;
import com.mad.videovk.util.PromoNavigator;
import com.mad.videovk.util.ReferrerStore;
import com.mad.videovk.util.model.DownloadState;
import com.mad.videovk.view.MenuDrawerItem;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.squareup.picasso.Picasso;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;
import com.vk.sdk.i;
import com.vk.sdk.k.f_2;

import org.json.JSONObject;

import java.util.List;

/**
 * Implements FragmentNavigator so child fragments can push screens through addFragment and reach
 * the shared FragmentManager, and DownloadCallback so the bound service can report download events
 * to it.
 */
public class NavigationDrawer extends AppCompatActivity implements FragmentNavigator, DownloadFileService.DownloadCallback {

    private c_2 drawer;
    private BillingManager billing;
    /**
     * Position of the last menu click, saved under lastId in onSaveInstanceState and handed back
     * to getDrawer().a(...) after recreation.
     */
    private int selectedDrawerId;
    private b.e.c.a_2 accountHeader;

    /**
     * Time in ms of the last back press that showed the exit toast; a second press within 2000 ms
     * of it leaves the activity.
     */
    private long lastBackPressTime;
    /**
     * Back stack depth, mirrored by syncBackStackCount on every change and carried across
     * recreation under oldBackStackCount.
     */
    private int backStackCount;
    /**
     * Fetched once when the activity object is created and shared by every transaction and
     * back-stack query below.
     */
    private FragmentManager fragmentManager = this.getSupportFragmentManager();

    /**
     * Set in onServiceConnected and null until the first bind completes, which is why onDestroy
     * checks it before removing the callback.
     */
    public DownloadFileService downloadService;
    private ServiceConnection downloadConnection;
    /**
     * True once the binding connects and false after a disconnect; onStop unbinds only while it is
     * true, so a connection that never connected is not unbound.
     */
    private boolean serviceBound;
    /**
     * Built once in onStart and reused for every later bind, so startService is issued only on the
     * first start of this instance.
     */
    private Intent downloadIntent;

    private FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

    /**
     * In-memory counters that start over with each new activity instance; they decide how often
     * showAdFragment runs for videos and screens.
     */
    private int videoOpenCount;
    private int screenOpenCount;

    /**
     * Looked up in the layout by loadBannerAd; both ad objects are destroyed in onDestroy.
     */
    private MoPubView bannerView;
    private MoPubInterstitial interstitial;

    /**
     * The connection is created here, before any lifecycle call, so the same object is passed to
     * both bindService and unbindService.
     */
    public NavigationDrawer() {
        downloadConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                //get service
                DownloadFileService.DownloadBinder binder = (DownloadFileService.DownloadBinder) service;
                downloadService = binder.getService();
                serviceBound = true;
                downloadService.addCallback(NavigationDrawer.this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the flag is cleared; downloadService keeps its last reference.
                serviceBound = false;
            }
        };
    }

    /**
     * Copies the manager's current depth into backStackCount; called from the back-stack listener
     * and after the saved value is restored in setupDrawer.
     */
    private void syncBackStackCount() {
        fragmentManager.getBackStackEntryCount();
        int lastBackStackCount = backStackCount;
        backStackCount = fragmentManager.getBackStackEntryCount();
    }

    /**
     * Runs before each top-level change in showFragment. It passes the name back with flag 1 to
     * fragmentManager.a, the same name addFragmentToBackStack records, and does nothing when the
     * stack is empty.
     */
    private void popToBackEntry() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.a("back", 1);
        }
    }

    /**
     * Called from onStart on every start. It issues two asynchronous VK requests: a profile
     * request with the listed fields, whose reply fills Analytics, VideoVKApp, ReferrerStore and
     * the drawer header, and a membership request for the group id, whose reply is stored with
     * setGroupMember.
     */
    private void loadUserProfile() {
        f_2 request = com.vk.sdk.k.a_2.b().a(com.vk.sdk.k.d_2.a("fields", "photo_100,sex,city,bdate,contacts"));
        request.a(new f_2.d_2() {
            @Override
            public void a(com.vk.sdk.k.g_2 response) {
                super.a(response);
                VKList<VKApiUserFull> vkApiUserFullVKList = (VKList<VKApiUserFull>) response.c;
                // Only the first entry of the list is used; a null or empty list leaves everything
                // untouched.
                if (vkApiUserFullVKList != null && !vkApiUserFullVKList.isEmpty()) {
                    VKApiUserFull user = vkApiUserFullVKList.get(0);
                    if (user != null) {
                        // The same numeric id, converted to a string, goes to analytics, the app
                        // object and persisted preferences so all three agree.
                        Analytics.setUserId(String.valueOf(user.e));
                        VideoVKApp.setUserId(String.valueOf(user.e));
                        ReferrerStore.setUserId(NavigationDrawer.this, String.valueOf(user.e));
                        ReferrerStore.setUserInfo(NavigationDrawer.this, user.toString(), user.k);
                        ReferrerStore.setUserCity(NavigationDrawer.this, user.u);
                        ReferrerStore.setUserSex(NavigationDrawer.this, user.i0);

                        // The profile returned by accountHeader.a() receives the name, the
                        // vk.com/id link and user.k, and is passed back into accountHeader.a(...)
                        // at the end of this block, after the image loader is installed.
                        accountHeader.a().a((CharSequence) user.toString());
                        accountHeader.a().b("http://vk.com/id" + user.e);
                        accountHeader.a().a(user.k);
                        // The loader handed over uses Picasso: it loads a Uri into the view with
                        // the given placeholder and tag, cancels requests per view, and returns
                        // null where a placeholder is asked for.
                        b.e.c.t.b_2.a(new b.e.c.t.b_2.b_3() {
                            @Override
                            public void a(ImageView imageView, Uri uri, Drawable drawable, String tag) {
                                Picasso.get().load(uri).placeholder(drawable).tag(tag).into(imageView);
                            }

                            @Override
                            public void a(ImageView imageView) {
                                Picasso.get().cancelRequest(imageView);
                            }

                            @Override
                            public Drawable a(Context ctx, String tag) {
                                return null;
                            }
                        });
                        accountHeader.a(accountHeader.a());
                    }
                }
            }
        });

        f_2 isMember = com.vk.sdk.k.a_2.a().a(com.vk.sdk.k.d_2.a("group_id", 112796285, "extended", 1));
        isMember.a(new f_2.d_2() {
            @Override
            public void a(com.vk.sdk.k.g_2 response) {
                super.a(response);
                try {
                    // Reads the integer member under response: 1 stores true and any other value
                    // false. A missing key or a malformed reply throws, is only printed, and
                    // leaves the stored flag unchanged.
                    JSONObject jsonObject = response.a.getJSONObject("response");
                    ReferrerStore.setGroupMember(NavigationDrawer.this, jsonObject.getInt("member") == 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors go to the parent handler only, so a failed check keeps whatever membership
            // flag was stored before.
            @Override
            public void a(com.vk.sdk.k.c_2 error) {
                super.a(error);

            }
        });
    }

    /**
     * Shared by all three login popups. A successful login shows FragmentTabsVideo; cancel and
     * error do nothing.
     */
    private void showLoginDialog() {
        LoginDialog fragmentDialog = new LoginDialog();
        fragmentDialog.setOpenedFromPopup(true);
        fragmentDialog.setAuthListener(new AuthListener() {
            @Override
            public void onSuccess() {
                showFragment(FragmentTabsVideo.newInstance());
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(String message) {

            }
        });
        fragmentDialog.show(getSupportFragmentManager(), LoginDialog.class.getSimpleName());
    }

    /**
     * Counts every screen opened through showFragment or addFragmentToBackStack. showAdFragment
     * runs when the count is a multiple of the int from mFirebaseRemoteConfig.b("ad_open_screen");
     * with 4, ads come on screens 4, 8 and 12. The increment comes before the check, so the zero
     * test matters only after the int wraps around.
     */
    private void onScreenOpened() {
        screenOpenCount++;
        if (screenOpenCount != 0 && screenOpenCount % (int) mFirebaseRemoteConfig.b("ad_open_screen") == 0) {
            showAdFragment();
        }
    }

    /**
     * Paces the group invitation with a persisted counter, where -1 means never again and 3 shows
     * the dialog. A showing resets the counter to 0 and the increment below raises it to 1. It
     * then climbs 2, 3 on later fresh launches, so the dialog returns every third launch until a
     * button sets -1. Members skip all of this.
     */
    private void showOurGroupPopup() {
        if (ReferrerStore.isGroupMember(this)) {
            return;
        }
        if (ReferrerStore.getGroupPopupCounter(this) == 3) {
            View view = View.inflate(this, R.layout.dialog_our_group, null);
            b.a.a.f_2.d_2 builder = new b.a.a.f_2.d_2(this);
            builder.a(view, false);
            builder.g(R.color.colorAccent);
            b.a.a.f_2 dialog = builder.c();
            // A successful join marks the user as a member. It then opens position 3, which
            // onDrawerItemClick maps to OurGroupFragment, with an item built using a(3L) like the
            // menu entry.
            view.findViewById(R.id.action).setOnClickListener(view1 -> {
                Analytics.logEvent("OurGroupPopup", "Click");
                // The counter is set before the request runs, so the popup stops even if the join
                // fails.
                ReferrerStore.setGroupPopupCounter(NavigationDrawer.this, -1);
                new com.vk.sdk.k.i.b_2().b(com.vk.sdk.k.d_2.a("group_id", 112796285)).a(new f_2.d_2() {
                    @Override
                    public void a(com.vk.sdk.k.g_2 response) {
                        super.a(response);
                        ReferrerStore.setGroupMember(NavigationDrawer.this, true);
                        b.e.c.s.g_2 newsItem = new b.e.c.s.g_2();
                        newsItem.a(3L);
                        onDrawerItemClick(3, newsItem);
                        dialog.dismiss();
                    }

                    @Override
                    public void a(com.vk.sdk.k.c_2 error) {
                        super.a(error);
                    }
                });
            });
            view.findViewById(R.id.close).setOnClickListener(view1 -> {
                Analytics.logEvent("OurGroupPopup", "Cancel");
                ReferrerStore.setGroupPopupCounter(this, -1);
                dialog.dismiss();
            });
            Analytics.logEvent("OurGroupPopup", "Show");
            // Reset to 0 here and raised to 1 by the increment just below in the same call.
            ReferrerStore.setGroupPopupCounter(this, 0);
        }
        // -1 is sticky: no path in this method increments or resets it.
        if (ReferrerStore.getGroupPopupCounter(this) != -1) {
            ReferrerStore.setGroupPopupCounter(this, ReferrerStore.getGroupPopupCounter(this) + 1);
        }
    }

    /**
     * Uses the same pacing as showOurGroupPopup with a threshold of 5. After each showing the
     * counter restarts at 1, so the offer reappears every fifth fresh launch until either button
     * sets -1. Pro users never see it.
     */
    private void showProPopup() {
        if (ReferrerStore.isPro(this)) {
            return;
        }
        if (ReferrerStore.getProPopupCounter(this) == 5) {
            View view = View.inflate(this, R.layout.dialog_buy_premium, null);
            b.a.a.f_2.d_2 builder = new b.a.a.f_2.d_2(this);
            builder.a(view, false);
            builder.g(R.color.colorAccent);
            b.a.a.f_2 dialog = builder.c();
            // The action forwards position 15 to onDrawerItemClick, whose case starts the purchase
            // through purchasePro.
            view.findViewById(R.id.action).setOnClickListener(view1 -> {
                ReferrerStore.setProPopupCounter(this, -1);
                Analytics.logEvent("ProPopup", "Click");
                b.e.c.s.g_2 newsItem = new b.e.c.s.g_2();
                newsItem.a(15L);
                onDrawerItemClick(15, newsItem);
                dialog.dismiss();
            });
            view.findViewById(R.id.close).setOnClickListener(view1 -> {
                Analytics.logEvent("ProPopup", "Cancel");
                ReferrerStore.setProPopupCounter(this, -1);
                dialog.dismiss();
            });
            Analytics.logEvent("ProPopup", "Show");
            ReferrerStore.setProPopupCounter(this, 0);
        }
        if (ReferrerStore.getProPopupCounter(this) != -1) {
            ReferrerStore.setProPopupCounter(this, ReferrerStore.getProPopupCounter(this) + 1);
        }
    }

    /**
     * Called after each finished download rather than at launch, so its counter counts completed
     * downloads. At 5, the dialog is built inside the block handed to b.c.a.a.a_2 with the main
     * Looper. Two callbacks are registered, logged as Click and Neutral; both set -1, and only the
     * first calls PromoNavigator.openRateApp.
     */
    private void showRatePopup() {
        if (ReferrerStore.getRatePopupCounter(this) == 5) {
            new b.c.a.a.a_2(Looper.getMainLooper()).a(() -> {
                try {
                    b.a.a.f_2.d_2 builder = new b.a.a.f_2.d_2(this);
                    builder.b(R.layout.dialog_rate_app, false);
                    builder.g(R.color.colorAccent);
                    builder.h(R.string.yes);
                    builder.d(R.string.later);
                    builder.e(R.string.close);
                    builder.c((materialDialog, action) -> {
                        ReferrerStore.setRatePopupCounter(this, -1);
                        Analytics.logEvent("VoteAppPopup", "Click");
                        PromoNavigator.openRateApp(this);
                    });
                    builder.b((materialDialog, action) -> {
                        ReferrerStore.setRatePopupCounter(this, -1);
                        Analytics.logEvent("VoteAppPopup", "Neutral");
                    });
                    builder.c();
                    Analytics.logEvent("VoteAppPopup", "Show");
                    ReferrerStore.setRatePopupCounter(this, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        if (ReferrerStore.getRatePopupCounter(this) != -1) {
            ReferrerStore.setRatePopupCounter(this, ReferrerStore.getRatePopupCounter(this) + 1);
        }
    }

    /**
     * The top-level screen change used by menu clicks and intents. Pushed screens are popped
     * first, then the fragment goes to frame_container tagged with its class simple name.
     * onScreenOpened runs even when the fragmentManager.e() check skips the transaction, so the ad
     * count still advances.
     */
    private void showFragment(Fragment fragment) {
        popToBackEntry();

        if (fragmentManager != null && !fragmentManager.e()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.b(R.id.frame_container, fragment, fragment.getClass().getSimpleName());
            transaction.b();
        }
        onScreenOpened();
    }

    /**
     * Pushes a screen over the current one under the back-stack name back, which popToBackEntry
     * and back presses later unwind. Child fragments reach it through addFragment.
     */
    private void addFragmentToBackStack(Fragment fragment) {
        if (fragmentManager != null && !fragmentManager.e()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.a(R.id.frame_container, fragment, fragment.getClass().getSimpleName());
            transaction.addToBackStack("back");
            transaction.b();
        }
        onScreenOpened();
    }

    /**
     * Controlled entirely by remote config: when remove_app_show is true, UpdateActivity opens
     * with the remote link and text as extras. Runs on fresh starts only.
     */
    private void showRemoveAppNotice() {
        if (mFirebaseRemoteConfig.getBoolean("remove_app_show")) {
            Intent intent = new Intent(this, UpdateActivity.class);
            intent.putExtra("link", mFirebaseRemoteConfig.getString("remove_app_link"));
            intent.putExtra("text", mFirebaseRemoteConfig.getString("remove_app_text"));
            startActivity(intent);
        }
    }

    /**
     * With an empty back stack it calls drawer.j(); with pushed screens it calls
     * fragmentManager.f() instead.
     */
    public void onNavigationBack() {
        if (fragmentManager.getBackStackEntryCount() == 0) {
            drawer.j();
        } else {
            fragmentManager.f();
        }
    }

    public c_2 getDrawer() {
        return drawer;
    }

    /**
     * Handles back in priority order: first drawer.i(), then a visible ads fragment, then pushed
     * screens, and only then exit, which needs two presses within 2000 ms. For example, a press at
     * 10000 ms shows the toast. A press at 11500 exits because 10000 + 2000 > 11500, while one at
     * 12500 shows the toast again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        if (drawer.i()) {
            drawer.a();
        } else {
            try {
                // The ads fragment counts only while it is attached, not being removed, and has a
                // visible view; it is then passed to transaction.c and the press is consumed. Any
                // exception here is printed, and back continues with the usual steps.
                if (fragmentManager.findFragmentByTag("ads") != null &&
                        !fragmentManager.findFragmentByTag("ads").isRemoving() &&
                        fragmentManager.findFragmentByTag("ads").getView() != null &&
                        fragmentManager.findFragmentByTag("ads").getView().getVisibility() == View.VISIBLE) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.c(fragmentManager.findFragmentByTag("ads"));
                    transaction.b();
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.f();
            } else if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                Toast.makeText(this, R.string.exit, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * setupDrawer must run first because it assigns drawer, which both branches use. Everything in
     * the fresh-start branch (remote notice, ad SDK setup, popups, permission request,
     * CheckOutFileService and promo) is skipped when there is saved state, so rotation does not
     * repeat it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        setupDrawer(savedInstanceState);
        // NotificationChannel exists only from API 26, hence the guard.
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel();
        }
        if (savedInstanceState == null) {
            showRemoveAppNotice();

            // drawer.a is given position 2, which onDrawerItemClick maps to CatalogFragment.
            drawer.a(2);
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID").build();

            // loadBannerAd is the SDK initialization listener, so banner and fallback ads are
            // requested only after MoPub finishes initializing.
            MoPub.initializeSdk(this, sdkConfiguration, this::loadBannerAd);

            showLoginPopupIfNeeded();
            showOurGroupPopup();
            showProPopup();

            // Only the write permission is checked, but both write and read are requested
            // together, with request code 23.
            boolean writable = a.h.h.a_2.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!writable) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 23);
            }
            startService(new Intent(this, CheckOutFileService.class));

            // The promo activity opens 2500 ms later, and only when getUserGroup returns 1 or
            // more; setPromoLiteShown is recorded only in that case.
            if (ReferrerStore.shouldShowPromoLite(this) && !PromoNavigator.isPromoAppInstalled(this)) {
                new Handler().postDelayed(() -> {
                    if (PromoNavigator.getUserGroup(this) >= 1) {
                        startActivity(new Intent(this, PromoLiteActivity.class));
                        ReferrerStore.setPromoLiteShown(this);
                        return;
                    }
                }, 2500);
            }
        } else {
            // After recreation the menu selection is restored from lastId, falling back to the
            // field, which is 0 in a new instance.
            getDrawer().a(savedInstanceState.getInt("lastId", selectedDrawerId));
        }
        // The listener decides pro status from the first entry only. If its d() equals PRO_SKU the
        // user becomes pro, with a toast the first time. An empty list or any other first entry
        // sets pro to false.
        billing = new BillingManager(this, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onPurchasesUpdated(List<com.android.billingclient.api.f_2> list) {
                if (list.size() > 0 && list.get(0).d().equals(PromoNavigator.PRO_SKU)) {
                    if (!ReferrerStore.isPro(NavigationDrawer.this)) {
                        Toast.makeText(NavigationDrawer.this, R.string.buy_pro_success, Toast.LENGTH_LONG).show();
                        ReferrerStore.setPro(NavigationDrawer.this, true);
                    }
                } else {
                    ReferrerStore.setPro(NavigationDrawer.this, false);
                }
            }

            @Override
            public void onBillingClientSetupFinished() {

            }
        });
    }

    /**
     * Releases what this instance holds: the billing client, its registration as a download
     * callback (so the service stops calling this destroyed activity), and both ad objects.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billing != null) {
            billing.destroy();
        }
        if (downloadService != null) {
            downloadService.removeCallback(this);
        }
        if (interstitial != null) {
            interstitial.destroy();
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    /**
     * Stores the new intent so that onResume, which runs after this, reads its action instead of
     * the old one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * The two actions mark menu position 13 and open the downloads screen on tab 0 or tab 1.
     * Clearing the action afterwards keeps the same screen from reopening on every later resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent()!=null && "OPEN_DOWNLOADED_INTENT".equals(getIntent().getAction())) {
            drawer.a(13);
            showFragment(FragmentTabsDownloaded.newInstanceWithTab(0));
        } else if (getIntent()!=null && "OPEN_DOWNLOAD_INTENT".equals(getIntent().getAction())) {
            drawer.a(13);
            showFragment(FragmentTabsDownloaded.newInstanceWithTab(1));
        }
        getIntent().setAction(null);
    }


    /**
     * Both values are read back in onCreate and setupDrawer after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("lastId", selectedDrawerId);
        outState.putInt("oldBackStackCount", backStackCount);
    }

    /**
     * When i.d(...) is true and i.e() is false, the activity hands over to LoginActivity and
     * finishes without binding. Otherwise the profile is reloaded on every start, and the service
     * is started once per instance and bound on every start; the start keeps it running after
     * onStop unbinds.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Paired with getBus().c(this) in onStop.
        VideoVKApp.getBus().b(this);
        if (i.d(getApplicationContext()) && !i.e()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            loadUserProfile();
            if (downloadIntent == null) {
                downloadIntent = new Intent(this, DownloadFileService.class);
                startService(downloadIntent);
            }
            bindService(downloadIntent, downloadConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Unbinding is guarded by serviceBound and wrapped in try because unbindService throws
     * IllegalArgumentException for a connection that is not registered. Such failures are printed
     * and logged to Crashlytics.
     */
    @Override
    public void onStop() {
        super.onStop();
        VideoVKApp.getBus().c(this);
        try {
            if (serviceBound) {
                unbindService(downloadConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Counts video opens within this instance and calls showAdFragment on every multiple of the
     * int from remote key ad_open_video; with 3, opens 3, 6 and 9 show it.
     */
    @b.f.a.h
    public void openOrDownalodVideo(OpenVideoEvent event) {
        videoOpenCount++;
        if (videoOpenCount == 0 || videoOpenCount % (int) mFirebaseRemoteConfig.b("ad_open_video") != 0) {
            return;
        }
        showAdFragment();
    }

    /**
     * The three popupHelperLogin methods differ only in the title string. Their action opens
     * showLoginDialog and calls markLoginPopupShown. The event parameter is never read, so
     * showLoginPopupIfNeeded can pass null.
     */
    @b.f.a.h
    public void popupHelperLogin(LoginPopupEvent event) {
        b.a.a.f_2.d_2 builder = new b.a.a.f_2.d_2(this);
        builder.i(R.string.popup_new_login_title);
        builder.a(R.string.popup_new_login_description);
        builder.g(R.color.colorAccent);
        builder.h(R.string.login);
        builder.c((dialog, which) -> {
            showLoginDialog();
            ReferrerStore.markLoginPopupShown(this);
        });
        builder.c();
    }

    @b.f.a.h
    public void popupHelperLoginDownload(LoginPopupEvent.Download event) {
        b.a.a.f_2.d_2 builder = new b.a.a.f_2.d_2(this);
        builder.i(R.string.popup_new_login_title_download);
        builder.a(R.string.popup_new_login_description);
        builder.g(R.color.colorAccent);
        builder.h(R.string.login);
        builder.c((dialog, which) -> {
            showLoginDialog();
            ReferrerStore.markLoginPopupShown(this);
        });
        builder.c();
    }

    @b.f.a.h
    public void popupHelperLoginPlayer(LoginPopupEvent.Player event) {
        b.a.a.f_2.d_2 builder = new b.a.a.f_2.d_2(this);
        builder.i(R.string.popup_new_login_title_player);
        builder.a(R.string.popup_new_login_description);
        builder.g(R.color.colorAccent);
        builder.h(R.string.login);
        builder.c((dialog, which) -> {
            showLoginDialog();
            ReferrerStore.markLoginPopupShown(this);
        });
        builder.c();
    }

    /**
     * Used when the banner or app-of-day fragment reports onAdFailed. The interstitial is created
     * once per instance with a unit id chosen by user group. Keywords and listener are set again
     * on each call, and the ad is shown as soon as it loads.
     */
    public void loadInterstitialAd() {
        if (interstitial == null) {
            interstitial = new MoPubInterstitial(this, AdHelper.getAdUnitId(AdHelper.AdType.INTERSTITIAL, PromoNavigator.getUserGroup(this)));
        }
        interstitial.setKeywords(AdHelper.getKeywords(this));
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                interstitial.show();
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode errorCode) {

            }

            @Override
            public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {

            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {

            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {

            }
        });
        interstitial.load();
    }

    /**
     * Runs as the MoPub initialization callback. Pro users get nothing. Others get a
     * BannerAdFragment in ad_container, whose failure triggers loadInterstitialAd, plus the adview
     * banner from the layout (HEIGHT_50, auto refresh), which becomes visible only after a load
     * succeeds.
     */
    public void loadBannerAd() {
        if (ReferrerStore.isPro(this)) {
            return;
        }
        BannerAdFragment adFragment = BannerAdFragment.Companion.newInstance();
        adFragment.setListener(new AppOfDayFragment.AdListener() {
            @Override
            public void onAdFailed() {
                loadInterstitialAd();
            }

            @Override
            public void onAdLoaded() {
            }
        });
        showAdContainer(adFragment);
        bannerView = findViewById(R.id.adview);
        bannerView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);
        bannerView.setAutorefreshEnabled(true);
        bannerView.setAdUnitId(AdHelper.getBannerAdUnitId(PromoNavigator.getUserGroup(this)));
        bannerView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView moPubView) {
                bannerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {

            }

            @Override
            public void onBannerClicked(MoPubView moPubView) {

            }

            @Override
            public void onBannerExpanded(MoPubView moPubView) {

            }

            @Override
            public void onBannerCollapsed(MoPubView moPubView) {

            }
        });
        bannerView.loadAd();
    }

    /**
     * Opened from the promotion banner in the drawer. A loading dialog stays up until the
     * AppOfDayFragment, built with true, reports loaded or failed; failure also shows
     * app_of_day_error. The isFinishing checks keep the callbacks from dismissing the dialog or
     * showing a toast once the activity is finishing.
     */
    public void showAppOfDayAd() {
        b.a.a.f_2.d_2 builder = new b.a.a.f_2.d_2(this);
        builder.a(R.string.loading);
        builder.a(true, -1);
        b.a.a.f_2 dialog = builder.a();

        AppOfDayFragment adFragment = AppOfDayFragment.Companion.newInstance(true);
        adFragment.setListener(new AppOfDayFragment.AdListener() {
            @Override
            public void onAdFailed() {
                if (!isFinishing()) {
                    Toast.makeText(NavigationDrawer.this, getString(R.string.app_of_day_error), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }

            @Override
            public void onAdLoaded() {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        showAdContainer(adFragment);
        // getDrawer().a() is called only when a drawer exists and its i() returns true.
        if (getDrawer() != null && getDrawer().i()) {
            getDrawer().a();
        }
        dialog.show();
    }

    /**
     * Refreshes the badge of menu item 13 with DownloadsStorage.getCount(). runOnUiThread makes
     * the view update run on the main thread whichever thread calls it. A null event is ignored.
     */
    @b.f.a.h
    public void updateCounter(UpdateCounterEvent event) {
        if (event != null) {
            runOnUiThread(() -> {
                drawer.a(13L, new b.e.c.p.e_2(String.valueOf(DownloadsStorage.getCount())));
            });
        }
    }

    /**
     * Starts the purchase of PRO_SKU as an in-app product; the result arrives in the billing
     * listener set up in onCreate. Does nothing before billing exists.
     */
    public void purchasePro() {
        if (billing != null) {
            billing.initiatePurchaseFlow(PromoNavigator.PRO_SKU, "inapp");
        }
    }

    /**
     * Shows dialog_no_space and logs Show; its action button logs Click and dismisses the dialog.
     */
    @b.f.a.h
    public void viewNoSpaceFree(NoSpaceEvent event) {
        View view = View.inflate(this, R.layout.dialog_no_space, null);
        b.a.a.f_2.d_2 builder = new b.a.a.f_2.d_2(this);
        builder.a(view, false);
        b.a.a.f_2 dialog = builder.c();
        view.findViewById(R.id.action).setOnClickListener(view1 -> {
            ReferrerStore.setProPopupCounter(NavigationDrawer.this, -1);
            Analytics.logEvent("NoSpacePopup", "Click");
            dialog.dismiss();
        });
        Analytics.logEvent("NoSpacePopup", "Show");
    }

    /**
     * Shows the general login popup only when both stored flags allow it; called on fresh starts.
     */
    public void showLoginPopupIfNeeded() {
        if (ReferrerStore.isLoginPopupNeeded(this) && ReferrerStore.isNewLoginAvailable(this)) {
            popupHelperLogin(null);
        }
    }

    /**
     * Gives fragments the same manager this activity uses, so their transactions share one back
     * stack.
     */
    @Override
    public FragmentManager getNavigationFragmentManager() {
        return fragmentManager;
    }


    /**
     * Low importance, with no vibration, lights or sound. Creating a channel whose id already
     * exists does not reset the user's settings for it, so calling this on every create is
     * harmless.
     */
    public void createNotificationChannel() {
        // Create channel to show notifications.
        String channelId  = getString(R.string.default_notification_channel_id);
        String channelName = getString(R.string.fcm_fallback_notification_channel_label);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NotificationManager.class);
        NotificationChannel ch = new NotificationChannel(channelId, channelName,
                NotificationManager.IMPORTANCE_LOW);
        ch.enableVibration(false);
        ch.enableLights(false);
        ch.setSound(null, null);
        notificationManager.createNotificationChannel(ch);
    }

    /**
     * Puts an AppOfDayFragment, built with false, into ad_container for non-pro users; if it
     * fails, loadInterstitialAd takes over. Reached from the screen and video counters.
     */
    public void showAdFragment() {
        if (ReferrerStore.isPro(this)) {
            return;
        }
        AppOfDayFragment adFragment = AppOfDayFragment.Companion.newInstance(false);
        adFragment.setListener(new AppOfDayFragment.AdListener() {
            @Override
            public void onAdFailed() {
                loadInterstitialAd();
            }

            @Override
            public void onAdLoaded() {

            }
        });
        showAdContainer(adFragment);
    }

    /**
     * Builds the account header and the menu. Items are added in the order onDrawerItemClick's
     * cases follow: videos 1, catalog 2, group 3, and so on through downloads 13. Inserting or
     * reordering an item therefore shifts every later case. Items with identifiers 15 and 16 are
     * appended after the menu is built.
     */
    private void setupDrawer(Bundle savedInstanceState) {
        accountHeader = buildAccountHeader(savedInstanceState);
        FrameLayout drawerContainer = findViewById(R.id.drawer_container);
        b.e.c.d_2 drawer = new b.e.c.d_2();
        drawer.a(this);
        drawer.b(true);
        drawer.a(accountHeader);
        drawer.a(
                new MenuDrawerItem().b(R.string.menu_videos)
                        .a(GoogleMaterial.Icon.gmd_videocam),
                new MenuDrawerItem().b(R.string.menu_videos_catalog)
                        .a(GoogleMaterial.Icon.gmd_video_library),
                new MenuDrawerItem().b(R.string.menu_our_group)
                        .a(GoogleMaterial.Icon.gmd_theaters)
                        .c(Color.parseColor("#5687bf"))
                        .a(Color.parseColor("#5687bf"))
                        .d(Color.parseColor("#5687bf"))
                        .e(Color.parseColor("#5687bf"))
                        .a(3L),
                new MenuDrawerItem().b(R.string.menu_news)
                        .a(GoogleMaterial.Icon.gmd_public),
                new MenuDrawerItem().b(R.string.menu_wall)
                        .a(GoogleMaterial.Icon.gmd_view_list),
                new MenuDrawerItem().b(R.string.menu_dialogs)
                        .a(GoogleMaterial.Icon.gmd_message),
                new MenuDrawerItem().b(R.string.menu_link)
                        .a(GoogleMaterial.Icon.gmd_link),
                new MenuDrawerItem().b(R.string.menu_friends)
                        .a(GoogleMaterial.Icon.gmd_person),
                new MenuDrawerItem().b(R.string.menu_groups)
                        .a(GoogleMaterial.Icon.gmd_supervisor_account),
                new MenuDrawerItem().b(R.string.menu_search)
                        .a(GoogleMaterial.Icon.gmd_search),
                new MenuDrawerItem().b(R.string.menu_favorite)
                        .a(GoogleMaterial.Icon.gmd_star),
                new MenuDrawerItem().b(R.string.menu_likes)
                        .a(GoogleMaterial.Icon.gmd_favorite),
                new MenuDrawerItem().b(R.string.menu_downloads)
                        .a(GoogleMaterial.Icon.gmd_file_download)
                        .c(String.valueOf(DownloadsStorage.getCount()))
                        .a(13L),
                new b.e.c.s.g_2()
        );

        // A click on identifier 16 starts SettingsActivity here and returns false. Every other
        // click records its position in selectedDrawerId and goes to onDrawerItemClick.
        drawer.a((view, position, drawerItem) -> {
            selectedDrawerId = position;
            if (drawerItem.getIdentifier() == 16) {
                startActivity(new Intent(this, SettingsActivity.class));
                this.drawer.a();
                return false;
            } else {
                return onDrawerItemClick(position, drawerItem);
            }
        });


        drawer.a(new c_2.c_3() {
            @Override
            public void a(View drawerView) {
                b.e.c.t.d_2.a(NavigationDrawer.this);
            }

            @Override
            public void a(View drawerView, float slideOffset) {

            }

            @Override
            public void b(View drawerView) {
            }
        });

        // Saved state is passed to both the header builder and the menu builder.
        drawer.a(savedInstanceState);

        // Non-pro users get the promotion banner, which opens showAppOfDayAd on click.
        if (!ReferrerStore.isPro(this)) {
            View banner = View.inflate(this, R.layout.view_banner_promotion, null);

            banner.setOnClickListener(v -> showAppOfDayAd());
            drawer.a((ViewGroup) banner);
            drawer.a(true);
        }

        // Landscape tablets take drawer.b() and attach this.drawer.g() to drawer_container when
        // that container exists in the layout; every other configuration takes drawer.a().
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && getResources().getBoolean(R.bool.isTablet)) {
            this.drawer = drawer.b();
            if (drawerContainer != null) {
                drawerContainer.addView(this.drawer.g());
            }
        } else {
            this.drawer = drawer.a();
        }

        // The remove-ads entry, identifier 15, leads to purchasePro. Pro status is checked once
        // here, so the entry disappears only when the activity is created again.
        if (!ReferrerStore.isPro(this)) {
            this.drawer.a(
                    new MenuDrawerItem().b(R.string.menu_remove_ads)
                            .a(GoogleMaterial.Icon.gmd_shop)
                            .a(Color.parseColor("#10CA97"))
                            .c(Color.parseColor("#10CA97"))
                            .a(15L)
                            .a(false));
        }

        this.drawer.a(
                new MenuDrawerItem().b(R.string.menu_settings).a(GoogleMaterial.Icon.gmd_settings).a(16L).a(false));

        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                syncBackStackCount();
            }
        });

        // Restores the saved depth before resyncing with the manager's actual count.
        if (savedInstanceState != null) {
            backStackCount = savedInstanceState.getInt("oldBackStackCount", 0);
            syncBackStackCount();
        }
    }

    /**
     * All ad fragments use ad_container and the tag ads, which is the tag onBackPressed looks up.
     */
    private void showAdContainer(Fragment fragment) {
        if (fragmentManager != null && !fragmentManager.e()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.b(R.id.ad_container, fragment, "ads");
            transaction.b();
        }
    }

    /**
     * Fills the header from the name, photo and id kept in ReferrerStore, so it shows them before
     * any network reply. With no stored name the profile stays empty and no image loader is
     * installed here. The profile listener returns false for every click.
     */
    private b.e.c.a_2 buildAccountHeader(Bundle savedInstanceState) {
        k profile = new k();
        if (!TextUtils.isEmpty(ReferrerStore.getUserName(this))) {
            profile.a_7(ReferrerStore.getUserName(this));
            profile.a_6(ReferrerStore.getUserPhoto(this));
            profile.b_5("http://vk.com/id" + ReferrerStore.getUserId(this));
            b.e.c.t.b_2.a(new b.e.c.t.b_2.b_3() {
                @Override
                public void a(ImageView imageView, Uri uri, Drawable drawable, String tag) {
                    Picasso.get().load(uri).placeholder(drawable).tag(tag).into(imageView);
                }

                @Override
                public void a(ImageView imageView) {
                    Picasso.get().cancelRequest(imageView);
                }

                @Override
                public Drawable a(Context ctx, String tag) {
                    return null;
                }
            });
        }

        b.e.c.b_2 headerBuilder = new b.e.c.b_2();
        headerBuilder.a(this);
        headerBuilder.a(profile);
        headerBuilder.a((view, selectedProfile, current) -> false);
        headerBuilder.a(savedInstanceState);
        return headerBuilder.a();
    }

    /**
     * Maps a menu position to an action; showFragment handles the screen change and ad counting.
     * Cases 3 and 15 are also reached from the group and pro popups. Positions without a case go
     * straight to drawer.a(). Returns false in every case.
     */
    private boolean onDrawerItemClick(int position, b.e.c.s.m.c_2 drawerItem) {
        switch (position) {
            case 1:
                showFragment(FragmentTabsVideo.newInstance());
                break;
            case 2:
                showFragment(CatalogFragment.newInstance());
                break;
            case 3:
                showFragment(OurGroupFragment.newInstance("-112796285"));
                break;
            case 4:
                showFragment(NewsFragment.newInstance(VideoVKApp.getUserId()));
                break;
            case 5:
                showFragment(WallFragment.newInstance(VideoVKApp.getUserId(), false));
                break;
            case 6:
                showFragment(DialogsFragment.Companion.newInstance());
                break;
            case 7:
                showFragment(LinkFragment.newInstance());
                break;
            case 8:
                showFragment(FriendsFragment.newInstance(VideoVKApp.getUserId()));
                break;
            case 9:
                showFragment(GroupsFragment.newInstance(VideoVKApp.getUserId()));
                break;
            case 10:
                showFragment(SearchFragment.newInstance());
                break;
            case 11:
                showFragment(FavoriteFragment.newInstance());
                break;
            case 12:
                showFragment(LikesFragment.newInstance(VideoVKApp.getUserId()));
                break;
            case 13:
                showFragment(FragmentTabsDownloaded.newInstance());
                break;
            case 15:
                purchasePro();
                break;
            case 16:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }

        drawer.a();
        return false;
    }

    /**
     * Entry point from FragmentNavigator for fragments that push a screen; the screen goes onto
     * the back stack.
     */
    @Override
    public void addFragment(Fragment fragment) {
        addFragmentToBackStack(fragment);
    }

    /**
     * Passes progress to each added fragment that itself implements DownloadCallback; null or
     * detached fragments are skipped.
     */
    @Override
    public void onProgressChanged(int id, int i) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof DownloadFileService.DownloadCallback) {
                    ((DownloadFileService.DownloadCallback) fragment).onProgressChanged(id, i);
                }
            }
        }
    }

    /**
     * After passing the event on, each finished download advances the rate-popup counter.
     */
    @Override
    public void onDownloadFinished(int id) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof DownloadFileService.DownloadCallback) {
                    ((DownloadFileService.DownloadCallback) fragment).onDownloadFinished(id);
                }
            }
        }
        showRatePopup();
    }

    /**
     * Passes state changes on to the same fragments as onProgressChanged does.
     */
    @Override
    public void onStateChanged(int id, DownloadState state) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof DownloadFileService.DownloadCallback) {
                    ((DownloadFileService.DownloadCallback) fragment).onStateChanged(id, state);
                }
            }
        }
    }
}
