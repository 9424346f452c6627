/*
 * An editing screen where the user writes or picks a text prompt, chooses a style and a canvas
 * ratio, and starts image generation in AIDreamLoadingActivity. onCreate sets up the views and
 * starts loadDreamData on a background thread, which posts the style list, canvas list and prompt
 * tags back to the UI thread. The point balance and Pro badge are redrawn in onResume and whenever
 * an EmptyMarkerV event arrives from the billing managers. A generate tap passes login, network
 * and input checks. It then either launches generation directly or opens the shop with request
 * code 201, whose OK result comes back through onActivityResult and starts generation.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dranonix.art.generator.activity.shop.ShopActivity;
import com.dranonix.art.generator.bean.config.dream.DreamCanvasItem;
import com.dranonix.art.generator.bean.config.dream.DreamGroup;
import com.dranonix.art.generator.bean.config.dream.DreamPromptItem;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.adapter.DreamCanvasAdapter;
import com.dranonix.art.generator.adapter.DreamStyleAdapter;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.databinding.ActivityDreamEditBinding;
import com.dranonix.art.generator.manager.AiDreamManager;
import com.dranonix.art.generator.manager.ProjectRepository;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.billing.VipManager;
import com.dranonix.art.generator.dialog.SimpleMessageDialog;
import event.EmptyMarkerV;
import com.dranonix.art.generator.analytics.AnalyticsTracker;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.App;
import com.prilaren.wxpay.wx.wxbillingdialog.WxBillingDialog;
import com.dranonix.art.generator.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DreamEditActivity extends AppCompatActivity {

    /**
     * Where the current gesture went down, in window coordinates, so later MOVE and UP events can
     * measure how far the finger travelled.
     */
    private final PointF downPoint = new PointF();
    ActivityDreamEditBinding binding;
    private int touchSlop;
    /**
     * Set to 0 on ACTION_DOWN and to 2 once the finger moves at least touchSlop away. Only an UP
     * that still sees 0 counts as a tap.
     */
    private int touchState = -1;
    private boolean fromSplash;
    private DreamStyleAdapter styleAdapter;
    private DreamCanvasAdapter canvasAdapter;
    private DreamStyleItem selectedStyle;
    private DreamPromptItem selectedPrompt;
    private long lastClickTime;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchState = 0;
                downPoint.set(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, with touchSlop 16px, a move of 10px right and 12px down has length
                // about 15.6, so it stays a tap; 12px right and 12px down (about 17.0) cancels it.
                if (touchState == 0 && PointF.length(x - downPoint.x, y - downPoint.y) >= touchSlop) {
                    touchState = 2;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchState == 0) {
                    // 判断是否落到了滚动范围内的view上
                    y = y + binding.scrollView.getScrollY() - DensityUtils.getStatusBarHeight();
                    if (x >= binding.layoutPromptInput.getX() && x <= binding.layoutPromptInput.getX() + binding.layoutPromptInput.getWidth()
                            && y >= binding.layoutPromptInput.getY() && y <= binding.layoutPromptInput.getY() + binding.layoutPromptInput.getHeight()) {

                        // Offsets of the touch inside the prompt box, compared with the fill
                        // button's own x/y. A tap on the fill button therefore does not also focus
                        // the editor.
                        float targetLeft = x - binding.layoutPromptInput.getX();
                        float targetTop = y - binding.layoutPromptInput.getY();
                        if (!(targetLeft >= binding.btnFillPrompt.getX() && targetLeft <= binding.btnFillPrompt.getX() + binding.btnFillPrompt.getWidth() &&
                                targetTop >= binding.btnFillPrompt.getY() && targetTop <= binding.btnFillPrompt.getY() + binding.btnFillPrompt.getHeight()) && !fromSplash) {
                            binding.etPrompt.requestFocus();
                        }
                    } else {
                        // A tap anywhere outside the prompt box drops focus from the editor.
                        binding.etPrompt.clearFocus();
                    }
                }
                break;
        }
        // Always forwards the event, so the tap tracking never consumes touches meant for child
        // views.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // 201 is the request code that onGenerateClick passes to the shop. An OK result here
        // starts generation with the reward flag set to true.
        if (requestCode == 201) {
            // 购买道具
            startAIDreamLoading(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDreamEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Registration is paired with unregister in onDestroy, so the subscriber methods below
        // only fire while this activity exists.
        EventBus.getDefault().register(this);

        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        fromSplash = getIntent().getBooleanExtra("INPUT_FROM_SPLASH", false);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Typeface typeface = Typeface.createFromAsset(App.context.getAssets(), "font/Rubik-Regular.ttf");
        binding.etPrompt.setTypeface(typeface);
        // Input is capped at 2000 characters, but updateSubmitState needs fewer than 2000. A
        // prompt of exactly 2000 characters can be typed yet leaves the generate button
        // unselected.
        binding.etPrompt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
        binding.etPrompt.setPadding(DensityUtils.dp2px(15), DensityUtils.dp2px(5), DensityUtils.dp2px(60), DensityUtils.dp2px(5));
        binding.tvMaxLength.setText(String.format(Locale.getDefault(), getString(R.string.max_length), 2000));

        // The corner radius is half of 25dp, converted to pixels first. At a density of 2 that is
        // 50 / 2 = 25px.
        binding.btnFillPrompt.setRadius(DensityUtils.dp2px(25) / 2f);
        binding.btnFillPrompt.setBgColor(Color.parseColor("#C9D9F5"));

        // 风格
        StyleGridLayoutManager layoutManager = new StyleGridLayoutManager(this, this, 2);
        binding.rvStyle.setLayoutManager(layoutManager);
        styleAdapter = new DreamStyleAdapter();
        binding.rvStyle.setAdapter(styleAdapter);
        SimpleItemAnimator itemAnimator = (DefaultItemAnimator) binding.rvStyle.getItemAnimator();
        if (itemAnimator != null) {
            // Turning off change animations stops selected style items from cross-fading each time
            // the adapter refreshes them.
            itemAnimator.setSupportsChangeAnimations(false);
        }
        // Picking a style stores it and re-evaluates whether generation may be submitted.
        styleAdapter.setOnItemSelectListener(item -> {
            selectedStyle = item;
            updateSubmitState();
        });
        // 画布
        binding.rvCanvas.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        canvasAdapter = new DreamCanvasAdapter();
        binding.rvCanvas.setAdapter(canvasAdapter);

        updateProBadge();
        updateTokenCount();

        // The credits ("tokens") are re-queried; the answer posts EmptyMarkerV, which updates the count.
        BillingProCardManager.INSTANCE.refreshProCard();

        // Loading runs off the UI thread. loadDreamData itself posts the view updates back with
        // runOnUiThread.
        ThreadUtils.runOnBackgroundNamed("DreamEditActivity", this::loadDreamData);

        binding.btnBack.setOnClickListener(v -> finish());
        binding.etPrompt.addTextChangedListener(new PromptTextWatcher(this));
        binding.etPrompt.setOnFocusChangeListener(new PromptFocusChangeListener(this));
        binding.btnGenerate.setOnClickListener(v -> onGenerateClick());
        binding.btnRefreshPrompt.setOnClickListener(v -> {
            // Shuffling must come before the tags are rebuilt, because refreshPromptTags reads the
            // list in its new order.
            AiDreamManager.getInstance().shufflePrompts(fromSplash);
            refreshPromptTags();
        });

        binding.btnPromptHelp.setOnClickListener(v -> showHelpDialog(getString(R.string.What_is_prompt), getString(R.string.What_is_prompt_message)));
        binding.btnStyleHelp.setOnClickListener(v -> showHelpDialog(getString(R.string.What_is_style), getString(R.string.What_is_style_message)));

        binding.btnFillPrompt.setOnClickListener(v -> {
            AnalyticsTracker.trackFillPromptClick();
            fillDefaultPrompt();
        });

        // pro click
        binding.btnPro.setOnClickListener(v -> {
            AnalyticsTracker.trackProClick();
            ShopActivity.launchFromContext(this, 2);
        });

        binding.btnClear.setOnClickListener(v -> binding.etPrompt.setText(""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * This handler and updateVipState below both receive every EmptyMarkerV and redraw the same
     * two views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveProCardUpdateEvent(EmptyMarkerV event) {
        updateProBadge();
        updateTokenCount();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The views are redrawn at once from current values. Any refreshed figures arrive later as
        // an EmptyMarkerV event.
        BillingProCardManager.INSTANCE.refreshAll();
        updateProBadge();
        updateTokenCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(EmptyMarkerV event) {
        updateProBadge();
        updateTokenCount();
    }

    private void startAIDreamLoading(boolean isReward) {
        Intent intent = new Intent(this, AIDreamLoadingActivity.class);
        final String prompt = binding.etPrompt.getText().toString();
        // The raw editor text is always sent. The "enPrompt" extra is added only while the text
        // still equals the selected prompt's value, so an edited prompt is sent without it.
        intent.putExtra("key", prompt);

        if (selectedPrompt != null) {
            final String valuePrompt = selectedPrompt.getPromptValue();
            if (!TextUtils.isEmpty(valuePrompt) && valuePrompt.equals(prompt)) {
                intent.putExtra("enPrompt", selectedPrompt.getPromptEnValue());
            }
        }

        if (fromSplash) {
            intent.putExtra("curDreamPromptItem", selectedPrompt);
        }
        if (selectedStyle != null && canvasAdapter != null) {
            // The chosen canvas ratio is written into the style object before it is put in the
            // intent, so the style carries the ratio to the next screen.
            selectedStyle.ratio = canvasAdapter.getSelectedRatio();
        }
        intent.putExtra("curDreamStyleItem", selectedStyle);
        intent.putExtra("INPUT_FROM_SPLASH", fromSplash);
        intent.putExtra("INPUT_REWARD_AD", isReward);
        startActivity(intent);
        if (fromSplash) {
            // When opened from the splash flow, this screen is closed so it is not left underneath
            // the loading screen.
            finish();
        }
    }

    private void onGenerateClick() {
        // A tap within 300 ms of the last accepted tap is ignored. The timestamp is only recorded
        // after the login check passes.
        if (selectedStyle == null) return;
        if (System.currentTimeMillis() - lastClickTime < 300L) return;

        if (!WxLoginHelper.getInstance().isLoggedIn()) {
            // A user who is not logged in gets a dialog whose confirm button starts the WeChat
            // login flow, and generation does not start.
            WxBillingDialog wxBillingDialog = new WxBillingDialog(this);
            wxBillingDialog.setOnConfirmClickListener(view -> WxLoginHelper.startWxLogin(this, false));
            wxBillingDialog.show();
            return;
        }
        lastClickTime = System.currentTimeMillis();

        if (!NetworkUtil.isConnected(this)) {
            ToastUtils.showToast(getString(R.string.Network_error_please_retry));
            return;
        }
        // tvGenerate's selected state, set by updateSubmitState, acts as the flag for a non-empty
        // prompt shorter than 2000 characters.
        if (!binding.tvGenerate.isSelected()) return;

        updateSubmitState();
        if (selectedStyle.id == 1000) {
            selectedStyle.getPromptEnValue().replaceAll(" ", "_");
        } else {
            String.valueOf(selectedStyle.id);
        }

        // Users from the splash flow and VIP users go straight to generation. Everyone else goes
        // to the shop first, and its result returns through onActivityResult.
        if (fromSplash || VipManager.isVip()) {
            startAIDreamLoading(false);
        } else {
            ShopActivity.launchFromActivity(this, 3, 201);
        }
    }

    private void updateTokenCount() {
        int curCount;
        // The shown balance is the VIP or free pool, depending on VIP state, plus the purchased
        // DREAM_COST pool. For example, 5 VIP points plus 3 purchased points shows 8.
        if (VipManager.isVip()) {
            curCount = BillingManager.DREAM_VIP.getRestPoints();
            curCount += BillingManager.DREAM_COST.getRestPoints();
        } else {
            curCount = BillingManager.DREAM_FREE.getRestPoints();
            curCount += BillingManager.DREAM_COST.getRestPoints();
        }
        binding.tvTokenCount.setText(String.valueOf(curCount));
    }

    /**
     * 更新提交状态
     */
    final void updateSubmitState() {
        String editContent = binding.etPrompt.getText().toString();
        // An empty prompt, or one of 2000 or more characters, leaves the generate button
        // unselected.
        binding.tvGenerate.setSelected(!TextUtils.isEmpty(editContent) && editContent.length() < 2000);
    }

    private void fillDefaultPrompt() {
        DreamPromptItem dreamPromptItem = AiDreamManager.getInstance().getRandomPrompt();
        // If the manager has no prompt, the editor and selectedPrompt stay as they were.
        if (dreamPromptItem != null) {
            binding.etPrompt.setText(dreamPromptItem.getPromptValue());
            // Recording the item lets startAIDreamLoading send its English value while the text is
            // unchanged.
            selectedPrompt = dreamPromptItem;
        }
    }

    private void refreshPromptTags() {
        List<DreamPromptItem> promptItemList = AiDreamManager.getInstance().getPromptList(fromSplash);
        // An empty or missing list returns before removeAllViews, so the tags already shown stay
        // on screen.
        if (promptItemList == null || promptItemList.size() == 0) return;

        binding.layoutPromptTags.removeAllViews();
        for (DreamPromptItem item : promptItemList) {
            final String value = item.getPromptValue();
            // Prompts with empty text get no tag.
            if (TextUtils.isEmpty(value)) continue;

            CustomRegularTextView tv = new CustomRegularTextView(this, null);
            tv.setTextColor(Color.parseColor("#3D3D46"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv.setText(value);
            tv.setBackgroundResource(R.drawable.shape_bg_6c6c75_8_8_0_8dp);
            tv.setPadding(DensityUtils.dp2px(12), DensityUtils.dp2px(5), DensityUtils.dp2px(12), DensityUtils.dp2px(5));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DensityUtils.dp2px(10);
            binding.layoutPromptTags.addView(tv, layoutParams);

            // Tapping a tag records the prompt item, copies its text into the editor with a grey
            // colour, and moves the cursor to the end.
            tv.setOnClickListener(v -> {
                selectedPrompt = item;
                binding.etPrompt.setText(value);
                binding.etPrompt.setTextColor(Color.parseColor("#858586"));

                binding.etPrompt.setSelection(binding.etPrompt.length());
            });
        }
    }

    private void updateProBadge() {
        if (fromSplash || VipManager.isVip()) {
            // INVISIBLE rather than GONE keeps the badge's space in the layout, so the toolbar
            // does not shift when VIP state changes.
            binding.ivProBadge.setVisibility(View.INVISIBLE);
        } else {
            binding.ivProBadge.setVisibility(View.VISIBLE);
        }
    }

    private void showHelpDialog(String title, String msg) {
        SimpleMessageDialog dialog = new SimpleMessageDialog(this, title, msg);
        dialog.show();
    }

    /**
     * Runs on a background thread from onCreate. All view work is posted to the UI thread.
     */
    public void loadDreamData() {
        DreamGroup data = ProjectRepository.getInstance().getDreamGroup();

        List<DreamCanvasItem> canvasList = new ArrayList<>();
        // The canvas choices are a fixed list of four ratios, built locally rather than read from
        // the dream group.
        canvasList.add(new DreamCanvasItem(0, 0, "1:1"));
        canvasList.add(new DreamCanvasItem(1, 1, "9:16"));
        canvasList.add(new DreamCanvasItem(2, 2, "16:9"));
        canvasList.add(new DreamCanvasItem(3, 3, "4:3"));

        // When the repository returns no group, nothing is shown, not even the fixed canvas list.
        if (data != null) {
            runOnUiThread(() -> {
                // The activity may finish while loading is in progress, so posted work that
                // arrives afterwards is dropped.
                if (isFinishing() || isDestroyed()) return;

                // 画布
                if (canvasAdapter != null) canvasAdapter.setData(canvasList);

                // 风格
                List<DreamStyleItem> styleList = data.getStyles();
                if (styleList != null && styleList.size() != 0) {
                    // The first style becomes the default selection, so the generate button can
                    // pass its selectedStyle check without a tap.
                    selectedStyle = styleList.get(0);
                    styleAdapter.setData(styleList);
                }
                if (fromSplash) {
                    binding.btnBack.setVisibility(View.INVISIBLE);
                    binding.tvMaxLength.setVisibility(View.GONE); // 隐藏字数
                    binding.etPrompt.setHint(getString(R.string.Select_prompts));
                    // In the splash flow the editor gets its own touch listener, and the help text
                    // tells the user to select prompts.
                    binding.etPrompt.setOnTouchListener(new PromptTouchListener(this));
                }

                // Shuffle, build the tags, then fill a random prompt. This leaves the editor and
                // selectedPrompt holding a starting prompt.
                AiDreamManager.getInstance().shufflePrompts(fromSplash);
                refreshPromptTags();
                fillDefaultPrompt();
            });
        }
    }
}
