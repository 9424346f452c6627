/*
 * Builds the rows in onCreate from the parallel TYPES and TITLES arrays, asks the listener which
 * rows are locked, and hands the remaining list to an AIModeAdapter laid out horizontally. A row
 * tap closes the dialog and sends the item to one of two listener methods, chosen by its type. The
 * listener must be set before the dialog is shown: without one nothing is locked and clicks are
 * dropped.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranonix.art.generator.adapter.AIModeAdapter;
import com.dranonix.art.generator.bean.config.dream.AIModeItem;
import com.dranonix.art.generator.cn.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.AiModeDialogBinding;

/**
 * The image-to-image reference-mode list: one row per reference type, the current one selected.
 * Types with sub-modes (pose 1, sketch 3, lineart 4) go on to their sub-mode picker, the others are
 * applied at once. Modes the listener reports locked are left out, and the last row then says so.
 */
public class ControlNetModeDialog extends BaseDialog {

    public interface ModeSelectListener {
        void onUniversalModeSelected(int sourceType);

        boolean isModeLocked(AIModeItem item);

        void onModeSelected(AIModeItem item);
    }

    /**
     * Sets the row order. TITLES[i] labels TYPES[i], so the two arrays must change together.
     */
    private static final int[] TYPES = {2, 1, 3, 4, 5, 6, 7, 8, 9};

    private static final int[] TITLES = {
            R.string.activity_image_to_image_senior_fun_name1,
            R.string.activity_image_to_image_senior_fun_name2,
            R.string.activity_image_to_image_senior_fun_name4,
            R.string.activity_image_to_image_senior_fun_name5,
            R.string.activity_image_to_image_senior_fun_name_depth,
            R.string.activity_image_to_image_senior_fun_name_canny,
            R.string.activity_image_to_image_senior_fun_name_soft_edge,
            R.string.activity_image_to_image_senior_fun_name_face,
            R.string.activity_image_to_image_senior_fun_name_style
    };

    private final int currentType;
    private final AiModeDialogBinding binding;
    private ModeSelectListener listener;

    public ControlNetModeDialog(int currentType, Context context) {
        super(context);
        this.currentType = currentType;
        binding = AiModeDialogBinding.inflate(getLayoutInflater());
    }

    public void setListener(ModeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        binding.closeButton.setOnClickListener(v -> dismiss());

        List<AIModeItem> items = new ArrayList<>();
        boolean anyLocked = false;
        // Falls back to the first kept row when currentType is locked or is not in TYPES.
        int selected = 0;
        for (int i = 0; i < TYPES.length; i++) {
            AIModeItem item = new AIModeItem(TYPES[i], getContext().getString(TITLES[i]), "", "", "");
            if (listener != null && listener.isModeLocked(item)) {
                anyLocked = true;
                continue;
            }
            if (item.getType() == currentType) {
                // The index counts only kept rows. With type 2 locked and currentType 5, the rows
                // are 1, 3, 4, 5, ..., so selected becomes 3.
                selected = items.size();
            }
            items.add(item);
        }

        AIModeAdapter adapter = new AIModeAdapter(getContext());
        adapter.setDatas(items);
        adapter.setSelectedPosition(selected);
        // The hint is set only when at least one row was dropped.
        if (anyLocked) {
            adapter.setEmptyText(getContext().getString(R.string.img_to_img_mode_func_absent_hint));
        }
        adapter.setListener(this::onModeClick);
        binding.aiModeList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.aiModeList.setAdapter(adapter);
    }

    private void onModeClick(AIModeItem item) {
        // The dialog closes even when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        int type = item.getType();
        // These three types go to onUniversalModeSelected with only the type; every other type
        // goes to onModeSelected with the whole item.
        if (type == 1 || type == 3 || type == 4) {
            listener.onUniversalModeSelected(type);
        } else {
            listener.onModeSelected(item);
        }
    }
}
