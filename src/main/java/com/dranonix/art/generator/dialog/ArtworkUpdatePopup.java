package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.activity.enterActivityHelper.MainNavigator;
import com.dranonix.art.generator.bean.artwork.ArtworkUpdate;
import com.dranonix.art.generator.vm.ArtworkViewModel2;

import app.ui.binding.PagePopupArtworkUpdateBinding;

/**
 * Announces new templates: the picture of the update page tagged {@code tag}. Tapping it opens the
 * artwork tab at that category when the popup announces new artworks; otherwise it just closes.
 */
public class ArtworkUpdatePopup extends BaseDialog {

    private final PagePopupArtworkUpdateBinding binding;
    private final boolean openArtworks;
    private final String tag;

    public ArtworkUpdatePopup(Context context, boolean openArtworks, String tag) {
        super(context);
        this.openArtworks = openArtworks;
        this.tag = tag;
        binding = PagePopupArtworkUpdateBinding.inflate(getLayoutInflater(), null, false);
    }

    /** Shows nothing when no update page carries the tag (or, with an empty tag, no page at all). */
    public static void show(Context context, boolean openArtworks, String tag) {
        if (findPage(tag) == null) return;
        new ArtworkUpdatePopup(context, openArtworks, tag).show();
    }

    static ArtworkUpdate.Page findPage(String tag) {
        ArtworkUpdate update = ArtworkViewModel2.getInstance().artworkUpdate.getValue();
        if (update == null || update.pages == null) return null;
        for (ArtworkUpdate.Page page : update.pages) {
            if (page == null) continue;
            if (TextUtils.isEmpty(tag) || tag.equals(page.tag)) return page;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        ArtworkUpdate.Page page = findPage(tag);
        if (page != null) {
            Glide.with(binding.ivDisplay).load(page.getDisplayThumbUrl()).into(binding.ivDisplay);
        }
        binding.flContain.setOnClickListener(v -> dismiss());
        binding.ivDisplay.setOnClickListener(v -> {
            dismiss();
            if (openArtworks && page != null && !TextUtils.isEmpty(page.tag)) {
                MainNavigator.navigateToArtwork(getContext(), page.tag);
            }
        });
    }
}
