/*
 * Binds the pose-collection screen. inflate() creates the activity_pose_collection view tree and
 * passes its root to bind(), which looks up eighteen required child views in a fixed order and
 * stores them, with the ConstraintLayout root, in final fields. The first view that cannot be
 * found stops the lookups and is reported by resource name in a NullPointerException, so any
 * binding that is returned has every field set. Most IDs come from the imported R class, but one
 * comes from a second, fully qualified R class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

/**
 * 布局binding类，用于直接把布局绑定到类中
 */
public final class PoseCollectionBinding implements ViewBinding {
    /**
     * Each public view field is written once in the private constructor and never changes, so a
     * binding stays tied to the views of the tree it was built from.
     */
    @NonNull
    public final LinearLayout batchDeletePanel;
    @NonNull
    public final FrameLayout bottomPanelBg;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final ImageView batchDeleteButton;
    @NonNull
    public final ImageView closePanelButton;
    @NonNull
    public final ImageView deleteBatchButton;
    @NonNull
    public final ImageView deleteCurButton;
    @NonNull
    public final ImageView renameButton;
    @NonNull
    public final ImageView selectAllButton;
    /**
     * Typed as plain View, so this lookup accepts any view class with the matching ID.
     */
    @NonNull
    public final View settingCoverView;
    @NonNull
    public final LinearLayout noFavorLayout;
    @NonNull
    public final FrameLayout navLayout;
    @NonNull
    public final RecyclerView favorRecyclerView;
    @NonNull
    public final LinearLayout settingPanel;
    @NonNull
    public final FrameLayout topPanel;
    @NonNull
    public final FrameLayout topPanelBg;
    @NonNull
    public final TextView selectAllText;
    @NonNull
    public final TextView topPanelTitleText;

    /**
     * The layout's top-level view, returned by getRoot().
     */
    private final ConstraintLayout rootView;

    /**
     * Eighteen views arrive positionally, in an order different from the field declarations. With
     * seven ImageView, four FrameLayout and three LinearLayout parameters, a misplaced argument
     * still compiles and would silently swap two fields.
     */
    private PoseCollectionBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull LinearLayout batchDeletePanel,
                                  @NonNull FrameLayout bottomPanelBg, @NonNull FrameLayout topPanelBg,
                                  @NonNull ImageView backButton,  @NonNull ImageView batchDeleteButton,
                                  @NonNull ImageView closePanelButton, @NonNull ImageView deleteBatchButton,
                                  @NonNull ImageView deleteCurButton, @NonNull ImageView renameButton,
                                  @NonNull ImageView selectAllButton, @NonNull View settingCoverView,
                                  @NonNull LinearLayout noFavorLayout, @NonNull FrameLayout navLayout,
                                  @NonNull RecyclerView favorRecyclerView,@NonNull LinearLayout settingPanel,
                                  @NonNull FrameLayout topPanel, @NonNull TextView selectAllText,
                                  @NonNull TextView topPanelTitleText) {
        this.rootView = rootView;
        this.batchDeletePanel = batchDeletePanel;
        this.bottomPanelBg = bottomPanelBg;
        this.topPanelBg = topPanelBg;
        this.backButton = backButton;
        this.batchDeleteButton = batchDeleteButton;
        this.closePanelButton = closePanelButton;
        this.deleteBatchButton = deleteBatchButton;
        this.deleteCurButton = deleteCurButton;
        this.renameButton = renameButton;
        this.selectAllButton = selectAllButton;
        this.settingCoverView = settingCoverView;
        this.noFavorLayout = noFavorLayout;
        this.navLayout = navLayout;
        this.favorRecyclerView = favorRecyclerView;
        this.settingPanel = settingPanel;
        this.topPanel = topPanel;
        this.selectAllText = selectAllText;
        this.topPanelTitleText = topPanelTitleText;
    }

    /**
     * Inflates with no parent and no attach, so LayoutInflater drops the root's layout_ attributes
     * until the caller adds the root to a container.
     */
    @NonNull
    public static PoseCollectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PoseCollectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false here; the optional addView below does the attaching, which keeps
        // the returned root equal to the layout's own top view.
        View root = inflater.inflate(R.layout.activity_pose_collection, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PoseCollectionBinding bind(@NonNull View rootView) {
        // Holds the ID currently being looked up, so a null result leaves the block with id naming
        // that view. For example, if rv_favor_list is absent, the four later lookups are skipped
        // and the message names rv_favor_list.
        int id;
        missingId:
        {
            id = R.id.batch_delete_panel;
            // A view of a different class under this ID throws ClassCastException at the
            // assignment rather than returning null.
            LinearLayout batchDeletePanel = ViewBindings.findChildViewById(rootView, R.id.batch_delete_panel);
            if (batchDeletePanel != null) {
                id = R.id.bg_bottom_panel;
                FrameLayout bottomPanelBg = ViewBindings.findChildViewById(rootView, R.id.bg_bottom_panel);
                if (bottomPanelBg != null) {
                    id = R.id.bg_top_panel;
                    FrameLayout topPanelBg = ViewBindings.findChildViewById(rootView, R.id.bg_top_panel);
                    if (topPanelBg != null) {
                        // This ID comes from the other R class, not the imported one, so the view
                        // in the layout must carry that resource's ID for the lookup to match.
                        id = com.duowan.vnnlib.R.id.btn_back;
                        ImageView backButton = ViewBindings.findChildViewById(rootView, com.duowan.vnnlib.R.id.btn_back);
                        if (backButton != null) {
                            id = R.id.btn_batch_delete;
                            ImageView batchDeleteButton = ViewBindings.findChildViewById(rootView, R.id.btn_batch_delete);
                            if (batchDeleteButton != null) {
                                id = R.id.btn_close_panel;
                                ImageView closePanelButton = ViewBindings.findChildViewById(rootView, R.id.btn_close_panel);
                                if (closePanelButton != null) {
                                    id = R.id.btn_delete_batch;
                                    ImageView deleteBatchButton = ViewBindings.findChildViewById(rootView, R.id.btn_delete_batch);
                                    if (deleteBatchButton != null) {
                                        id = R.id.btn_delete_cur;
                                        ImageView deleteCurButton = ViewBindings.findChildViewById(rootView, R.id.btn_delete_cur);
                                        if (deleteCurButton != null) {
                                            id = R.id.btn_rename;
                                            ImageView renameButton = ViewBindings.findChildViewById(rootView, R.id.btn_rename);
                                            if (renameButton != null) {
                                                id = R.id.btn_select_all_or_none;
                                                ImageView selectAllButton = ViewBindings.findChildViewById(rootView, R.id.btn_select_all_or_none);
                                                if (selectAllButton != null) {
                                                    id = R.id.cover_for_setting;
                                                    View settingCoverView = ViewBindings.findChildViewById(rootView, R.id.cover_for_setting);
                                                    if (settingCoverView != null) {
                                                        id = R.id.ll_no_favor;
                                                        LinearLayout noFavorLayout = ViewBindings.findChildViewById(rootView, R.id.ll_no_favor);
                                                        if (noFavorLayout != null) {
                                                            id = R.id.nav;
                                                            FrameLayout navLayout = ViewBindings.findChildViewById(rootView, R.id.nav);
                                                            if (navLayout != null) {
                                                                id = R.id.rv_favor_list;
                                                                RecyclerView favorRecyclerView = ViewBindings.findChildViewById(rootView, R.id.rv_favor_list);
                                                                if (favorRecyclerView != null) {
                                                                    id = R.id.setting_panel;
                                                                    LinearLayout settingPanel = ViewBindings.findChildViewById(rootView, R.id.setting_panel);
                                                                    if (settingPanel != null) {
                                                                        id = R.id.top_panel;
                                                                        FrameLayout topPanel = ViewBindings.findChildViewById(rootView, R.id.top_panel);
                                                                        if (topPanel != null) {
                                                                            id = R.id.tv_select_all_or_none;
                                                                            TextView selectAllText = ViewBindings.findChildViewById(rootView, R.id.tv_select_all_or_none);
                                                                            if (selectAllText != null) {
                                                                                id = R.id.tv_top_panel_title;
                                                                                TextView topPanelTitle = ViewBindings.findChildViewById(rootView, R.id.tv_top_panel_title);
                                                                                if (topPanelTitle != null) {
                                                                                    // The cast throws ClassCastException unless the
                                                                                    // layout's top view is a ConstraintLayout.
                                                                                    return new PoseCollectionBinding((ConstraintLayout) rootView, batchDeletePanel,
                                                                                            bottomPanelBg, topPanelBg, backButton, batchDeleteButton,
                                                                                            closePanelButton, deleteBatchButton, deleteCurButton, renameButton,
                                                                                            selectAllButton, settingCoverView, noFavorLayout, navLayout,
                                                                                            favorRecyclerView, settingPanel, topPanel, selectAllText,
                                                                                            topPanelTitle);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName renders the numeric ID as package:id/entry, giving a readable name for
        // the absent view in the exception.
        String missingId1 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
    }

    /**
     * Returns the stored root already typed as ConstraintLayout.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
