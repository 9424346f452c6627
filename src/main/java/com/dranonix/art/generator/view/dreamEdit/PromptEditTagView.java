/*
 * A prompt input panel with an edit field capped at 2000 characters, a clear button, a hint button
 * that opens a SoftInputDialog, and a submit button, all handled by one throttled click listener
 * that talks to a TextInputViewModel. bind must be called before the field's text changes, because
 * the text watcher writes each edit into the view model's promptText and that view model is only
 * set by bind. bind also subscribes to showInputEvent and negativeText, which set the field's text
 * and hint. Each edit recolors the text and the clear button through updateTextColors.
 * disableInput swaps in a stop tip and turns input off.
 */
package com.dranonix.art.generator.view.dreamEdit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import app.files.AppContext;
import app.ui.binding.PromptEditTagBinding;

import com.dranonix.art.generator.activity.LocalHtmlActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.SoftInputDialog;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.TextViewUtil;
import com.dranonix.art.generator.vm.TextInputViewModel;

import host.IViewModelProvider;

import listener.SimpleTextWatcher;

public class PromptEditTagView extends RelativeLayout {
    private PromptEditTagBinding binding;
    private TextInputViewModel viewModel;

    public PromptEditTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinding();
    }

    private void initBinding() {
        binding = PromptEditTagBinding.inflate(LayoutInflater.from(getContext()), this, true);
        setupViews();
    }

    private LifecycleOwner getLifecycleOwner() {
        // The view must be inflated with a context that is a LifecycleOwner, such as an activity,
        // or this cast throws ClassCastException when bind starts observing.
        return (LifecycleOwner) getContext();
    }

    private void setupViews() {
        TextViewUtil.applyDefaultGradient(binding.feature);

        binding.btnClear.setOnClickListener(clickListener);
        binding.promptsHint.setOnClickListener(clickListener);
        binding.funcButton.setOnClickListener(clickListener);

        // The font is loaded from the app's assets, not from this view's context.
        binding.promptEdit.setTypeface(Typeface.createFromAsset(AppContext.appContext.getAssets(),"font/Rubik-Regular.ttf"));

        // This cap matches the 2000 threshold in updateTextColors, so the field turns red exactly
        // when it is full.
        binding.promptEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
        binding.promptEdit.setPadding(DensityUtils.dpToPx(15.0F), DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(40.0F), DensityUtils.dpToPx(15.0F));
        binding.promptEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A null Editable is treated as empty text, which turns the clear button grey.
                String text = s == null ? "" : s.toString();

                viewModel.promptText.setValue(text);

                updateTextColors();
            }
        });
        // Focus never raises the system keyboard, so taps on the field reach clickListener
        // instead.
        binding.promptEdit.setShowSoftInputOnFocus(false);
        binding.promptEdit.setOnClickListener(clickListener);

        updateTextColors();
    }

    private static void openLocalHtml(IViewModelProvider provider) {
        LocalHtmlActivity.openUserAgreement(provider.getActivity());
    }

    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // One throttle covers all four targets, so a quick second tap on any of them is
            // dropped.
            if (ClickUtils.isThrottledDefault()) {
                return;
            }
            if (v == binding.btnClear) {
                binding.promptEdit.setText("");
            } else if (v == binding.promptsHint) {
                new SoftInputDialog(getContext()).show();
            } else if (v == binding.funcButton) {
                viewModel.submitEvent.setValue(true);
            } else if (v == binding.promptEdit) {
                viewModel.clearEvent.setValue(true);
            }
        }
    };

    private void setInputText(String text) {
        binding.promptEdit.setText(text);
    }

    private void setInputHint(String text) {
        binding.promptEdit.setHint(text);
    }

    private void observeViewModel() {
        if (viewModel == null) return;

        viewModel.showInputEvent.observe(getLifecycleOwner(), text -> {
            // setText fires the text watcher, so promptText and the colors update as if the user
            // had typed the text.
            setInputText(text);
        });

        viewModel.negativeText.observe(getLifecycleOwner(), text -> {
            setInputHint(text);
        });
    }

    private void updateTextColors() {
        if (viewModel == null) return;

        String text = viewModel.promptText.getValue();
        if (!TextUtils.isEmpty(text)) {
            // With the length filter, text reaches at most 2000 characters: 1999 stays white and
            // 2000 turns red.
            if (text.length() >= 2000) {
                binding.promptEdit.setTextColor(Color.RED);
            } else {
                binding.promptEdit.setTextColor(Color.WHITE);
            }
            // While generation is stopped, the clear button keeps whatever color it already has.
            if (!GenerateManager.getInstance().isStopped()) {
                binding.btnClear.setTextColor(Color.WHITE);
            }
        } else {
            binding.btnClear.setTextColor(Color.parseColor("#8C8C8C"));
            binding.promptEdit.setTextColor(Color.WHITE);
        }
    }

    // 绑定数据
    public void bind(IViewModelProvider provider) {
        // getRequestState() must already hold a value here, or getValue() returns null and this
        // line throws.
        viewModel = provider.getRequestState().getValue().get(TextInputViewModel.class);
        observeViewModel();
        updateTextColors();

        String clickable = getContext().getString(R.string.use_create_terms_for_usage_tip_click_key);
        // Only the clickable key inside the tip string is colored and tappable, and tapping it
        // opens the user agreement.
        TextViewUtil.setClickableText(binding.termsForUsage,getContext().getString(R.string.use_create_terms_for_usage_tip), clickable,Color.parseColor("#A685F8"), () -> {
            openLocalHtml(provider);
        });
    }

    public void disableInput(){
        // setText runs the watcher first, so promptText receives the stop tip. The grey color is
        // set last so that it overrides the white the watcher may have applied.
        binding.promptEdit.setText(GenerateManager.getInstance().getStopTipText());
        binding.promptEdit.setClickable(false);
        binding.promptEdit.setEnabled(false);
        binding.btnClear.setClickable(false);
        binding.btnClear.setSelected(false);
        binding.btnClear.setTextColor(Color.parseColor("#8C8C8C"));
    }
}
