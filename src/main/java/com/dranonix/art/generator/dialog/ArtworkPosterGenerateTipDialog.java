package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dranonix.art.generator.cn.R;

import app.ui.binding.GoOrCloseTipDialogBinding;

/**
 * The AI-poster intro shown before the poster prompt: its go button closes it and runs the
 * given action (opening the prompt input); the close icon only closes it.
 */
public class ArtworkPosterGenerateTipDialog extends BaseDialog {
    private final GoOrCloseTipDialogBinding binding = GoOrCloseTipDialogBinding.inflate(getLayoutInflater());
    private final Runnable onGo;

    public ArtworkPosterGenerateTipDialog(Context context, Runnable onGo) {
        super(context);
        this.onGo = onGo;
    }

    public static void show(Context context, Runnable onGo) {
        new ArtworkPosterGenerateTipDialog(context, onGo).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        binding.tipsText.setText(R.string.ailab_poster_title);
        binding.messageText1.setText(R.string.prompt_ai_poster_default_prompt);
        binding.messageText2.setVisibility(View.GONE);
        binding.goText.setText(R.string.ailab_poster_btn);
        binding.closeIcon.setOnClickListener(v -> animateOut());
        binding.goText.setOnClickListener(v -> {
            animateOut();
            if (onGo != null) onGo.run();
        });
    }
}
