/*
 * MainActivity is the app's main screen. It holds three pages in a ViewPager: home, artwork and
 * projects. The selected page index is kept in vm.progress. Taps, swipes, events and intents all
 * write that index, and one observer syncs the tab icons, the pager and the top buttons from it.
 * onCreate runs its set-up steps in a fixed order. onResume shows dialogs that were put off while
 * the screen was hidden, using pending flags. Feature entries pass login, service-stop, notice and
 * checkAndRun gates, and actions blocked by login are replayed from onLoginResult. Media picker
 * results come back as request codes that lead to task submission or dialogs.
 */
package com.dranonix.art.generator.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.text.TextUtils
import android.transition.Slide
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import api.ErrCodeMessage
import app.api.ResponseBase2
import app.api.ServerTimeSync
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import androidx.core.util.Consumer
import com.alibaba.fastjson.JSON
import com.dranonix.art.generator.App
import com.dranonix.art.generator.activity.dimencamera.DimenCameraActivity
import com.dranonix.art.generator.activity.dimencamera.DimenCameraDescActivity
import com.dranonix.art.generator.activity.enterActivityHelper.AiExpandEntryHelper
import com.dranonix.art.generator.activity.enterActivityHelper.AiExpandActivityHelper
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper
import com.dranonix.art.generator.activity.enterActivityHelper.AiProfileEnterHelper
import com.dranonix.art.generator.activity.enterActivityHelper.AiRemoveEnterHelper
import com.dranonix.art.generator.activity.enterActivityHelper.EnterActivityHelper
import com.dranonix.art.generator.activity.enterActivityHelper.EnterSavePreviewActivityHelper
import com.dranonix.art.generator.helper.FeatureEntryHelper
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder
import com.dranonix.art.generator.activity.enterActivityHelper.QrCodeEditStarter
import com.dranonix.art.generator.activity.save.mv.MvDreamSaveActivity
import com.dranonix.art.generator.activity.shop.ShopActivity
import com.dranonix.art.generator.activity.vip.VipLauncher
import com.dranonix.art.generator.adapter.AiLabFuncAdapter
import com.dranonix.art.generator.bean.AIGCTaskConstant
import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.aiabatract.AiAbstractDraft
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.aidream.AiDreamProjectInfo
import com.dranonix.art.generator.bean.aidream.MvDraft
import com.dranonix.art.generator.bean.aidream.UserWorkDisplay
import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft
import com.dranonix.art.generator.bean.aiprofile.AiProfileDraft
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.artwork.ArtworkHomeBanner
import com.dranonix.art.generator.bean.artwork.ArtworkTopic
import com.dranonix.art.generator.bean.config.ControlModeItem
import com.dranonix.art.generator.bean.config.DemoMediaItem
import com.dranonix.art.generator.bean.config.ailab.AILabFuncBean
import com.dranonix.art.generator.bean.config.banner.BannerItemV2
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.bean.project.BaseProject
import com.dranonix.art.generator.bean.project.GenerativeProject
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.billing.manager.PointsConfig
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.AppUpdateTipDialog
import com.dranonix.art.generator.dialog.ArtworkUpdatePopup
import com.dranonix.art.generator.dialog.ConfirmDialog
import com.dranonix.art.generator.dialog.DownloadResDialog
import com.dranonix.art.generator.dialog.GeneratorAttentionTipDialog
import com.dranonix.art.generator.dialog.LineartColorDialog
import com.dranonix.art.generator.dialog.LineartColorHueDialog
import com.dranonix.art.generator.dialog.LineartDraftDialog
import com.dranonix.art.generator.dialog.ProvisionalNoticeDialog
import com.dranonix.art.generator.dialog.PromotionDialog
import com.dranonix.art.generator.dialog.SaveProgressDialog
import com.dranonix.art.generator.dialog.SignInSuccessDialog
import com.dranonix.art.generator.dialog.SketchDraftDialog
import com.dranonix.art.generator.dialog.TaskUploadErrorResumbitPopup
import com.dranonix.art.generator.dialog.TipDialog
import com.dranonix.art.generator.dialog.TwoButtonDialog
import com.dranonix.art.generator.dialog.WechatBindTipDialog
import com.dranonix.art.generator.dialog.stopservice.RepresentationStateDialog
import com.dranonix.art.generator.dialog.stopservice.StopServiceExplainDialog
import com.dranonix.art.generator.dialog.upgrade.DraftUpgradeCancelDialog
import com.dranonix.art.generator.dialog.upgrade.DraftUpgradeProcessDialog
import com.dranonix.art.generator.dialog.upgrade.DraftUpgradeStartDialog
import com.dranonix.art.generator.helper.AiLabConfigHelper
import com.dranonix.art.generator.helper.AppSpHelper
import com.dranonix.art.generator.helper.AppUpdateHelper
import com.dranonix.art.generator.helper.ArtworkUpdateHelper
import com.dranonix.art.generator.helper.TranslationHelper
import com.dranonix.art.generator.helper.DemoMediaHelper
import com.dranonix.art.generator.http.polling.DownloadTaskManager
import com.dranonix.art.generator.helper.MediaGate
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.helper.ShopLauncher
import com.dranonix.art.generator.activity.XmasArtworkActivity
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.vm.VipViewModel
import com.dranonix.art.generator.helper.FestivalThemeHelper
import com.dranonix.art.generator.helper.GuideMaskHelper
import com.dranonix.art.generator.helper.HomeGuideHelper
import com.dranonix.art.generator.helper.LoginChannelHelper
import com.dranonix.art.generator.helper.WxLoginHelper
import com.dranonix.art.generator.helper.MainViewModelHolder
import com.dranonix.art.generator.helper.PendingTaskChecker
import com.dranonix.art.generator.helper.ProjectTaskHelper
import com.dranonix.art.generator.helper.ResourcePreloader
import com.dranonix.art.generator.helper.TaskFinishTipHelper
import com.dranonix.art.generator.helper.DreamTaskRunner
import com.dranonix.art.generator.helper.ArtworkOpener
import com.dranonix.art.generator.http.ResponseBase
import com.dranonix.art.generator.http.polling.PollingDispatcher
import com.dranonix.art.generator.manager.AiAbstractDraftManager
import com.dranonix.art.generator.manager.AiExpandProjectManager
import com.dranonix.art.generator.manager.AiProfileProjectManager
import com.dranonix.art.generator.manager.ConfigUpdateManager
import com.dranonix.art.generator.manager.ProvisionalNoticeManager
import com.dranonix.art.generator.manager.GenerativeProjectManager
import com.dranonix.art.generator.manager.MvProjectManager
import com.prilaren.gp_delivery.AssetDeliveryManager
import com.dranonix.art.generator.manager.StopServiceManager
import com.dranonix.art.generator.manager.CameraProjectManager
import com.dranonix.art.generator.manager.grayscale.GrayscaleFeature
import com.dranonix.art.generator.repository.taskData.Prompt
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.DensityUtil
import com.dranonix.art.generator.utils.Lazy
import com.dranonix.art.generator.utils.NetworkUtil
import com.dranonix.art.generator.utils.NotchUtil
import app.files.RegionUtils
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.DateUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.utils.download.DownloadHelper
import com.dranonix.art.generator.utils.download.DownloadState
import com.dranonix.art.generator.view.main.ArtworkMainPageView
import com.dranonix.art.generator.view.main.HomeMainPageView
import com.dranonix.art.generator.view.main.ProjectPagerView
import com.dranonix.art.generator.vm.ArtworkViewModel2
import com.dranonix.art.generator.vm.AppConfigManager
import com.dranonix.art.generator.vm.ArtworkListViewModel
import com.dranonix.art.generator.vm.ArtworkPageViewModel
import com.dranonix.art.generator.vm.GlobalViewModel
import com.dranonix.art.generator.vm.AILabViewModel
import com.dranonix.art.generator.vm.ProjectSelectionViewModel
import com.dranonix.art.generator.vm.ReportViewModel
import com.dranonix.art.generator.billing.manager.BillingProCardManager
import com.prilaren.wxpay.billing.event.WxLoginEvent
import app.files.KvStore
import app.ads3.WechatLoginManager
import app.activity.ShareLinkHandler
import app.attrs.BuildChannel
import app.attrs.LaunchTracer
import debugmenu.StatusBarUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.crop.SimpleCropParams
import mj.DeviceLevel
import org.greenrobot.eventbus.ThreadMode
import event.TypedTimestamp
import event.EmptyMarkerM
import event.MainResumeEvent
import event.NoticeBoardEvent
import event.RefreshHomeEvent
import event.ProjectTypeValue
import event.FloatValue
import analytics.EventTracker
import app.task2.TaskBuilder
import app.generator.task.TaskErrorCode
import app.task5.FeatureType as FuncType
import xh.ReviewGuide
import app.ui.binding.ActivityMainBinding
import java.util.concurrent.atomic.AtomicInteger

class MainActivity : BaseActivity() {

    /**
     * View binding, inflated on first access. onCreate passes r.root to setContentView, so every
     * view reference in this class goes through this one instance and must not be touched before
     * the binding exists.
     */
    private val r by lazy { ActivityMainBinding.inflate(layoutInflater) }
    /**
     * The provider is created lazily and handed to the base class through getViewModelHolder, so
     * the view models fetched here and any fetched by BaseActivity come from the same
     * activity-scoped ViewModelProvider.
     */
    val activityViewModelProvider = Lazy { ViewModelProvider(this) }
    /**
     * vm.progress holds the selected page (0 home, 1 artwork, 2 projects).
     * vm.activityOnFrontLiveData is true between onResume and onPause. Many methods here read
     * these values with !!, so both must hold a value whenever they are read.
     */
    private val vm by lazy { activityViewModelProvider.value.get(AILabViewModel::class.java) }
    private val projectVm by lazy { activityViewModelProvider.value.get(ProjectSelectionViewModel::class.java) }
    private val artworkVm by lazy { activityViewModelProvider.value.get(ArtworkPageViewModel::class.java) }
    private val artworkListVm by lazy { activityViewModelProvider.value.get(ArtworkListViewModel::class.java) }

    /**
     * The three page views are built only when the pager asks getPageView for them, and then they
     * are cached. Until then they are null, which is why every use goes through ?. or an explicit
     * null check.
     */
    private var homePageView: HomeMainPageView? = null
    private var artworkPageView: ArtworkMainPageView? = null
    private var projectPageView: ProjectPagerView? = null
    /**
     * Non-null while a notice-board dialog from ProvisionalNoticeManager is on screen.
     * checkNoticeBoard uses it to avoid opening a second dialog, and the dismiss listener clears
     * it.
     */
    private var noticeBoardDialog: ProvisionalNoticeDialog? = null

    /**
     * The daily sign-in result can arrive while this activity is not in front. In that case the
     * days and reward are stored in the fields below, and this flag is set. onResume then shows
     * the success dialog exactly once and clears the flag.
     */
    private var pendingShowSignInSuccess = false
    /**
     * Set when a purchase restore finishes while the activity is not active. onResume then runs
     * onRestoreHandled and clears the flag, so the restore is marked handled even though its
     * callback arrived in the background.
     */
    private var pendingRestoreHandled = false
    /**
     * Set by tryShowArtworkUpdatePopup when artwork data is not yet loaded. The dataLoaded
     * observer retries the popup once the data reports loaded.
     */
    private var pendingArtworkUpdatePopup = false
    private var pendingSignInReward = 0
    private var pendingSignInDays = 0

    /**
     * Feature name taken from the launch intent. It is cleared only after its feature has been
     * entered inside checkAndRun. While the login dialog blocks it, the value stays set, so
     * onLoginResult and onWxLoginSucceed can try again.
     */
    private var funcTypeFromIntent: String? = null

    /**
     * Shared by all share callbacks of one export batch in saveProjects. Any single failure sets
     * it, and it is reset to false before each new batch begins.
     */
    private var hasSaveFailed = false
    /**
     * Built lazily by getSaveProgressDialog and set back to null in that dialog's onDismiss, so
     * each export batch after a dismiss gets a fresh dialog.
     */
    private var saveProgressDialog: SaveProgressDialog? = null

    /**
     * Kept so that upgrade progress events can update the bar, and so that dismissUpgradeDialogs
     * can close both dialogs after the background upgrade ends.
     */
    private var upgradeProgressDialog: DraftUpgradeProcessDialog? = null
    private var upgradeFailDialog: DraftUpgradeCancelDialog? = null

    // action to resume once the login page returns
    private var pendingActionAfterLogin = -1

    /**
     * One listener serves the bottom tabs and the three top buttons. ClickUtil.isFastClick drops
     * taps that follow too quickly. Tab taps only write vm.progress, and the progress observer
     * does the page switch. clBottomNav also gets this listener but matches no branch, so taps on
     * its empty area are consumed and do nothing.
     */
    private val onClickListener = View.OnClickListener { view ->
        if (ClickUtil.isFastClick()) {
            return@OnClickListener
        }
        when (view) {
            // The icon and the label of each tab map to the same index. Writing the value fires
            // the observer in observeData, which updates the tab state, the pager and the top
            // buttons.
            r.ivIconHome, r.tvHome -> vm.progress.value = 0
            r.ivIconArtwork, r.tvArtwork -> vm.progress.value = 1
            r.ivIconProject, r.tvProject -> vm.progress.value = 2
            r.ivBtnDraw -> onDrawBtnClick()
            r.ivBtnToTop -> onToTopBtnClick()
            r.ivBtnCollection -> onCollectionBtnClick()
        }
    }

    /**
     * Gives BaseActivity the same Lazy provider, so view models it obtains share this activity's
     * scope.
     */
    override fun getViewModelHolder(): Lazy<ViewModelProvider> {
        return activityViewModelProvider
    }

    override fun getContentContainer(): ViewGroup {
        return r.rlTwinsViewContain
    }

    /**
     * BaseActivity and the dialog code use this to decide whether to show UI now or defer it. The
     * !! throws if activityOnFrontLiveData has never been given a value.
     */
    override fun isActivityActive(): Boolean {
        return vm.activityOnFrontLiveData.value!!
    }

    /**
     * Every touch's raw screen point is published to vm.pointEvent before normal dispatch, so
     * observers can track where the user touches. An exception thrown during dispatch is printed
     * and reported as not consumed (false) instead of crashing the activity.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        vm.pointEvent.value = PointF(ev.rawX, ev.rawY)
        return try {
            super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * The order matters. The window feature and exit transition are set before super.onCreate and
     * setContentView, because content transitions must be requested before content is added.
     * initDrafts builds the pager adapter before initListeners attaches the page listener.
     * observeData registers the progress observer, which receives the 0 set by initPage once the
     * lifecycle starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchTracer.getInstance().markMainCreate()
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        // When another activity opens over this one, this window slides out to the left.
        window.exitTransition = Slide(Gravity.LEFT)
        super.onCreate(savedInstanceState)
        setContentView(r.root)
        // Registration is guarded by isRegistered, because EventBus throws if the same subscriber
        // is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Starts with no notice dialog tracked, so checkNoticeBoard is free to create one.
        noticeBoardDialog = null
        initViews()
        parseIntent()
        initDrafts()
        initListeners()
        // For login state 0, the login channel is recorded as "wechat" before the login manager is
        // told that the main screen exists.
        if (WechatLoginManager.getInstance().getLoginState() == 0) {
            LoginChannelHelper.setLoginChannel("wechat", true)
        }
        WechatLoginManager.getInstance().onMainCreated()
        initPage()
        initResources()
        initAccount()
        reportDeviceRank()
        initShareLink()
        observeData()
        checkInitDataGuide()
        // Runs last, so that the pager, observers and login state are ready when a feature named
        // in the launch intent is opened.
        openFuncFromIntentIfNeeded()
        Log.e("qwe=====", "MainActivity onCreate finish: " + System.currentTimeMillis())
    }

    /**
     * On the first resume, only the app-update tip can appear. On later resumes, a pending sign-in
     * dialog comes first. Without one, the task-finish tip and the region-specific promotion or
     * update popups are tried. The work after that runs on every resume.
     */
    override fun onResume() {
        super.onResume()
        StopServiceManager.getInstance().checkAndShowDialog(this)
        // Marked as in front before anything below checks isActivityActive, such as the promotion
        // dialog and the task-finish tip.
        vm.activityOnFrontLiveData.value = true
        updateStopServiceTip()
        GlobalViewModel.get().projectSelectModeLiveData.value = isProjectPageInSelectMode()
        GrayscaleFeature.update()
        if (!vm.firstResumeLiveData.value!!) {
            if (GlobalViewModel.get().needShowSignInDialogLiveData.value!!) {
                // The sign-in dialog is shown only on the home or artwork page. The flag is
                // cleared only when the dialog is actually shown, so on the project page it waits
                // for a later resume.
                val index = vm.progress.value!!
                if (index == 0 || index == 1) {
                    showDailySignIn()
                    GlobalViewModel.get().needShowSignInDialogLiveData.value = false
                }
            } else {
                checkTaskFinishTip(null)
                if (RegionUtils.isChina()) {
                    if (WxLoginHelper.getInstance().isLoggedIn()) {
                        // In China the promotion dialog is tried only after gift points have been
                        // queried, and only for a logged-in user. Elsewhere it is tried directly.
                        BillingManager.queryGiftPoints({ tryShowPromotionDialog() }, { })
                    }
                    // The clay-update popup needs the global flag set, a clay update present, and
                    // the popup not yet shown here. Marking it shown right after keeps it to a
                    // single showing.
                    if (GlobalViewModel.get().needShowClayUpdateTipLiveData.value!!
                        && !UserPreferenceHelper.isMainAcShoeClayUpdatePopupTipShown() && ArtworkUpdateHelper.isClayUpdate()
                    ) {
                        ArtworkUpdatePopup.show(this, false, "img2img_template_380")
                        UserPreferenceHelper.markMainAcShoeClayUpdatePopupTipShown()
                    }
                } else {
                    tryShowPromotionDialog()
                }
            }
        } else if (AppUpdateHelper.getInstance().shouldShowUpdate(true)) {
            AppUpdateTipDialog.show(this)
        }
        // From here on, resumes count as later resumes.
        vm.firstResumeLiveData.value = false
        homePageView?.activate()
        updateTopButtons()
        checkShareLink()
        if (WxLoginHelper.getInstance().isLoggedIn()) {
            BillingManager.queryPurchases()
        }
        // Server configs and the upload domain are queried again on a background thread on every
        // resume.
        ThreadUtils.runOnBackground {
            ProvisionalNoticeManager.instance.queryServerConfigs()
            ProvisionalNoticeManager.instance.queryUploadDomain()
        }
        // Deferred results are consumed here and their flags cleared before use, so each one is
        // shown at most once.
        if (pendingShowSignInSuccess) {
            pendingShowSignInSuccess = false
            showSignInSuccessDialog(pendingSignInDays, pendingSignInReward)
        }
        if (pendingRestoreHandled) {
            pendingRestoreHandled = false
            onRestoreHandled()
        }
        // Posted after the resume work above, so subscribers see the activity already marked as in
        // front.
        EventBus.getDefault().post(MainResumeEvent())
        ReviewGuide.getInstance().check()
    }

    /**
     * Marks the activity as not in front, so deferred dialogs queue instead of showing. It also
     * forces the global project select mode off while hidden, and onResume recomputes that mode.
     */
    override fun onPause() {
        super.onPause()
        homePageView?.deactivate()
        val onFront = vm.activityOnFrontLiveData
        onFront.value = false
        GlobalViewModel.get().projectSelectModeLiveData.value = false
    }

    /**
     * If hideCreatePageOnStop is set when the activity stops, it is reset to false.
     */
    override fun onStop() {
        if (vm.hideCreatePageOnStop.value!!) {
            vm.hideCreatePageOnStop.value = false
        }
        super.onStop()
    }

    /**
     * Unregisters from EventBus, releases ProjectManager resources and recycles the home page's
     * videos. The home page is skipped if it was never built.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().unregister(this)
        ProjectManager.getInstance().releaseResources()
        homePageView?.recycleVideos()
    }

    /**
     * Intent extras pick a page: inHistory for projects, inMainPage for home, inArtwork for
     * artwork. They are checked in that order, and only the first true one applies. A pageIndex
     * extra selects a tab inside the project or artwork page.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val inHistory = intent.getBooleanExtra("inHistory", false)
        val inMainPage = intent.getBooleanExtra("inMainPage", false)
        val inArtwork = intent.getBooleanExtra("inArtwork", false)
        if (inHistory) {
            // pageCreated is sampled before progress changes, because setting progress can make
            // the pager build the project page on the spot. If the page was built just now, the
            // tab is selected 50 ms later. If it still does not exist, the method returns and no
            // tab is selected.
            val pageCreated = projectPageView != null
            vm.progress.value = 2
            val pageIndex = intent.getIntExtra("pageIndex", 0)
            val view: View = projectPageView ?: return
            if (pageCreated) {
                projectPageView?.selectTab(pageIndex, true, false)
            } else {
                view.postDelayed({ projectPageView?.selectTab(pageIndex, true, false) }, 50L)
            }
        } else if (inMainPage) {
            vm.progress.value = 0
        } else if (inArtwork) {
            vm.progress.value = 1
            val pageIndex = intent.getIntExtra("pageIndex", 0)
            val category = intent.getStringExtra("artworkCategory")
            // If the artwork page is not built yet, the selection is retried after 300 ms.
            // showArtworkCategory does nothing if the page still does not exist then.
            if (artworkPageView != null) {
                showArtworkCategory(category, pageIndex)
            } else {
                ThreadUtils.postToMainThreadDelayed({ showArtworkCategory(category, pageIndex) }, 300L)
            }
        }
        // The canceled-task dialog is independent of the page extras and can appear together with
        // any of them.
        if (intent.getBooleanExtra("needShowTaskCanceledDialog", false)) {
            TipDialog(
                this,
                getString(R.string.task_has_been_canceled),
                getString(R.string.task_has_been_canceled_confirm_btn),
                true
            ).show()
        }
    }

    /**
     * Request 1 comes back from the login page. It is handled before the RESULT_OK check, so a
     * login screen closed without success still runs onLoginResult, which checks the real login
     * state. All other results need RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            WxLoginHelper.getInstance().runDirect {
                ThreadUtils.postToMainThread { onLoginResult() }
            }
        }
        if (resultCode != RESULT_OK) {
            return
        }
        // Request 4021 returns only a sketch image path, with aspect type defaulting to 0.
        // Requests 9000 to 9005 share the parsing below, and other codes are ignored.
        if (requestCode != 4021) {
            when (requestCode) {
                9000, 9001, 9002, 9003, 9004, 9005 -> {
                    // The picker's extras are tried in a fixed order: a crop result, then a demo
                    // item, then a doodle path (aspect defaults to 4), then a posture style item.
                    // The first non-empty one becomes the media. If none is present the media is
                    // null, and each handler below must accept that.
                    val media: Any? =
                        if (data != null && !TextUtils.isEmpty(data.getStringExtra("cropImageResultBean"))) {
                            JSON.parseObject(data.getStringExtra("cropImageResultBean"), CropImageResultBean::class.java)
                        } else if (data != null && !TextUtils.isEmpty(data.getStringExtra("demoItem"))) {
                            JSON.parseObject(data.getStringExtra("demoItem"), DemoMediaItem::class.java)
                        } else if (data != null && !TextUtils.isEmpty(data.getStringExtra("doodlePath"))) {
                            val path = data.getStringExtra("doodlePath")
                            val aspectType = data.getIntExtra("aspectType", 4)
                            SimpleCropParams(path, aspectType)
                        } else if (data != null && !TextUtils.isEmpty(data.getStringExtra("postureStyleItem"))) {
                            JSON.parseObject(data.getStringExtra("postureStyleItem"), ControlModeItem::class.java)
                        } else {
                            null
                        }
                    // Each request code was set by the entry method that opened the picker. For
                    // example, 9003 comes from enterAnimeToPerson and submits a photograph-style
                    // task, and 9002 comes from enterDraftToLineart.
                    when (requestCode) {
                        9000 -> showLineartColorHueDialog(media)
                        9001 -> showLineartColorDialog(media)
                        9002 -> onDraftToLineartResult(media)
                        9003 -> submitPhotographTask(media)
                        9004 -> enterPoseControl(media)
                        9005 -> onSketchResult(media)
                    }
                }
            }
        } else if (data != null && !TextUtils.isEmpty(data.getStringExtra("sketchImagePath"))) {
            val path = data.getStringExtra("sketchImagePath")
            val aspectType = data.getIntExtra("aspectType", 0)
            onSketchResult(SimpleCropParams(path, aspectType))
        }
    }

    /**
     * Replays the action stored before the login dialog. Codes: 0 image-to-image, 1 AI drawing, 2
     * daily sign-in, 3 inpaint, 4 AI profile with guide, 5 template center. Outside China, a
     * purchase restore in progress skips the replay, but the pending action is still cleared. The
     * launch-intent feature is retried in every case.
     */
    private fun onLoginResult() {
        if (WxLoginHelper.getInstance().isLoggedIn()) {
            if (!BillingManager.isRestoring() || RegionUtils.isChina()) {
                when (pendingActionAfterLogin) {
                    0 -> enterImgToImg()
                    1 -> enterAiDrawingWithCheck()
                    2 -> if (WxLoginHelper.getInstance().isLoggedIn()) {
                        showDailySignIn()
                    }
                    3 -> enterInpaint()
                    4 -> enterAiProfileWithGuide(true)
                    5 -> enterTemplateCenter()
                }
            }
            pendingActionAfterLogin = -1
        }
        openFuncFromIntentIfNeeded()
    }

    /**
     * A dream task has started, so the project list is reloaded to include it. This does nothing
     * if the project page is not built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveDreamTaskStartEvent(dreamTaskStartEvent: TypedTimestamp) {
        projectPageView?.reloadProjects()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveJumpHistoryEvent(event: EmptyMarkerM?) {
        vm.progress.value = 2
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveNoticeBoard(event: NoticeBoardEvent?) {
        checkNoticeBoard()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveUpdateProjectEvent(event: ProjectTypeValue?) {
        projectPageView?.reloadProjects()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveUpgradeDraftProgressEvent(event: FloatValue) {
        // Forwards draft-upgrade progress to the progress dialog while it is open.
        upgradeProgressDialog?.updateProgress(event.getRatio())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxLoginSucceed(event: WxLoginEvent?) {
        // Result code 0 is the success case here. Only then is the launch-intent feature retried.
        if (event != null && event.resultCode == 0) {
            openFuncFromIntentIfNeeded()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshVpData(event: RefreshHomeEvent?) {
        homePageView?.refreshHomePage()
    }

    /**
     * On the default build channel, the status bar space is fitted and the notch space adapted. On
     * other channels the space is made INVISIBLE, which keeps its size in the layout. The debug
     * view starts hidden, and a long press also hides it.
     */
    private fun initViews() {
        StatusBarUtil.fitStatusBar(r.statusBarSpace)
        if (BuildChannel.current == BuildChannel.DEFAULT) {
            StatusBarUtil.fitStatusBar(r.statusBarSpace)
            NotchUtil.adapt(this, r.notchSpace) { }
        } else {
            r.statusBarSpace.visibility = View.INVISIBLE
        }
        r.debugView.setOnLongClickListener {
            r.debugView.visibility = View.GONE
            true
        }
        r.debugView.visibility = View.GONE
    }

    private fun parseIntent() {
        funcTypeFromIntent = intent.getStringExtra("INTENT_KEY_DETAIL_FUNC_TYPE")
    }

    /**
     * Returns at once when no feature was requested. When checkLoginOrDialog returns true, nothing
     * opens and funcTypeFromIntent is kept for the retry after login. An unknown name opens
     * nothing, but the value is still cleared.
     */
    private fun openFuncFromIntentIfNeeded() {
        if (funcTypeFromIntent == null) {
            return
        }
        if (WxLoginHelper.getInstance().checkLoginOrDialog(this)) {
            return
        }
        checkAndRun {
            when (funcTypeFromIntent) {
                "AI Profile" -> enterAiProfileWithGuide(false)
                "AI Interior Design" -> enterInteriorDesign()
                "AI Drawing" -> enterAiDrawing()
                "AI Inpaint" -> enterInpaint()
                "AI Image Enhancer" -> enterEnhance()
                "AI Outpainting" -> enterAiExpandDirect()
                "AI Filter" -> enterAiFilter()
                "AI Remove" -> enterAiRemove()
            }
            funcTypeFromIntent = null
        }
    }

    /**
     * The pager adapter is built first so the pages can be created. The first-user key is written
     * with the current time on every create. Task polling starts at once only when no draft
     * upgrade is pending. Otherwise it waits for the upgrade dialog flow, which starts polling
     * after the upgrade has run.
     */
    private fun initDrafts() {
        initViewPager()
        KvStore.getInstance().putLong("firstUserAppKey", System.currentTimeMillis())
        if (!RegionUtils.isChina()) {
            BillingManager.queryProducts()
            BillingManager.queryPurchases()
        }
        // The upgrade prompt needs all three: the upgrade is not done, there are drafts to
        // upgrade, and the user has not cancelled the upgrade.
        if (!ProjectManager.getInstance().isUpgradeDone()
            && !ProjectManager.getInstance().isDraftListEmpty()
            && !ProjectManager.getInstance().isUpgradeCancelled()
        ) {
            showUpgradeTipDialog()
        } else {
            ThreadUtils.runOnBackgroundNamed("MainActivity") { startTaskPollingAndShowTips() }
        }
        // User info is synced and then saved again only when the login manager reports that a sync
        // is needed.
        if (WechatLoginManager.getInstance().needSyncUserInfo()) {
            WechatLoginManager.getInstance().syncUserInfo()
            WechatLoginManager.getInstance().saveUserInfo(WechatLoginManager.getInstance().getUserInfo())
        }
        tryShowWechatBindTip()
    }

    /**
     * offscreenPageLimit 1 keeps one page on each side alive. The page count is fixed at 3.
     * destroyItem only detaches the view. getPageView keeps the instance, so a page re-added later
     * is the same object with its state intact.
     */
    private fun initViewPager() {
        r.viewPager.offscreenPageLimit = 1
        r.viewPager.isHorizontalScrollBarEnabled = true
        r.viewPager.adapter = object : PagerAdapter() {
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            override fun getCount(): Int {
                return 3
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = getPageView(position)
                container.addView(view)
                return view
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view === `object`
            }
        }
    }

    /**
     * Builds each page once and reuses it after that. The home and project pages get a 60 dp
     * bottom margin so they end above the bottom nav. For example, at density 3 that margin is 180
     * px. The artwork page has no margin. Any other position gets an empty View.
     */
    private fun getPageView(position: Int): View {
        val bottomMargin = DensityUtil.dp2px(60.0f)
        when (position) {
            0 -> {
                var homeView = homePageView
                if (homeView == null) {
                    homeView = HomeMainPageView(this)
                    homeView.setCb(object : HomeMainPageView.Listener {
                        override fun onBannerClick(bannerItem: BannerItemV2) {
                            this@MainActivity.onBannerClick(bannerItem.jumpType)
                        }

                        override fun onArtworkClick(artwork: Artwork) {
                            openArtworkDirect(artwork)
                        }

                        override fun onHomeBannerClick(artworkHomeBanner: ArtworkHomeBanner) {
                            this@MainActivity.onArtworkHomeBannerClick(artworkHomeBanner)
                        }
                    })
                    val params = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    params.bottomMargin = bottomMargin
                    homeView.layoutParams = params
                    homePageView = homeView
                }
                return homeView
            }
            1 -> {
                var artworkView = artworkPageView
                if (artworkView == null) {
                    artworkView = ArtworkMainPageView(this)
                    artworkView.layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    artworkPageView = artworkView
                }
                return artworkView
            }
            2 -> {
                var projectView = projectPageView
                if (projectView == null) {
                    projectView = ProjectPagerView(this)
                    projectView.setCallback(object : ProjectPagerView.ProjectCallback {
                        override fun onProjectSelected(project: BaseProject) {
                            editProject(project)
                        }

                        override fun onProjectLongClicked(project: BaseProject) {
                            confirmDeleteProject(project)
                        }
                    })
                    val params = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    params.bottomMargin = bottomMargin
                    projectView.layoutParams = params
                    projectPageView = projectView
                }
                return projectView
            }
            else -> return View(this)
        }
    }

    /**
     * A swipe writes the selected position into vm.progress. The observer then calls switchPage,
     * which returns early because the pager is already on that index. This keeps swipes and tab
     * taps from feeding back into each other.
     */
    private fun initListeners() {
        for (view in listOf<View>(
            r.ivIconHome,
            r.ivIconArtwork,
            r.ivIconProject,
            r.tvHome,
            r.tvArtwork,
            r.tvProject,
            r.clBottomNav,
            r.ivBtnDraw,
            r.ivBtnToTop,
            r.ivBtnCollection
        )) {
            view.setOnClickListener(onClickListener)
        }
        r.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                vm.progress.value = position
            }
        })
    }

    /**
     * Selects home and tries the promotion dialog. That dialog still needs the activity in front,
     * which is only true after onResume.
     */
    private fun initPage() {
        vm.progress.value = 0
        tryShowPromotionDialog()
    }

    /**
     * On a background thread, the video model pack is downloaded if it is missing. In China this
     * happens on any network. Elsewhere it needs a connected Wi-Fi network and the user's
     * auto-download setting, and a toast tells the user it started. Resources are preloaded on
     * Wi-Fi, a named data file is always loaded, and then billing compensation is checked.
     */
    private fun initResources() {
        AiLabConfigHelper.getInstance().init()
        BillingProCardManager.refreshProCard()
        ThreadUtils.runOnBackground {
            val downloadManager = AssetDeliveryManager.INS
            if (!downloadManager.isAssetsPackReady(downloadManager.getVideoModelPackName()) && (RegionUtils.isChina()
                        || NetworkUtil.isConnected(App.appContext) && "WIFI" == NetworkUtil.getNetworkType()
                        && UserPreferenceHelper.isVideoModelAutoDownload())
            ) {
                downloadManager.downloadAssets(downloadManager.getVideoModelPackName(), null)
                if (!RegionUtils.isChina()) {
                    ThreadUtils.postToMainThread {
                        ToastUtils.showToast(getString(R.string.auto_donwload_video_mode_toast))
                    }
                }
            }
            if (NetworkUtil.isConnected(App.appContext) && "WIFI" == NetworkUtil.getNetworkType()) {
                ResourcePreloader.getInstance().preloadOnWifi()
            }
            ResourcePreloader.getInstance().load("0a63c79923250ddf_271.dat")
        }
        checkBillingCompensation()
    }

    /**
     * Billing and compliance config are always set up. The stop-service and complaint callbacks,
     * and their queries, are set only for a logged-in user. The callbacks set here are what later
     * show the stop-service dialog and the representation dialog.
     */
    private fun initAccount() {
        BillingManager.init()
        ProvisionalNoticeManager.instance.loadComplianceConfig()
        if (WxLoginHelper.getInstance().isLoggedIn()) {
            StopServiceManager.getInstance().setStateCallback(object : StopServiceManager.Callback {
                override fun onFail(responseBase: ResponseBase) {}

                // Reports whether the user is disabled now or was disabled before, where a stop
                // time above 0 counts as before. The dialog check is then posted to the main
                // thread.
                override fun onSuccess() {
                    if (StopServiceManager.getInstance().isServiceStopped()) {
                        EventTracker.userCurrentlyDisabled()
                    } else if (StopServiceManager.getInstance().getStopServiceTime() > 0L) {
                        EventTracker.userPreviouslyDisabled()
                    }
                    ThreadUtils.postToMainThread {
                        StopServiceManager.getInstance().checkAndShowDialog(this@MainActivity)
                    }
                }
            })
            BillingManager.queryPurchases()
            StopServiceManager.getInstance().setComplaintCallback {
                // Complaint state 2, while the stop-service tip is showing, opens the
                // representation state dialog on the main thread.
                if (StopServiceManager.getInstance().getComplaintState() == 2
                    && StopServiceManager.getInstance().isShowStopServiceTip()
                ) {
                    ThreadUtils.postToMainThread { RepresentationStateDialog.show(this, 1) }
                }
            }
            StopServiceManager.getInstance().queryState()
            StopServiceManager.getInstance().queryComplaintState()
        }
        ProvisionalNoticeManager.instance.queryServerConfigs()
        ConfigUpdateManager.getInstance().update()
        // A server time is used only on success with a non-null value. toLong throws on a
        // non-numeric value, and the catch below absorbs that, so no toast is shown then.
        ServerTimeSync.fetch { time, state ->
            if (state == ResponseBase2.SUCCESS && time != null) {
                try {
                    val serverTime = time.toLong()
                    // warn when the device clock is more than 12 hours off the server
                    if (Math.abs((System.currentTimeMillis() - serverTime).toDouble()) > DateUtils.oneDayMillis / 2) {
                        ThreadUtils.postToMainThread { ToastUtils.showToast(getString(R.string.set_time_error_tip1)) }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The hardware tier event is sent at most once per install. The flag is stored before the
     * background work starts, so it is never re-sent, even if that work fails. Tiers 2 and 3 are
     * split at 4 memory units, where exactly 4 counts as the lower bucket. Levels outside -1 to 4
     * send nothing.
     */
    private fun reportDeviceRank() {
        if (!KvStore.getInstance().getBoolean("HAS_SEND_DEVICE_RANK_GA")) {
            KvStore.getInstance().putBoolean("HAS_SEND_DEVICE_RANK_GA", true)
            ThreadUtils.runOnBackground {
                val level = DeviceLevel.getLevel()
                val memory = DeviceLevel.getMemorySize()
                when (level) {
                    -1 -> EventTracker.hardwareCpuTierMinus1()
                    0 -> EventTracker.hardwareCpuTier0()
                    1 -> EventTracker.hardwareCpuTier1()
                    2 -> if (memory <= 4.0f) {
                        EventTracker.hardwareCpuTier2MemUnder4G()
                    } else {
                        EventTracker.hardwareCpuTier2MemOver4G()
                    }
                    3 -> if (memory <= 4.0f) {
                        EventTracker.hardwareCpuTier3MemUnder4G()
                    } else {
                        EventTracker.hardwareCpuTier3MemOver4G()
                    }
                    4 -> EventTracker.hardwareCpuTier4()
                }
            }
        }
        // A logged-in user produces a launch event on every create.
        if (WxLoginHelper.getInstance().isLoggedIn()) {
            EventTracker.reportEvent("登录用户_启动", "2.7", false)
        }
    }

    /**
     * The share-link handler is registered once in onCreate, and checkShareLink runs on each
     * resume to act on any pending link.
     */
    private fun initShareLink() {
        ShareLinkHandler.getInstance().register(this)
    }

    private fun checkShareLink() {
        ShareLinkHandler.getInstance().check(this)
    }

    /**
     * Wires view model and helper LiveData to this activity's lifecycle, so observers run only
     * while started. The stop-service tip is refreshed whenever the report counters change, and
     * the festival theme whenever either festival flag changes.
     */
    private fun observeData() {
        r.topBar.observeViewModel(projectVm)
        MainViewModelHolder.getInstance().setMainViewModel(vm)
        ReportViewModel.getInstance().failedCount.observe(this) { updateStopServiceTip() }
        ReportViewModel.getInstance().reportCount.observe(this) { updateStopServiceTip() }
        ReportViewModel.getInstance().lastReportTime.observe(this) { updateStopServiceTip() }
        FestivalThemeHelper.christmasLiveData().observe(this) { updateFestivalTheme() }
        FestivalThemeHelper.springFestivalLiveData().observe(this) { updateFestivalTheme() }
        // The central page observer. It syncs tabs, pager and top buttons, then refreshes project
        // select mode. Arriving on the project page also refreshes the stop-service state and may
        // offer the generator attention tip.
        vm.progress.observe(this) { index ->
            updateTabSelection()
            updateTopButtons()
            if (index == 2) {
                StopServiceManager.getInstance().queryState()
                // The tip is marked shown before the background check. So it is offered at most
                // once, even when no abstract drafts or generative projects exist and no dialog
                // appears.
                if (!UserPreferenceHelper.isGeneratorAttentionTipShown()) {
                    UserPreferenceHelper.markGeneratorAttentionTipShown()
                    ThreadUtils.runOnBackground {
                        val abstractDrafts = AiAbstractDraftManager.getInstance().getDrafts()
                        val generativeProjects = GenerativeProjectManager.getInstance().getNames()
                        if (abstractDrafts.size > 0 || generativeProjects.size > 0) {
                            ThreadUtils.postToMainThread { GeneratorAttentionTipDialog.show(this) }
                        }
                    }
                }
            }
            GlobalViewModel.get().projectSelectModeLiveData.value = isProjectPageInSelectMode()
        }
        vm.dailySignInEvent.observe(this) { onDailySignInClick() }
        vm.shopEvent.observe(this) { openShop() }
        vm.settingEvent.observe(this) { SettingActivity.launch(this) }
        vm.funcSelectedEvent.observe(this) { aiLabFuncBean: AILabFuncBean -> onAiLabFuncClick(aiLabFuncBean) }
        vm.aiLabMoreEvent.observe(this) { checkAndRun { EnterActivityHelper.aiLab().build().start(this) } }
        vm.aiDrawingEvent.observe(this) { enterAiDrawingWithCheck() }
        vm.imgToImgEvent.observe(this) { enterImgToImg() }
        vm.inpaintEvent.observe(this) { enterInpaint() }
        vm.aiStyleEvent.observe(this) { enterAiStyle() }
        vm.artworkEvent.observe(this) { artwork: Artwork -> openArtworkAfterLogin(artwork) }
        vm.intEvent.observe(this) { mode: Int -> enterPresetFunc(mode) }
        vm.textEvent.observe(this) { category: String? -> openMediaSelector(category) }
        // handleSpecialArtwork opens name-to-head-icon templates itself and returns true, so the
        // general open below is skipped for them. A null artwork is ignored.
        artworkVm.artworkEvent.observe(this) { artwork: Artwork? ->
            if (artwork != null) {
                if (handleSpecialArtwork(artwork)) {
                    return@observe
                }
                openArtworkDirect(artwork)
            }
        }
        artworkListVm.artworkClickEvent().observe(this) { artwork: Artwork? ->
            if (artwork != null) {
                openArtworkDirect(artwork)
            }
        }
        // A request value of 1 asks to hide the bottom nav, and any other value asks to show it.
        vm.bottomNavHideRequestLiveData.observe(this) { state: Int -> animateBottomNav(state == 1) }
        vm.runnableEvent.observe(this) { runnable: Runnable -> checkAndRun(runnable) }
        vm.artPhotographEvent.observe(this) { enterArtPhotograph() }
        vm.aiStyleDirectEvent.observe(this) {
            checkAndRun { EnterActivityHelper.dream().build().start(this) }
        }
        // These category events select the artwork page and call updateTabSelection right away, so
        // the pager is already on that page when the inner tab and section are picked.
        vm.showTemplateListEvent.observe(this) {
            vm.progress.value = 1
            updateTabSelection()
            artworkPageView?.selectPage(ArtworkMainPageView.FIRST_TAB_INDEX)
            artworkPageView?.selectCreativeTemplate()
        }
        vm.showInspirationListEvent.observe(this) {
            vm.progress.value = 1
            updateTabSelection()
            artworkPageView?.selectPage(ArtworkMainPageView.SECOND_TAB_INDEX)
            artworkPageView?.selectAllText2Img()
        }
        vm.showRecommendEvent.observe(this) {
            vm.progress.value = 1
            updateTabSelection()
            artworkPageView?.selectPage(ArtworkMainPageView.FIRST_TAB_INDEX)
            artworkPageView?.selectAiPhotograph()
        }
        vm.showNewestEvent.observe(this) {
            vm.progress.value = 1
            updateTabSelection()
            artworkPageView?.selectPage(ArtworkMainPageView.FIRST_TAB_INDEX)
            artworkPageView?.selectAllImg2Img()
        }
        vm.showFavoriteEvent.observe(this) {
            vm.progress.value = 1
            updateTabSelection()
            artworkPageView?.selectPage(ArtworkMainPageView.FIRST_TAB_INDEX)
            artworkPageView?.selectArtPhotography()
        }
        vm.showArtworkCategoryEvent.observe(this) { category: String? ->
            if (category != null) {
                artworkPageView?.selectTemplate(category)
            }
        }
        vm.refreshTopButtonsEvent.observe(this) { updateTopButtons() }
        vm.guideMaskEvent.observe(this) { show: Boolean? ->
            if (show != null) {
                GuideMaskHelper.show(r.root, show)
            }
        }
        // Lists of projects from the project selection view model: showListEvent leads to
        // deleteProjects, and hideListEvent leads to saveProjects.
        projectVm.showListEvent.observe(this) { list: List<BaseProject>? -> deleteProjects(list) }
        projectVm.hideListEvent.observe(this) { list: List<BaseProject>? -> saveProjects(list) }
        GlobalViewModel.get().artPhotographEvent.observe(this) { enterArtPhotograph() }
        GlobalViewModel.get().wallpaperEvent.observe(this) { showWallpaperCategory() }
        GlobalViewModel.get().billingCheckEvent.observe(this) { checkBillingCompensation() }
        // Each dataLoaded change re-runs the home guide check. A popup that was put off by
        // tryShowArtworkUpdatePopup is shown once the value reports loaded.
        ArtworkViewModel2.getInstance().dataLoaded.observe(this) { initialized: Boolean ->
            checkInitDataGuide()
            if (initialized && pendingArtworkUpdatePopup) {
                tryShowArtworkUpdatePopup()
            }
        }
    }

    /**
     * Also called from onCreate, so the guide can appear even when the data was already loaded
     * before the observer was attached.
     */
    private fun checkInitDataGuide() {
        if (ArtworkViewModel2.getInstance().dataLoaded.value!!) {
            HomeGuideHelper.tryShow(this)
        }
    }

    /**
     * Before artwork data is loaded, the request is only remembered. Once data is loaded, the
     * popup is shown if an update is due and marked shown, so it does not repeat.
     */
    private fun tryShowArtworkUpdatePopup() {
        if (!ArtworkViewModel2.getInstance().dataLoaded.value!!) {
            pendingArtworkUpdatePopup = true
            return
        }
        pendingArtworkUpdatePopup = false
        if (ArtworkUpdateHelper.needShowUpdate()) {
            val tag = ArtworkUpdateHelper.getUpdateTag()
            ArtworkUpdatePopup.show(this, true, tag)
            ArtworkUpdateHelper.markShown()
        }
    }

    /**
     * Shown only when the stored preference asks for it and the login state is 2 or 4.
     */
    private fun tryShowWechatBindTip() {
        val loginState = WechatLoginManager.getInstance().getLoginState()
        if (AppSpHelper.needShowWechatBindTip() && (loginState == 2 || loginState == 4)) {
            WechatBindTipDialog(this).show()
        }
    }

    /**
     * Requires the stored flag, the activity in front, and a non-VIP user. The dialog is posted,
     * and the state is checked again inside the post because the activity may have left the front
     * meanwhile. The flag is cleared only when the dialog really shows.
     */
    private fun tryShowPromotionDialog() {
        if (AppSpHelper.needShowPromotionDialog()) {
            if (vm.activityOnFrontLiveData.value!! && !VipViewModel.getInstance().isVipUser()) {
                ThreadUtils.postToMainThread {
                    if (!isActivityGone() && isActivityActive()) {
                        PromotionDialog(this).show()
                        AppSpHelper.setNeedShowPromotionDialog(false)
                    }
                }
            }
        }
    }

    /**
     * While the server is busy, a user on the project page is moved back to home. The notice
     * dialog is created only while in front and when none is tracked, and the dismiss listener
     * frees the slot.
     */
    private fun checkNoticeBoard() {
        if (ProvisionalNoticeManager.instance.isServerBusy) {
            val index = vm.progress.value
            if (index != null && index == 2) {
                vm.progress.value = 0
            }
        }
        if (vm.activityOnFrontLiveData.value!! && ProvisionalNoticeManager.instance.isServerBusy
            && noticeBoardDialog == null
        ) {
            val dialog = ProvisionalNoticeManager.instance.getNoticeDialog(this)
            dialog?.setOnDismissListener { noticeBoardDialog = null }
            noticeBoardDialog = dialog
        }
    }

    private fun checkBillingCompensation() {
        checkRestorePurchase()
        checkOldVersionCompensate()
    }

    /**
     * The restore check needs a logged-in user, no restore handled yet, and a login count at most
     * the free generate count minus 1. For example, with 3 free generations, counts 0 to 2
     * qualify. Error -1014 marks the restore handled, which stops further checks. It returns true
     * when a check was started.
     */
    private fun checkRestorePurchase(): Boolean {
        if (WxLoginHelper.getInstance().isLoggedIn() && !AppSpHelper.isRestoreHandled()
            && WechatLoginManager.getInstance().getLoginCount() <= PointsConfig.getFreeGenerateCount() - 1
        ) {
            BillingManager.checkRestore({
                BillingManager.restore({
                    ThreadUtils.postToMainThread {
                        // A finished restore is marked handled now if the activity is active, and
                        // otherwise flagged for onResume.
                        if (isActivityActive()) {
                            onRestoreHandled()
                        } else {
                            pendingRestoreHandled = true
                        }
                    }
                }, null)
            }, null, { code: Int? ->
                if (code != null && -1014 == code) {
                    AppSpHelper.markRestoreHandled()
                }
            })
            return true
        }
        return false
    }

    private fun onRestoreHandled() {
        AppSpHelper.markRestoreHandled()
    }

    /**
     * Only outside China, for a logged-in user who has not seen the compensation dialog. A success
     * code from the billing check shows a confirm dialog on the main thread and marks it shown,
     * unless the activity is already gone.
     */
    private fun checkOldVersionCompensate(): Boolean {
        if (!RegionUtils.isChina() && WxLoginHelper.getInstance().isLoggedIn()
            && !UserPreferenceHelper.isOldVersionCompensateDialogShown()
        ) {
            BillingManager.checkOldVersionCompensate { code: Int? ->
                val successCode = ErrCodeMessage.successCode()
                if (code != null && code == successCode) {
                    ThreadUtils.postToMainThread {
                        if (isActivityGone()) {
                            return@postToMainThread
                        }
                        val title = getString(R.string.title_login_successfully)
                        val content = getString(R.string.desc_old_version_compensate)
                        val button = getString(R.string.btn_ok_old_version_compensate)
                        ConfirmDialog.show(this, ConfirmDialog.buildConfig(title, content, Gravity.START, button))
                        UserPreferenceHelper.markOldVersionCompensateDialogShown()
                    }
                }
            }
            return true
        }
        return false
    }

    /**
     * Runs on a background thread. Polling starts first. If a sign-in dialog is owed and the login
     * state is above 1, it is shown on the main thread, but only on the home or artwork page.
     * Otherwise the task-finish tip is tried, and its consumer then tries the artwork update
     * popup, whether or not the tip showed.
     */
    private fun startTaskPollingAndShowTips() {
        startTaskPolling()
        val loginState = WechatLoginManager.getInstance().getLoginState()
        if (GlobalViewModel.get().needShowSignInDialogLiveData.value!! && loginState > 1) {
            ThreadUtils.postToMainThread {
                if (isActivityGone()) {
                    return@postToMainThread
                }
                val index = vm.progress.value!!
                if (index == 0 || index == 1) {
                    showDailySignIn()
                    GlobalViewModel.get().needShowSignInDialogLiveData.value = false
                }
            }
        } else {
            checkTaskFinishTip(Consumer<Boolean> { tryShowArtworkUpdatePopup() })
        }
    }

    /**
     * Gathers every draft that still needs server polling into three lists and hands them to the
     * polling dispatcher. The dream list combines ProjectManager drafts pending a query, running
     * MV dreams and running camera dreams. Expand drafts are kept only if they need a query. HD
     * downloads are re-enqueued, and pending tasks are checked afterwards.
     */
    private fun startTaskPolling() {
        val needQueryDrafts = ProjectManager.getInstance().getDraftsPendingQuery()
        val profileDrafts = AiProfileProjectManager.getInstance().getDrafts()
        val mvAiDreamDrafts = MvProjectManager.getInstance().getRunningDreams()
        val expandDrafts = AiExpandProjectManager.getInstance().getDrafts().filter { it.needQueryDraft() }
        val styleDrafts = CameraProjectManager.getInstance().getRunningDreamDrafts()
        val dreamDrafts = ArrayList<AiDreamDraft>()
        dreamDrafts.addAll(needQueryDrafts)
        dreamDrafts.addAll(mvAiDreamDrafts)
        dreamDrafts.addAll(styleDrafts)
        PollingDispatcher.syncPollingDrafts(dreamDrafts, profileDrafts, expandDrafts)
        DownloadTaskManager.getInstance().enqueueRestoredTasks(ProjectManager.getInstance().getHdDownloadingDrafts())
        PendingTaskChecker.check()
    }

    /**
     * Finish tip code 0 means no tip. While the submit dialog is showing, the tip is skipped and
     * not cleared, so a later call can show it. Otherwise, after 100 ms, the dialog is shown if
     * the activity is in front and not in select mode. Either way the tip is cleared afterwards.
     */
    private fun checkTaskFinishTip(consumer: Consumer<Boolean>?) {
        ThreadUtils.runOnBackground {
            val showFinishTip = TaskFinishTipHelper.getFinishTip()
            if (showFinishTip.first != 0 && !AppConfigManager.getInstance().submitDialogShowing.value!!) {
                ThreadUtils.postToMainThreadDelayed({
                    if (vm.activityOnFrontLiveData.value!! && !isProjectPageInSelectMode()) {
                        // Code 1 and any other unlisted code keep the first title and message.
                        // Codes 2 and 4 switch the title, and codes 2, 3 and 4 each have their own
                        // message.
                        var title = getString(R.string.dialog_ai_project_finish_tip_title1)
                        var message = getString(R.string.dialog_ai_project_finish_tip_message1)
                        when (showFinishTip.first) {
                            2 -> {
                                title = getString(R.string.dialog_ai_project_finish_tip_title2)
                                message = getString(R.string.dialog_ai_project_finish_tip_message2)
                            }
                            3 -> message = getString(R.string.dialog_ai_project_finish_tip_message3)
                            4 -> {
                                title = getString(R.string.dialog_ai_project_finish_tip_title2)
                                message = getString(R.string.dialog_ai_project_finish_tip_message4)
                            }
                        }
                        val dialog = ConfirmDialog(
                            this,
                            title,
                            message,
                            getString(R.string.dialog_ai_project_finish_tip_cancel),
                            getString(R.string.dialog_ai_project_finish_tip_check)
                        )
                        dialog.setListener(object : ConfirmDialog.ConfirmDialogListener {
                            override fun onCancel() {}

                            override fun onConfirm() {
                                vm.progress.value = 2
                            }
                        })
                        dialog.show()
                        // The consumer learns whether the dialog appeared. When there is no tip,
                        // it receives false on the main thread.
                        consumer?.accept(true)
                    } else {
                        consumer?.accept(false)
                    }
                    ThreadUtils.runOnBackground { TaskFinishTipHelper.clear() }
                }, 100L)
                return@runOnBackground
            }
            ThreadUtils.postToMainThread { consumer?.accept(false) }
        }
    }

    /**
     * True only on the project page when that page is not on its first inner page. If the page has
     * not been built, this gives false.
     */
    private fun isProjectPageInSelectMode(): Boolean {
        val index = vm.progress.value
        if (index != null && index == 2) {
            if (projectPageView?.isFirstPage() == false) {
                return true
            }
        }
        return false
    }

    /**
     * Guards against setting the current pager item again, which would re-enter the page listener.
     */
    private fun switchPage(index: Int) {
        if (index == r.viewPager.currentItem) {
            return
        }
        r.viewPager.setCurrentItem(index, true)
    }

    /**
     * Sets the selected state of both the icon and the label of each tab from vm.progress, then
     * moves the pager to match.
     */
    private fun updateTabSelection() {
        val index = vm.progress.value!!
        r.ivIconHome.isSelected = index == 0
        r.ivIconArtwork.isSelected = index == 1
        r.ivIconProject.isSelected = index == 2
        r.tvHome.isSelected = index == 0
        r.tvArtwork.isSelected = index == 1
        r.tvProject.isSelected = index == 2
        switchPage(index)
    }

    /**
     * Each top button's visibility comes from a query on the current page's view. A page that is
     * not built yet leaves its buttons hidden. INVISIBLE keeps the buttons' layout space, so the
     * bar does not shift.
     */
    private fun updateTopButtons() {
        val index = vm.progress.value!!
        val showDraw: Boolean
        val showToTop: Boolean
        val showCollection: Boolean
        when (index) {
            0 -> {
                showDraw = homePageView?.needsLoginPrompt() ?: false
                showToTop = homePageView?.canPlayVideo() ?: false
                showCollection = homePageView?.isMainTabVisible() ?: false
            }
            1 -> {
                showDraw = artworkPageView?.isPagerSwipeable() ?: false
                showToTop = artworkPageView?.isTopButtonShown() ?: false
                showCollection = artworkPageView?.isPagerLocked() ?: false
            }
            2 -> {
                showDraw = projectPageView?.isFirstPageSelected() ?: false
                showToTop = projectPageView?.isFlagDisabled() ?: false
                showCollection = projectPageView?.isEditingEnabled() ?: false
            }
            else -> {
                showDraw = false
                showToTop = false
                showCollection = false
            }
        }
        r.ivBtnDraw.visibility = if (showDraw) View.VISIBLE else View.INVISIBLE
        r.ivBtnToTop.visibility = if (showToTop) View.VISIBLE else View.INVISIBLE
        r.ivBtnCollection.visibility = if (showCollection) View.VISIBLE else View.INVISIBLE
    }

    /**
     * On home, the draw button goes through the home page's own entry. On the other pages it
     * starts the default enter screen. Under the Christmas theme, updateFestivalTheme replaces
     * this handler.
     */
    private fun onDrawBtnClick() {
        when (vm.progress.value) {
            0 -> homePageView?.openEnterActivity()
            1 -> EnterActivityHelper.Builder().build().start(this)
            2 -> EnterActivityHelper.Builder().build().start(this)
        }
    }

    /**
     * Each page handles this button differently: home calls onHidden, artwork refreshes its
     * current page, and projects calls onHostVisible.
     */
    private fun onToTopBtnClick() {
        when (vm.progress.value) {
            0 -> homePageView?.onHidden()
            1 -> artworkPageView?.refreshCurrentPage()
            2 -> projectPageView?.onHostVisible()
        }
    }

    private fun onCollectionBtnClick() {
        openFavoriteTemplates()
    }

    private fun openFavoriteTemplates() {
        FavoriteTemplateActivity.start(this)
    }

    /**
     * Christmas is checked first, so it wins if both festival flags are set. Each festive theme
     * swaps the tab icons and the draw icon, and shows decor strips sized from the companion
     * constants. The plain theme restores the default icons and the shared click listener, and
     * hides the decor.
     */
    private fun updateFestivalTheme() {
        if (FestivalThemeHelper.isChristmas()) {
            r.ivIconHome.setImageResource(R.drawable.selector_xmas_home_main_icon)
            r.ivIconArtwork.setImageResource(R.drawable.selector_xmas_home_artwork_icon)
            r.ivIconProject.setImageResource(R.drawable.selector_xmas_home_history_icon)
            r.ivBtnDraw.setImageResource(R.drawable.edit_icon_top_edit_xmas2024)
            // Under Christmas, the draw button opens XmasArtworkActivity instead of going through
            // onClickListener, so the fast-click filter and the per-page draw behavior do not
            // apply.
            r.ivBtnDraw.setOnClickListener { startActivity(Intent(this, XmasArtworkActivity::class.java)) }
            r.tabDecorTop.setBackgroundResource(R.drawable.home_tab_snow)
            r.tabDecorTop.visibility = View.VISIBLE
            val topParams = r.tabDecorTop.layoutParams
            topParams.height = XMAS_TAB_DECOR_HEIGHT
            r.tabDecorTop.layoutParams = topParams
            r.tabDecorBottom.visibility = View.VISIBLE
            val bottomParams = r.tabDecorBottom.layoutParams
            // The offset constants are negative, so negating them gives a positive height. For
            // example, on a 1080 px wide screen, XMAS_TAB_DECOR_OFFSET is -10800/375, which
            // truncates to -28, giving a 28 px bottom strip.
            bottomParams.height = -XMAS_TAB_DECOR_OFFSET
            r.tabDecorBottom.layoutParams = bottomParams
        } else if (FestivalThemeHelper.isSpringFestival()) {
            r.ivIconHome.setImageResource(R.drawable.selector_sf_home_main_icon)
            r.ivIconArtwork.setImageResource(R.drawable.selector_sf_home_artwork_icon)
            r.ivIconProject.setImageResource(R.drawable.selector_sf_home_history_icon)
            r.ivBtnDraw.setImageResource(R.drawable.edit_icon_top_edit_ny2025)
            r.ivBtnDraw.setOnClickListener(onClickListener)
            r.tabDecorTop.setBackgroundResource(R.drawable.home_tab_flower)
            r.tabDecorTop.visibility = View.VISIBLE
            val topParams = r.tabDecorTop.layoutParams
            topParams.height = SPRING_TAB_DECOR_HEIGHT
            r.tabDecorTop.layoutParams = topParams
            r.tabDecorBottom.visibility = View.VISIBLE
            val bottomParams = r.tabDecorBottom.layoutParams
            bottomParams.height = -SPRING_TAB_DECOR_OFFSET
            r.tabDecorBottom.layoutParams = bottomParams
        } else {
            r.ivIconHome.setImageResource(R.drawable.select_home_main_icon)
            r.ivIconArtwork.setImageResource(R.drawable.select_home_artwork_icon)
            r.ivIconProject.setImageResource(R.drawable.select_home_history_icon)
            r.ivBtnDraw.setImageResource(R.drawable.home_icon_top_edit)
            r.ivBtnDraw.setOnClickListener(onClickListener)
            r.tabDecorTop.visibility = View.GONE
            r.tabDecorBottom.visibility = View.GONE
        }
    }

    /**
     * bottomNavStateLiveData tracks the nav: 0 shown, 1 hidden, 2 animating. A hide request runs
     * only from state 0, and a show request only from state 1. Requests that arrive during an
     * animation are ignored then, and the end or cancel listener re-reads the latest request and
     * animates again if needed.
     */
    private fun animateBottomNav(hide: Boolean) {
        if (hide) {
            val state = vm.bottomNavStateLiveData.value
            if (state != null && state == 0) {
                val location = IntArray(2)
                r.tabDecorTop.getLocationOnScreen(location)
                val decorTop = location[1]
                r.clBottomNav.getLocationOnScreen(location)
                // The nav slides down by the distance from the decor's top to the nav's bottom, so
                // the decor leaves the screen too. For example, with decor top at 2000, nav top at
                // 2050 and height 150, it moves 200 px over 200 ms.
                val animator = ValueAnimator.ofInt(0, location[1] + r.clBottomNav.height - decorTop)
                    .setDuration(200L)
                animator.addUpdateListener { animation ->
                    val animatedValue = animation.animatedValue
                    if (animatedValue is Int) {
                        r.clBottomNav.translationY = animatedValue.toFloat()
                        r.tabDecorTop.translationY = animatedValue.toFloat()
                    }
                }
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animation: Animator) {
                        super.onAnimationCancel(animation)
                        vm.bottomNavStateLiveData.value = 1
                        val request = vm.bottomNavHideRequestLiveData.value
                        animateBottomNav(request != null && request == 1)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        vm.bottomNavStateLiveData.value = 1
                        val request = vm.bottomNavHideRequestLiveData.value
                        animateBottomNav(request != null && request == 1)
                    }
                })
                animator.start()
                // Set after start so that the state reads as animating until a listener replaces
                // it.
                vm.bottomNavStateLiveData.value = 2
                return
            }
        }
        if (!hide) {
            val state = vm.bottomNavStateLiveData.value
            if (state != null && state == 1) {
                val location = IntArray(2)
                r.tabDecorTop.getLocationOnScreen(location)
                val decorTop = location[1]
                r.clBottomNav.getLocationOnScreen(location)
                val animator = ValueAnimator.ofInt(location[1] + r.clBottomNav.height - decorTop, 0)
                    .setDuration(200L)
                animator.addUpdateListener { animation ->
                    val animatedValue = animation.animatedValue
                    if (animatedValue is Int) {
                        r.clBottomNav.translationY = animatedValue.toFloat()
                        r.tabDecorTop.translationY = animatedValue.toFloat()
                    }
                }
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animation: Animator) {
                        super.onAnimationCancel(animation)
                        vm.bottomNavStateLiveData.value = 0
                        val request = vm.bottomNavHideRequestLiveData.value
                        animateBottomNav(request != null && request == 1)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        vm.bottomNavStateLiveData.value = 0
                        val request = vm.bottomNavHideRequestLiveData.value
                        animateBottomNav(request != null && request == 1)
                    }
                })
                animator.start()
                vm.bottomNavStateLiveData.value = 2
            }
        }
    }

    /**
     * The tip container gets 63 dp when shown and 0 otherwise. Complaint state 0 highlights the
     * complaining suffix. State 2 shows only the base tip. Any other state adds a clickable
     * complaint link that opens the stop-service explanation dialog.
     */
    private fun updateStopServiceTip() {
        val showTip = StopServiceManager.getInstance().isShowStopServiceTip()
        val layoutParams = r.stopServiceTipContainer.layoutParams
        layoutParams.height = DensityUtil.dp2px(if (showTip) 63.0f else 0.0f)
        r.stopServiceTipContainer.layoutParams = layoutParams
        if (showTip) {
            when (StopServiceManager.getInstance().getComplaintState()) {
                0 -> {
                    val text = getString(R.string.activity_main_stop_service_tip) +
                            getString(R.string.activity_main_stop_service_complainting)
                    val highlight = getString(R.string.activity_main_stop_service_complainting)
                    TextViewUtil.setHighlightedText(r.tvStopServiceTip, text, highlight, Color.parseColor("#A685F8"))
                }
                2 -> {
                    val text = "" + getString(R.string.activity_main_stop_service_tip)
                    TextViewUtil.setHighlightedText(r.tvStopServiceTip, text, "", Color.parseColor("#A685F8"))
                }
                else -> {
                    val text = getString(R.string.activity_main_stop_service_tip) +
                            getString(R.string.activity_main_stop_service_complaint)
                    val clickable = getString(R.string.activity_main_stop_service_complaint)
                    TextViewUtil.setClickableText(
                        r.tvStopServiceTip,
                        text,
                        clickable,
                        Color.parseColor("#A685F8")
                    ) { StopServiceExplainDialog.show(this) }
                }
            }
        }
    }

    /**
     * The empty click listener makes the mask consume taps, so the page below cannot be used while
     * loading.
     */
    private fun showLoadingMask() {
        r.loadingMask.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(this, R.anim.loading)
        animation.interpolator = LinearInterpolator()
        r.ivLoading.startAnimation(animation)
        r.loadingMask.setOnClickListener { }
    }

    /**
     * Clears the mask's background color along with hiding it.
     */
    private fun hideLoadingMask() {
        r.loadingMask.setBackgroundColor(0)
        r.loadingMask.visibility = View.GONE
    }

    /**
     * On home, the animation starts from the center of the daily icon. On the artwork page it
     * starts from (0, 0), and that page must exist. Without the home view on home, or without the
     * artwork view on the artwork page, nothing happens. On success the result dialog is shown now
     * or deferred to onResume. The loading indicator hides 200 ms after the second callback.
     */
    private fun showDailySignIn() {
        var location = intArrayOf(0, 0)
        val index = vm.progress.value!!
        if (index == 0) {
            val homeView = homePageView ?: return
            location = homeView.getDailyIconCenterLocation()
        } else if (index == 1 && artworkPageView == null) {
            return
        }
        showLoading()
        TranslationHelper().launch(
            this,
            r.signInAnimContainer.width,
            r.signInAnimContainer.height,
            location[0],
            location[1],
            { days, reward ->
                Log.e("MainActivity", "DailySignInDialogHelper: " + isActivityActive())
                if (isActivityActive()) {
                    showSignInSuccessDialog(days, reward)
                } else {
                    pendingSignInDays = days
                    pendingSignInReward = reward
                    pendingShowSignInSuccess = true
                }
            },
            { ThreadUtils.postToMainThreadDelayed({ hideLoading() }, 200L) }
        )
    }

    /**
     * The success dialog closes itself after 2.5 s. Then the clay update popup is shown, or the
     * new-artworks popup if there is no clay update.
     */
    private fun showSignInSuccessDialog(days: Int, reward: Int) {
        val inSuccessDialog = SignInSuccessDialog(this, days, reward)
        inSuccessDialog.show()
        ThreadUtils.postToMainThreadDelayed({
            inSuccessDialog.dismiss()
            if (ArtworkUpdateHelper.isClayUpdate()) {
                ArtworkUpdatePopup.show(this, false, "img2img_template_380")
            } else if (ArtworkUpdateHelper.hasNewArtworks()) {
                val tag = ArtworkUpdateHelper.getUpdateTag()
                ArtworkUpdatePopup.show(this, false, tag)
            }
        }, 2500L)
    }

    /**
     * When checkLoginThen returns true, this method stops. The runnable passed to it records
     * action 2 and, if the home page exists, posts showDailySignIn, unless the activity is gone by
     * then. When no login is needed, the sign-in is shown directly.
     */
    private fun onDailySignInClick() {
        EventTracker.homeSignInClick()
        if (WxLoginHelper.getInstance().checkLoginThen(this, Runnable {
                pendingActionAfterLogin = 2
                if (homePageView != null) {
                    ThreadUtils.postToMainThread {
                        if (isActivityGone()) {
                            return@postToMainThread
                        }
                        showDailySignIn()
                    }
                }
            })
        ) {
            return
        }
        showDailySignIn()
    }

    /**
     * VIP users go to the shop and other users go to the VIP page, both with source 0.
     */
    private fun openShop() {
        if (VipViewModel.getInstance().isVipUser()) {
            ShopActivity.launchFromContext(this, 0)
        } else {
            VipLauncher.start(this, 0)
        }
    }

    /**
     * Starting the upgrade shows the progress dialog and runs the upgrade on a named background
     * thread. The dialogs close with a success toast on the main thread. Task polling then starts
     * on the same background thread, even if the activity is already gone.
     */
    private fun showUpgradeTipDialog() {
        DraftUpgradeStartDialog(this, object : DraftUpgradeStartDialog.StartCallback {
            override fun onStart() {
                showUpgradeProgressDialog()
                ThreadUtils.runOnBackgroundNamed("MainActivity") {
                    ProjectManager.getInstance().runUpgrade()
                    ThreadUtils.postToMainThread {
                        if (isActivityGone()) {
                            return@postToMainThread
                        }
                        dismissUpgradeDialogs()
                        ToastUtils.showToast(getString(R.string.upgrade_success))
                    }
                    startTaskPollingAndShowTips()
                }
            }
        }).show()
    }

    private fun showUpgradeProgressDialog() {
        DraftUpgradeProcessDialog(this, object : DraftUpgradeProcessDialog.ProcessCancelCallback {
            override fun onCancel() {
                // Cancelling the progress dialog opens the fail dialog with the number of drafts
                // still not upgraded.
                showUpgradeFailDialog(ProjectManager.getInstance().getRemainingUpgradeCount())
            }
        }).also { upgradeProgressDialog = it }.show()
    }

    private fun showUpgradeFailDialog(failCount: Int) {
        DraftUpgradeCancelDialog(this, failCount, object : DraftUpgradeCancelDialog.CancelCallback {
            // Confirming the cancel closes the progress dialog and cancels the upgrade off the
            // main thread. After that, initDrafts will no longer prompt for it.
            override fun cancel() {
                upgradeProgressDialog?.dismiss()
                ThreadUtils.runOnBackground { ProjectManager.getInstance().cancelUpgrade() }
            }
        }).also { upgradeFailDialog = it }.show()
    }

    private fun dismissUpgradeDialogs() {
        upgradeProgressDialog?.dismiss()
        upgradeProgressDialog = null
        upgradeFailDialog?.dismiss()
        upgradeFailDialog = null
    }

    /**
     * If the login dialog is shown, the action code is stored for onLoginResult to replay, and the
     * runnable is not run.
     */
    private fun runIfLoggedIn(action: Int, runnable: Runnable) {
        if (WxLoginHelper.getInstance().checkLoginOrDialog(this)) {
            pendingActionAfterLogin = action
            return
        }
        runnable.run()
    }

    /**
     * Maps banner jump types to feature entries, each with its analytics event. Type 6 only
     * reports a click. Types not listed here, such as 13, do nothing.
     */
    private fun onBannerClick(jumpType: Int) {
        when (jumpType) {
            3 -> {
                EventTracker.appHomeDreamClick()
                EventTracker.homeDreamClick()
                enterAiDrawingWithCheck()
            }
            4 -> {
                EventTracker.homeDrawAsImageClick()
                enterImgToImg()
            }
            5 -> {
                EventTracker.homeImageEditorClick()
                enterInpaint()
            }
            6 -> EventTracker.reportEvent("首页_banner_预留_点击", "2.7", false)
            7 -> {
                EventTracker.reportEvent("首页_banner_相册_点击", "2.7", false)
                openMediaSelector("")
            }
            8 -> {
                EventTracker.homeAiPortraitClick()
                enterAiPortrait()
            }
            9 -> {
                EventTracker.homeAiPortraitClick()
                enterAiProfileWithGuide(true)
            }
            10 -> {
                EventTracker.homeAiQrClick()
                enterQrCodeDirect()
            }
            11 -> {
                EventTracker.homeArtPhotoClick()
                enterArtPhotograph()
            }
            12 -> {
                EventTracker.homeAiExpandClick()
                enterAiExpandDirect()
            }
            14 -> {
                EventTracker.reportEvent("首页_banner_风格_点击", "2.7", false)
                enterAiStyle()
            }
        }
    }

    /**
     * Needs login first. A banner's function name takes precedence over its template id. Some
     * functions open a screen directly and give no topic. Others resolve a topic that is then
     * opened. If the function name is empty, the artwork with the banner's template id is opened
     * if it exists.
     */
    fun onArtworkHomeBannerClick(banner: ArtworkHomeBanner) {
        if (WxLoginHelper.getInstance().checkLoginOrDialog(this)) {
            return
        }
        if (!TextUtils.isEmpty(banner.function)) {
            val topic: ArtworkTopic? = when (banner.function) {
                "Poster" -> ArtworkViewModel2.getInstance().findTopicById(ArtworkTopic.TOPIC_ID_POSTERS)
                "AIPhotograph" -> {
                    val artwork = ArtworkViewModel2.getInstance().findArtworkByTemplateId("90s_yearbook_female_light")
                    if (artwork != null) {
                        val key = artwork.getDisplayName(getString(R.string.language_key))
                        if (!TextUtils.isEmpty(key)) {
                            ArtworkSearchActivity.start(this, key, "")
                            return
                        }
                    }
                    ArtworkViewModel2.getInstance().findTopicById(ArtworkTopic.TOPIC_AI_PROFILE)
                }
                "ArtPhotography" -> {
                    enterArtPhotograph()
                    null
                }
                "AIExpand" -> {
                    AiExpandEntryHelper(this).start()
                    null
                }
                "func_flux" -> {
                    EnterActivityHelper.dream().withDefaultStyleId("f1_base").build().start(this)
                    null
                }
                "func_snow" -> {
                    FeatureEntryHelper.openFeature(this, "AISnow")
                    null
                }
                "Xmas" -> {
                    startActivity(Intent(this, XmasArtworkActivity::class.java))
                    null
                }
                "AIQRCode" -> ArtworkViewModel2.getInstance().findTopicById(ArtworkTopic.TOPIC_QR_CODE)
                "AIRemove" -> {
                    AiRemoveEnterHelper().start(this)
                    null
                }
                "AIEnhance" -> {
                    MediaSelectLaunchBuilder(this, 30).launch()
                    null
                }
                "AIHair" -> {
                    MediaGate.openSlot(this, 6)
                    null
                }
                else -> null
            }
            if (topic != null) {
                ArtworkOpener.openTopicWithCallback(this, topic, null)
            }
        } else if (!TextUtils.isEmpty(banner.templateId)) {
            val artwork = ArtworkViewModel2.getInstance().findArtworkByTemplateId(banner.templateId) ?: return
            openArtworkDirect(artwork)
        }
    }

    /**
     * Gates are checked in order: a pro function needs VIP, then login, then enough points
     * (otherwise the card shop opens). Only after passing all of them is the function marked as
     * shown and entered.
     */
    private fun onAiLabFuncClick(aiLabFuncBean: AILabFuncBean) {
        checkAndRun {
            if (aiLabFuncBean.pro && !VipViewModel.getInstance().isVipUser()) {
                VipLauncher.start(this, 31)
            } else if (!WxLoginHelper.getInstance().checkLoginOrDialog(this)) {
                if (!BillingManager.hasEnoughPoints(aiLabFuncBean.needPoints())) {
                    ShopLauncher(this).setForCard(true).start(this)
                } else {
                    AiLabFuncAdapter.markFuncShowed(aiLabFuncBean.entrance)
                    enterAiLabFunc(aiLabFuncBean.entrance)
                }
            }
        }
    }

    /**
     * Maps AI lab entrance keys to entry methods. An unknown or null entrance does nothing.
     */
    private fun enterAiLabFunc(entrance: String?) {
        when (entrance) {
            "aiCamera" -> enterAiCamera()
            "lineartTo2D" -> enterLineartTo2D()
            "lineartTo3D" -> enterLineartTo3D()
            "aiExpand" -> enterAiExpand()
            "aiFilter" -> enterAiFilter()
            "artPhotograph" -> enterArtPhotographDirect()
            "aiRemove" -> enterAiRemove()
            "enhance" -> enterEnhance()
            "aiHair" -> enterAiHair()
            "draftToColored" -> enterDraftToColored()
            "poster" -> enterPoster()
            "qrCode" -> enterQrCode()
            "animeToPerson" -> enterAnimeToPerson()
            "bg" -> enterBackground()
            "sky" -> enterSky()
            "chat" -> enterChat()
            "interiorDesign" -> enterInteriorDesign()
            "aiProfile" -> enterAiProfile()
            "clothes" -> enterClothes()
            "draftToLineart" -> enterDraftToLineart()
        }
    }

    /**
     * Each of these entries opens a different MediaGate slot number and has no extra checks.
     */
    private fun enterClothes() {
        MediaGate.openSlot(this, 2)
    }

    private fun enterSky() {
        MediaGate.openSlot(this, 3)
    }

    private fun enterBackground() {
        MediaGate.openSlot(this, 4)
    }

    private fun enterInteriorDesign() {
        MediaGate.openSlot(this, 5)
    }

    private fun enterChat() {
        ToastUtils.showToast("chat")
    }

    /**
     * While the service is stopped, the stop-service dialog is shown and the feature is not
     * opened. The same guard is used by the filter, camera and QR code entries.
     */
    private fun enterAiHair() {
        if (StopServiceManager.getInstance().isServiceStopped()) {
            StopServiceManager.getInstance().checkAndShowDialog(this)
            return
        }
        MediaGate.openSlot(this, 6)
    }

    private fun enterAiFilter() {
        if (StopServiceManager.getInstance().isServiceStopped()) {
            StopServiceManager.getInstance().checkAndShowDialog(this)
            return
        }
        AIArtFilterActivity.start(this)
    }

    private fun enterAiCamera() {
        if (StopServiceManager.getInstance().isServiceStopped()) {
            StopServiceManager.getInstance().checkAndShowDialog(this)
            return
        }
        // The camera's description screen is shown until its dialog has been marked as seen. After
        // that the camera opens directly.
        if (!UserPreferenceHelper.isDimenCameraDescDialogShown()) {
            DimenCameraDescActivity.start(this)
        } else {
            DimenCameraActivity.start(this)
        }
    }

    private fun enterQrCode() {
        if (StopServiceManager.getInstance().isServiceStopped()) {
            StopServiceManager.getInstance().checkAndShowDialog(this)
            return
        }
        QrCodeEditStarter(this).start()
    }

    private fun enterQrCodeDirect() {
        checkAndRun { QrCodeEditStarter(this).start() }
    }

    private fun enterAiRemove() {
        AiRemoveEnterHelper().start(this)
    }

    /**
     * The AI lab path needs the mode-11 notice check. The direct path, used by banners and the
     * launch intent, skips it.
     */
    private fun enterAiExpand() {
        if (ProvisionalNoticeManager.instance.canShowMode11(this)) {
            AiExpandEntryHelper(this).start()
        }
    }

    private fun enterAiExpandDirect() {
        AiExpandEntryHelper(this).start()
    }

    private fun enterAiProfile() {
        if (ProvisionalNoticeManager.instance.canShowAiProfileNotice(this)) {
            AiProfileEnterHelper().withNeedEnterIntroduce(true).start(this)
        }
    }

    /**
     * The notice check comes first, then login. A blocked login stores action 4, and the replay
     * after login always passes true for the guide.
     */
    private fun enterAiProfileWithGuide(showGuide: Boolean) {
        checkAndRun {
            if (ProvisionalNoticeManager.instance.canShowAiProfileNotice(this)) {
                if (WxLoginHelper.getInstance().checkLoginOrDialog(this)) {
                    pendingActionAfterLogin = 4
                    return@checkAndRun
                }
                AiProfileEnterHelper().withNeedEnterIntroduce(showGuide).start(this)
            }
        }
    }

    /**
     * Only VIP users reach the picker. Its result comes back as request 9003 and is submitted as a
     * photograph-style task in onActivityResult.
     */
    private fun enterAnimeToPerson() {
        if (VipViewModel.getInstance().isVipUser()) {
            if (!isActivityGone()) {
                MediaSelectLaunchBuilder(this, 1)
                    .setDemos(DemoMediaHelper.getAiLabDemos())
                    .setRequestCode(9003)
                    .launch()
            }
        } else {
            VipLauncher.start(this, 31)
        }
    }

    /**
     * Unlike enterArtPhotograph, this version skips checkAndRun. Both return silently when the
     * login dialog is shown.
     */
    private fun enterArtPhotographDirect() {
        if (WxLoginHelper.getInstance().checkLoginOrDialog(this)) {
            return
        }
        MediaGate.editWithGate(this)
    }

    private fun enterArtPhotograph() {
        if (WxLoginHelper.getInstance().checkLoginOrDialog(this)) {
            return
        }
        checkAndRun { MediaGate.editWithGate(this) }
    }

    private fun enterDraftToColored() {
        SketchIntroductionActivity.start(this)
    }

    /**
     * The picker allows doodling and returns as request 9002. A demo pick becomes a lineart task
     * directly, and any other media opens LineartDraftDialog.
     */
    private fun enterDraftToLineart() {
        val demos = DemoMediaHelper.getScribbleDemos(1)
        MediaSelectLaunchBuilder(this, 1)
            .setTitle(getString(R.string.media_selector_title))
            .setDoodleFunc(true)
            .setDemos(demos)
            .setShowPreAlbumTip(true)
            .setRequestCode(9002)
            .launch()
    }

    /**
     * The 2D and 3D entries differ only in request code: 9001 opens the color dialog and 9000
     * opens the hue dialog.
     */
    private fun enterLineartTo2D() {
        val demos = DemoMediaHelper.getScribbleDemos(2)
        MediaSelectLaunchBuilder(this, 1)
            .setTitle(getString(R.string.media_selector_title))
            .setDoodleFunc(false)
            .setSelectCount(3)
            .setDemos(demos)
            .setShowPreAlbumTip(true)
            .setRequestCode(9001)
            .launch()
    }

    private fun enterLineartTo3D() {
        val demos = DemoMediaHelper.getScribbleDemos(2)
        MediaSelectLaunchBuilder(this, 1)
            .setTitle(getString(R.string.media_selector_title))
            .setDoodleFunc(false)
            .setSelectCount(3)
            .setDemos(demos)
            .setShowPreAlbumTip(true)
            .setRequestCode(9000)
            .launch()
    }

    private fun enterPoster() {
        ArtworkOpener.openPostersTopic(this, true)
    }

    private fun enterAiDrawing() {
        checkAndRun { EnterActivityHelper.dream().build().start(this) }
    }

    /**
     * The text-art notice must pass first. After that, a login block stores action 1 for replay.
     */
    private fun enterAiDrawingWithCheck() {
        Log.e("useTime", "onCreate3333: " + System.currentTimeMillis())
        if (ProvisionalNoticeManager.instance.canShowTextArtNotice(this)) {
            runIfLoggedIn(1) { enterAiDrawing() }
        }
    }

    private fun enterAiStyle() {
        if (ProvisionalNoticeManager.instance.canShowTextArtNotice(this)) {
            checkAndRun { EnterActivityHelper.dream().build().start(this) }
        }
    }

    private fun enterAiPortrait() {
        checkAndRun { EnterActivityHelper.dream().build().start(this) }
    }

    /**
     * The gates are the notice, then login (stored as action 3... no, as action 0), then
     * checkAndRun, then the demo asset download. The first entry opens the image-to-image guide
     * and records that it was entered. Later entries go straight to the editor.
     */
    private fun enterImgToImg() {
        if (ProvisionalNoticeManager.instance.canShowTextArtNotice(this)) {
            runIfLoggedIn(0) {
                checkAndRun {
                    DemoMediaHelper.showSimpleDownloadDialog(
                        this,
                        DemoMediaHelper.getAllDemos(),
                        getString(R.string.download_album_demo_assets),
                        false
                    ) {
                        if (!UserPreferenceHelper.hasEnteredImageToImage()) {
                            ImgToImgGuideActivity.start(this)
                            UserPreferenceHelper.setEnteredImageToImage(true)
                        } else {
                            EnterActivityHelper.imgToImg().build().start(this)
                        }
                    }
                }
            }
        }
    }

    private fun enterInpaint() {
        if (ProvisionalNoticeManager.instance.canShowTextArtNotice(this)) {
            runIfLoggedIn(3) {
                checkAndRun { EnterActivityHelper.quadeVel().build().start(this) }
            }
        }
    }

    /**
     * If the cutout asset pack is missing, a download dialog is shown first, and the picker opens
     * after the pack arrives. VIP users get artwork mode 1 and others mode 0.
     */
    private fun enterEnhance() {
        if (WxLoginHelper.getInstance().checkLoginOrDialog(this)) {
            return
        }
        checkAndRun {
            val enterEnhanceRunnable = Runnable {
                val mode = if (VipViewModel.getInstance().isVipUser()) 1 else 0
                MediaSelectLaunchBuilder(this, 30).setArtWorkMode(mode).launch()
            }
            if (AssetDeliveryManager.INS.isCutoutPackReady()) {
                enterEnhanceRunnable.run()
            } else {
                DownloadResDialog(
                    this,
                    1,
                    AssetDeliveryManager.INS.getCutoutPackName(),
                    getString(R.string.download_cutout_assets_message)
                ) { enterEnhanceRunnable.run() }.show()
            }
        }
    }

    /**
     * A blocked login stores action 5. On success, it sets showTemplateListEvent, whose observer
     * switches to the artwork page and its template section.
     */
    private fun enterTemplateCenter() {
        checkAndRun {
            if (ProvisionalNoticeManager.instance.canShowTextArtNotice(this)) {
                if (WxLoginHelper.getInstance().checkLoginOrDialog(this)) {
                    pendingActionAfterLogin = 5
                    return@checkAndRun
                }
                vm.showTemplateListEvent.value = true
            }
        }
    }

    /**
     * Needs login and checkAndRun. Pix2pix opens NewFuncActivity. Posture and sketch open
     * image-to-image with their banner topic. Any other mode does nothing.
     */
    private fun enterPresetFunc(mode: Int) {
        if (WxLoginHelper.getInstance().checkLoginOrDialog(this)) {
            return
        }
        checkAndRun {
            if (mode == UserWorkDisplay.MODE_PRESET_PIX2PIX) {
                NewFuncActivity.start(this, mode)
            } else if (mode == UserWorkDisplay.MODE_PRESET_POSTURE) {
                EnterActivityHelper.imgToImg()
                    .withTopic(ArtworkTopic.BANNER_FUNC_POSE_CONTROL)
                    .build()
                    .start(this)
            } else if (mode == UserWorkDisplay.MODE_PRESET_SKETCH) {
                EnterActivityHelper.imgToImg()
                    .withTopic(ArtworkTopic.BANNER_FUNC_SKETCH_BEAUTIFY)
                    .build()
                    .start(this)
            }
        }
    }

    /**
     * Opens the album picker after the permission request. Request code 1002 matches no branch in
     * onActivityResult, so its result is not handled here.
     */
    private fun openMediaSelector(category: String?) {
        checkAndRun {
            requestPermissionAlways {
                MediaSelectLaunchBuilder(this, 2).setAlbumTip(category).setRequestCode(1002).launch()
            }
        }
    }

    /**
     * The work is posted to the artwork view so it runs after pending layout. The category is sent
     * 50 ms after the inner page is selected, and only for page 0 or 1 with a non-empty category.
     * If the view is not built yet, nothing happens.
     */
    private fun showArtworkCategory(category: String?, index: Int) {
        val artworkView = artworkPageView
        if (artworkView != null) {
            artworkView.post {
                artworkView.selectPage(index)
                if (index == 0 && !TextUtils.isEmpty(category)) {
                    artworkView.postDelayed({ artworkVm.textEvent.value = category }, 50L)
                }
                if (index == 1 && !TextUtils.isEmpty(category)) {
                    artworkView.postDelayed({ artworkVm.textEvent.value = category }, 50L)
                }
            }
        }
    }

    private fun showWallpaperCategory() {
        vm.progress.value = 1
        showArtworkCategory("wallpaper", 1)
    }

    private fun openArtworkAfterLogin(artwork: Artwork) {
        if (WxLoginHelper.getInstance().checkLoginOrDialog(this)) {
            return
        }
        checkAndRun { openArtworkDirect(artwork) }
    }

    private fun handleSpecialArtwork(artwork: Artwork): Boolean {
        if (artwork.isName2HeadIconTemplate()) {
            openArtworkDirect(artwork)
            return true
        }
        return false
    }

    /**
     * Reads the aspect type from the media's own field. Null, ControlModeItem and unknown types
     * all fall back to 4.
     */
    private fun getAspectType(media: Any?): Int {
        return when (media) {
            is CropImageResultBean -> media.cropRatio
            is SimpleCropParams -> media.aspectType
            is DemoMediaItem -> media.croppedAspectType
            else -> 4
        }
    }

    /**
     * For a crop result, the cropped path is preferred, with the original path as fallback. Null
     * or unknown media gives an empty string.
     */
    private fun getImagePath(media: Any?): String? {
        if (media is CropImageResultBean) {
            return if (TextUtils.isEmpty(media.cropImagePath)) media.imagePath else media.cropImagePath
        }
        if (media is DemoMediaItem) {
            return media.uploadImageLocalPath
        }
        if (media is SimpleCropParams) {
            return media.imageCropPath
        }
        if (media is ControlModeItem) {
            return media.getUploadImageLocalPath()
        }
        return ""
    }

    /**
     * A posture item's image is first downloaded from its upload URL into the local path. The
     * editor opens only on success, on the main thread, and only if the activity still exists.
     * Other media open at once with their aspect type.
     */
    private fun enterPoseControl(media: Any?) {
        val path = getImagePath(media)
        if (media is ControlModeItem) {
            DownloadHelper.getInstance().enqueue2(media.getUploadImageUrl(), media.getUploadImageUrl(), path) { _, _, _, state ->
                if (state == DownloadState.SUCCESS) {
                    ThreadUtils.postToMainThread {
                        if (isActivityGone()) {
                            return@postToMainThread
                        }
                        EnterActivityHelper.imgToImg()
                            .withTopic(ArtworkTopic.BANNER_FUNC_POSE_CONTROL)
                            .withImagePath(path)
                            .build()
                            .start(this)
                    }
                }
            }
        } else {
            val aspectType = getAspectType(media)
            EnterActivityHelper.imgToImg()
                .withTopic(ArtworkTopic.BANNER_FUNC_POSE_CONTROL)
                .withImagePath(path)
                .withCropType(aspectType)
                .build()
                .start(this)
        }
    }

    private fun showLineartColorDialog(media: Any?) {
        LineartColorDialog(this, media).show()
    }

    private fun showLineartColorHueDialog(media: Any?) {
        LineartColorHueDialog(this, media).show()
    }

    /**
     * A demo pick is submitted directly, using its cropped image path and aspect type. Any other
     * media, including null, goes to a dialog for further input.
     */
    private fun onDraftToLineartResult(media: Any?) {
        if (media is DemoMediaItem) {
            submitLineartTask(SimpleCropParams(media.imageLocalPathForCropType, media.croppedAspectType), media)
        } else {
            LineartDraftDialog(this, media).show()
        }
    }

    private fun onSketchResult(media: Any?) {
        if (media is DemoMediaItem) {
            submitLineartAnimeTask(SimpleCropParams(media.imageLocalPathForCropType, media.croppedAspectType), media)
        } else {
            SketchDraftDialog(this, media).show()
        }
    }

    /**
     * The three submit methods share one DreamTaskRunner pattern. A created draft opens the save
     * preview page, and errors go to onSubmitTaskError.
     */
    private fun submitLineartTask(imageCropInfo: SimpleCropParams, demoStyleItem: DemoMediaItem) {
        val taskData = createLineartTaskData(imageCropInfo, demoStyleItem)
        DreamTaskRunner({ draft -> openDreamDraft(draft) }, { taskErrorCode -> onSubmitTaskError(taskErrorCode) })
            .submitTaskDefault(taskData)
    }

    private fun submitLineartAnimeTask(imageCropInfo: SimpleCropParams, demoStyleItem: DemoMediaItem) {
        val taskData = createLineartAnimeTaskData(imageCropInfo, demoStyleItem)
        DreamTaskRunner({ draft -> openDreamDraft(draft) }, { taskErrorCode -> onSubmitTaskError(taskErrorCode) })
            .submitTaskDefault(taskData)
    }

    private fun submitPhotographTask(media: Any?) {
        val taskData = createPhotographTaskData(media)
        DreamTaskRunner({ draft -> openDreamDraft(draft) }, { taskErrorCode -> onSubmitTaskError(taskErrorCode) })
            .submitTaskDefault(taskData)
    }

    /**
     * Uses the "lineart" style with an empty prompt, passing the empty-prompt check result as a
     * flag. Compared with the anime variant below, this one passes 1 where that one passes 0, and
     * has no second style item.
     */
    private fun createLineartTaskData(imageCropInfo: SimpleCropParams, demoStyleItem: DemoMediaItem): TaskData {
        val prompt = Prompt("", "")
        val taskDreamStyleItem = ConfigManager2.getInstance().getStyleItemById("lineart")
        return TaskBuilder.buildLineartTask(
            prompt, demoStyleItem, imageCropInfo.aspectType, imageCropInfo.denoising, taskDreamStyleItem,
            0.6f, TextUtils.isEmpty(prompt.prompt), 1, false, "", null, 0, -1L, -1L, 0
        )
    }

    /**
     * Adds "NAI_None" as a second style, with the lineart draft blocked words applied by
     * copyWithLineartBlockedWords.
     */
    private fun createLineartAnimeTaskData(imageCropInfo: SimpleCropParams, demoStyleItem: DemoMediaItem): TaskData {
        val prompt = Prompt("", "")
        val taskDreamStyleItem = ConfigManager2.getInstance().getStyleItemById("lineart")
        val animeStyleItem = ConfigManager2.getInstance().getStyleItemById("NAI_None")
        val secondStyleItem = copyWithLineartBlockedWords(animeStyleItem)
        return TaskBuilder.buildLineartTask(
            prompt, demoStyleItem, imageCropInfo.aspectType, imageCropInfo.denoising, taskDreamStyleItem,
            0.6f, TextUtils.isEmpty(prompt.prompt), 0, false, "", secondStyleItem, 0, -1L, -1L, 0
        )
    }

    private fun createPhotographTaskData(media: Any?): TaskData {
        return TaskBuilder.buildStyleTask(media, "SD_Photographic")
    }

    /**
     * The blocked words are set on the item returned by copyDreamStyleItem, not on the item held
     * by ConfigManager2.
     */
    private fun copyWithLineartBlockedWords(dreamStyleItem: DreamStyleItem): DreamStyleItem {
        val item = dreamStyleItem.copyDreamStyleItem()
        item.blockedWords = AIGCTaskConstant.getLineartDraftBlockedWords()
        return item
    }

    private fun onSubmitTaskError(taskErrorCode: TaskErrorCode) {
    }

    /**
     * A null draft, such as a failed load, is ignored without any message.
     */
    private fun openDreamDraft(draft: AiDreamDraft?) {
        if (draft == null) {
            return
        }
        EnterSavePreviewActivityHelper.openSavePage(this, draft)
    }

    private fun editProject(project: BaseProject) {
        checkAndRun { toEdit(project) }
    }

    /**
     * The project's type decides the action. Dream projects load their draft first. MV and expand
     * drafts branch on submitState, where 0 shows an uploading toast and 2 offers a resubmit. MV
     * drafts branch further on taskState 0 to 3. Any other taskState does nothing.
     */
    private fun toEdit(project: BaseProject) {
        when (project) {
            is GenerativeProject -> GeneratorAttentionTipDialog.show(this)
            is AiDreamProjectInfo -> editDreamProject(project)
            is AiAbstractDraft -> GeneratorAttentionTipDialog.show(this)
            is AiProfileDraft -> AiProfileProjectDetailActivity.start(this, project)
            is MvDraft -> requestPermissionAlways {
                when (project.submitState) {
                    0 -> ToastUtils.showResToast(R.string.tosat_task_uploading)
                    2 -> showMvDraftResubmitPopup(project)
                    else -> when (project.taskState) {
                        0 -> {
                            val intent = Intent(this, MvDreamSaveActivity::class.java)
                            intent.putExtra("INPUT_FROM_MVPROJECT", project.id)
                            startActivity(intent)
                        }
                        1 -> AiDreamLaunchHelper(this).setMvDraft(project).start()
                        2 -> DreamRecreateActivity.start(this, project)
                        3 -> GenerativeIllegalResultActivity.start(this, 1, project.id)
                    }
                }
            }
            is AiExpandDraft -> when (project.submitState) {
                0 -> ToastUtils.showResToast(R.string.tosat_task_uploading)
                2 -> showExpandDraftResubmitPopup(project)
                else -> CoroutineScope(Dispatchers.Main).launch {
                    if (isActivityGone()) {
                        return@launch
                    }
                    showLoadingMask()
                    var openResult = true
                    var reEdit = true
                    var resultTaskIds: LongArray? = null
                    val loaded = withContext(Dispatchers.IO) {
                        resultTaskIds = project.getResultTaskIds()
                        openResult = project.isAllTaskFinished()
                        reEdit = resultTaskIds == null
                        true
                    }
                    if (loaded && !isActivityGone()) {
                        if (openResult) {
                            AiExpandActivityHelper(this@MainActivity, 0).withProjectIds(resultTaskIds).start()
                        } else if (reEdit) {
                            AiExpandEntryHelper(this@MainActivity)
                                .withExpandType(project.expandType)
                                .withImagePath(project.srcImagePath)
                                .withRatioType(project.ratioTypeCode)
                                .withScaleType(project.scaleTypeCode)
                                .start()
                        } else {
                            AiExpandActivityHelper(this@MainActivity, 0)
                                .withProjectId(project.id)
                                .withProjectIds(resultTaskIds)
                                .start()
                        }
                        hideLoadingMask()
                    }
                }
            }
        }
    }

    /**
     * The draft is loaded off the main thread. submitState 2 offers a resubmit, and any other
     * state opens the draft, or does nothing if the draft is null.
     */
    private fun editDreamProject(info: AiDreamProjectInfo) {
        CoroutineScope(Dispatchers.Main).launch {
            val draft = withContext(Dispatchers.IO) { ProjectManager.getInstance().getDraft(info.id) }
            if (isActivityGone()) {
                return@launch
            }
            if (info.submitState == 2) {
                showDreamDraftResubmitPopup(info, draft)
            } else {
                openDreamDraft(draft)
            }
        }
    }

    /**
     * Needs a draft, which supplies the points shown. Resubmitting opens the draft. Cancelling
     * deletes the project on a background thread and then reloads the list on the main thread.
     */
    private fun showDreamDraftResubmitPopup(info: AiDreamProjectInfo, draft: AiDreamDraft?) {
        if (draft == null) {
            return
        }
        TaskUploadErrorResumbitPopup.show(this, draft.pointsDemand, object : TaskUploadErrorResumbitPopup.Callback2 {
            override fun onResubmit() {
                openDreamDraft(draft)
            }

            override fun onCancel() {
                ThreadUtils.runOnBackground {
                    ProjectTaskHelper.deleteProject(info)
                    ThreadUtils.postToMainThread { projectPageView?.reloadProjects() }
                }
            }
        })
    }

    /**
     * Resubmitting relaunches the MV flow, unless the activity is gone. Cancelling deletes on IO
     * and then reloads the list on the main thread.
     */
    private fun showMvDraftResubmitPopup(draft: MvDraft) {
        TaskUploadErrorResumbitPopup.show(this, draft.pointsDemand, object : TaskUploadErrorResumbitPopup.Callback2 {
            override fun onResubmit() {
                CoroutineScope(Dispatchers.Main).launch {
                    if (isActivityGone()) {
                        return@launch
                    }
                    AiDreamLaunchHelper(this@MainActivity).setMvDraft(draft).start()
                }
            }

            override fun onCancel() {
                CoroutineScope(Dispatchers.Main).launch {
                    withContext(Dispatchers.IO) { ProjectTaskHelper.deleteProject(draft) }
                    projectPageView?.reloadProjects()
                }
            }
        })
    }

    /**
     * The points shown come from the configured price of the expand function. Resubmitting reopens
     * the expand editor with the draft's saved type, image, ratio and scale.
     */
    private fun showExpandDraftResubmitPopup(draft: AiExpandDraft) {
        TaskUploadErrorResumbitPopup.show(
            this,
            PointsConfig.getPoints(FuncType.AI_EXPAND_COMFY_UI),
            object : TaskUploadErrorResumbitPopup.Callback2 {
                override fun onResubmit() {
                    AiExpandEntryHelper(this@MainActivity)
                        .withExpandType(draft.expandType)
                        .withImagePath(draft.srcImagePath)
                        .withRatioType(draft.ratioTypeCode)
                        .withScaleType(draft.scaleTypeCode)
                        .start()
                }

                override fun onCancel() {
                    ThreadUtils.runOnBackground {
                        ProjectTaskHelper.deleteProject(draft)
                        ThreadUtils.postToMainThread { projectPageView?.reloadProjects() }
                    }
                }
            })
    }

    /**
     * AI profile drafts get their own warning text. Confirming deletes on a background thread
     * behind the loading indicator, then reloads the list and hides the indicator on the main
     * thread.
     */
    private fun confirmDeleteProject(project: BaseProject) {
        var tip = getString(R.string.Are_you_sure_to_delete_this_artwork)
        if (project is AiProfileDraft) {
            tip = getString(R.string.delete_ai_profile_draft_tip)
        }
        val dialog = TwoButtonDialog(this, tip)
        dialog.show()
        dialog.setListener(object : TwoButtonDialog.TwoButtonListener {
            override fun onLeft() {}

            override fun onRight() {
                showLoading()
                ThreadUtils.runOnBackground {
                    ProjectTaskHelper.deleteProject(project)
                    ThreadUtils.postToMainThread {
                        if (projectPageView != null) {
                            projectPageView?.reloadProjects()
                        }
                        hideLoading()
                    }
                }
            }
        })
    }

    /**
     * A null or empty list does nothing. All projects are deleted one after another on a single
     * background thread, then the list is reloaded once.
     */
    private fun deleteProjects(list: List<BaseProject>?) {
        if (list != null && list.isNotEmpty()) {
            showLoading()
            ThreadUtils.runOnBackground {
                for (project in list) {
                    ProjectTaskHelper.deleteProject(project)
                }
                ThreadUtils.postToMainThread {
                    projectPageView?.reloadProjects()
                    hideLoading()
                }
            }
        }
    }

    /**
     * Only finished projects are exported. If none are finished, the dialog is finished at once as
     * a success. The counter starts at the number of finished projects. Callbacks may come from
     * other threads, so AtomicInteger makes sure exactly one of them sees 0. For example, 3
     * projects with 2 finished give a counter of 2, and the second callback posts the result.
     */
    private fun saveProjects(list: List<BaseProject>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        var saveCount = 0
        for (project in list) {
            if (ProjectTaskHelper.isFinished(project)) {
                saveCount++
            }
        }
        if (saveCount == 0) {
            getSaveProgressDialog()?.finish(true)
            return
        }
        val saveCounter = AtomicInteger(saveCount)
        getSaveProgressDialog()?.show()
        hasSaveFailed = false
        for (project in list) {
            if (ProjectTaskHelper.isFinished(project)) {
                ProjectTaskHelper.shareProject(this, project) { success ->
                    if (!success) {
                        hasSaveFailed = true
                    }
                    if (saveCounter.decrementAndGet() == 0) {
                        ThreadUtils.postToMainThread {
                            if (isActivityGone()) {
                                return@postToMainThread
                            }
                            projectPageView?.reloadProjects()
                            // The dialog reports success only if no callback in the batch failed,
                            // and only then is the toast shown.
                            getSaveProgressDialog()?.finish(!hasSaveFailed)
                            if (!hasSaveFailed) {
                                ToastUtils.showResToast(R.string.export_success)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the current dialog or builds a new one. onDismiss nulls the field, so the next
     * export batch builds a fresh dialog.
     */
    private fun getSaveProgressDialog(): SaveProgressDialog? {
        if (saveProgressDialog == null) {
            saveProgressDialog = SaveProgressDialog(this, object : SaveProgressDialog.Callback {
                override fun onCancel() {}

                override fun onDismiss() {
                    saveProgressDialog = null
                }
            })
        }
        return saveProgressDialog
    }

    /**
     * Decor sizes are scaled from a 375-unit design width to the screen width, with integer
     * division truncating toward zero. They are computed once, when the class loads. For example,
     * a 1080 px screen gives a top height of 86 px and a spring offset of -46.
     */
    companion object {
        private val SCREEN_WIDTH = DensityUtil.getScreenWidth()
        private val XMAS_TAB_DECOR_HEIGHT = SCREEN_WIDTH * 30 / 375
        private val XMAS_TAB_DECOR_OFFSET = -SCREEN_WIDTH * 10 / 375
        private val SPRING_TAB_DECOR_HEIGHT = SCREEN_WIDTH * 30 / 375
        private val SPRING_TAB_DECOR_OFFSET = -SCREEN_WIDTH * 16 / 375

        // The page's parts that its split-out listeners (DreamResubmitListener, ResubmitMvDelete, ...) reach
        @JvmStatic fun getProjectView(activity: MainActivity): ProjectPagerView? = activity.projectPageView
        @JvmStatic fun getMainViewModel(activity: MainActivity): AILabViewModel = activity.vm
        @JvmStatic fun getGroupViewModel(activity: MainActivity): ProjectSelectionViewModel = activity.projectVm
        /**
         * Like openDreamDraft, this does nothing for a null draft.
         */
        @JvmStatic fun openDreamDraftFromLive(activity: MainActivity, draft: AiDreamDraft?) = activity.openDreamDraft(draft)
        @JvmStatic fun resubmitDreamProject(activity: MainActivity, info: AiDreamProjectInfo, draft: AiDreamDraft?) =
            activity.showDreamDraftResubmitPopup(info, draft)
    }
}
