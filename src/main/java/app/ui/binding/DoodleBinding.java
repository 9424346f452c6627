/*
 * Binds the doodle screen's layout. inflate() builds the view tree from activity_doodle and hands
 * its root to bind(), which resolves twenty-two required child views and stores them, together
 * with the root, in final fields. Lookups run in a fixed order and stop at the first absent view,
 * which is reported by resource name in a NullPointerException. Callers then reach the views
 * through the public fields and the root through getRoot(); the root must be a ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.sketch.CircleColorView;
import com.dranonix.art.generator.view.sketch.DoodleView;
import com.dranonix.art.generator.view.sketch.TouchMatrixView;

/**
 * Holds direct references to views found under one root, so callers need no further findViewById
 * calls. An instance is only created by bind(), either directly or through inflate().
 */
public final class DoodleBinding implements ViewBinding {
    @NonNull
    public final ImageView backImage;
    @NonNull
    public final RelativeLayout bottomLayout;
    @NonNull
    public final RelativeLayout containLayout;
    /**
     * Typed to the app's DoodleView class, so the layout entry with this ID must be that class or
     * a subclass, or bind() fails with ClassCastException.
     */
    @NonNull
    public final DoodleView doodleView;
    /**
     * Declared as plain View, so any view class in the layout satisfies this lookup.
     */
    @NonNull
    public final View doneShadowView;
    @NonNull
    public final ImageView doneImage;
    @NonNull
    public final ImageView brushButton;
    @NonNull
    public final ImageView eraserButton;
    @NonNull
    public final RelativeLayout loadingLayout;
    @NonNull
    public final ImageView loadingImage;
    @NonNull
    public final ImageView redoImage;
    @NonNull
    public final CircleColorView radiusColorView;
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final RelativeLayout topNavLayout;
    @NonNull
    public final RelativeLayout undoRedoLayout;
    @NonNull
    public final ImageView undoImage;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TouchMatrixView touchDoodleView;
    @NonNull
    public final CustomRegularTextView titleSizeText;
    @NonNull
    public final CustomRegularTextView titleText;
    @NonNull
    public final ImageView useDemoTipImage;
    @NonNull
    public final RelativeLayout titleArea;

    /**
     * The top-level view of the bound layout, exposed only through getRoot().
     */
    private final ConstraintLayout rootView;

    /**
     * Takes the root plus twenty-two views positionally. Eight of them are ImageView and six are
     * RelativeLayout, so an argument out of place still compiles and would bind the wrong view to
     * a field.
     */
    private DoodleBinding(@NonNull ConstraintLayout rootView, @NonNull DoodleView doodleView,
                          @NonNull ImageView backImage, @NonNull ImageView brushButton,
                          @NonNull ImageView eraserButton, @NonNull ImageView doneImage,
                          @NonNull ImageView loadingImage, @NonNull ImageView redoImage,
                          @NonNull ImageView undoImage, @NonNull ImageView useDemoTipImage,
                          @NonNull RelativeLayout titleArea, @NonNull CircleColorView radiusColorView,
                          @NonNull RecyclerView recyclerView,
                          @NonNull RelativeLayout bottomLayout, @NonNull RelativeLayout containLayout,
                          @NonNull RelativeLayout loadingLayout, @NonNull RelativeLayout topNavLayout,
                          @NonNull RelativeLayout undoRedoLayout, @NonNull SeekBar seekBar,
                          @NonNull TouchMatrixView touchDoodleView, @NonNull CustomRegularTextView titleText,
                          @NonNull CustomRegularTextView titleSizeText, @NonNull View doneShadowView) {
        this.rootView = rootView;
        this.doodleView = doodleView;
        this.backImage = backImage;
        this.brushButton = brushButton;
        this.eraserButton = eraserButton;
        this.doneImage = doneImage;
        this.loadingImage = loadingImage;
        this.redoImage = redoImage;
        this.undoImage = undoImage;
        this.useDemoTipImage = useDemoTipImage;
        this.titleArea = titleArea;
        this.radiusColorView = radiusColorView;
        this.recyclerView = recyclerView;
        this.bottomLayout = bottomLayout;
        this.containLayout = containLayout;
        this.loadingLayout = loadingLayout;
        this.topNavLayout = topNavLayout;
        this.undoRedoLayout = undoRedoLayout;
        this.seekBar = seekBar;
        this.touchDoodleView = touchDoodleView;
        this.titleText = titleText;
        this.titleSizeText = titleSizeText;
        this.doneShadowView = doneShadowView;
    }

    /**
     * Passes no parent, so the root is inflated detached. With a null parent, LayoutInflater does
     * not turn the root's own layout_ attributes into layout params.
     */
    @NonNull
    public static DoodleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DoodleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false and adds the root manually below, so the
        // returned root is the layout's own top view rather than the parent. The parent is still
        // passed so that the root's layout_ attributes produce layout params suited to it.
        View root = inflater.inflate(R.layout.activity_doodle, parent, false);
        if (attachToParent) {
            // parent is nullable, but passing null together with attachToParent true throws
            // NullPointerException here.
            parent.addView(root);
        }
        // bind() runs after any attach, so a missing view throws after the root has already been
        // added to parent.
        return bind(root);
    }

    @NonNull
    public static DoodleBinding bind(@NonNull View rootView) {
        // Updated before each lookup. If a lookup returns null, control falls out of the labelled
        // block with id still set to that view's ID. For example, if ivBtnEraser is absent, id
        // stays at R.id.ivBtnEraser, the remaining eighteen lookups are skipped, and the message
        // names ivBtnEraser.
        int id;
        missingId:
        {
            id = R.id.doodleView;
            // Searches the views below the root for each ID. Because the return type is generic, a
            // view of the wrong class surfaces as ClassCastException at this assignment, not as a
            // null.
            DoodleView doodleView = ViewBindings.findChildViewById(rootView, R.id.doodleView);
            if (doodleView != null) {
                id = R.id.ivBack;
                ImageView backImage = ViewBindings.findChildViewById(rootView, R.id.ivBack);
                if (backImage != null) {
                    id = R.id.ivBtnBrush;
                    ImageView brushButton = ViewBindings.findChildViewById(rootView, R.id.ivBtnBrush);
                    if (brushButton != null) {
                        id = R.id.ivBtnEraser;
                        ImageView eraserButton = ViewBindings.findChildViewById(rootView, R.id.ivBtnEraser);
                        if (eraserButton != null) {
                            id = R.id.ivDone;
                            ImageView doneImage = ViewBindings.findChildViewById(rootView, R.id.ivDone);
                            if (doneImage != null) {
                                id = R.id.ivLoading;
                                ImageView loadingImage = ViewBindings.findChildViewById(rootView, R.id.ivLoading);
                                if (loadingImage != null) {
                                    id = R.id.ivRedo;
                                    ImageView redoImage = ViewBindings.findChildViewById(rootView, R.id.ivRedo);
                                    if (redoImage != null) {
                                        id = R.id.ivUndo;
                                        ImageView undoImage = ViewBindings.findChildViewById(rootView, R.id.ivUndo);
                                        if (undoImage != null) {
                                            id = R.id.ivUseDemoTip;
                                            ImageView useDemoTipImage = ViewBindings.findChildViewById(rootView, R.id.ivUseDemoTip);
                                            if (useDemoTipImage != null) {
                                                id = R.id.llTitleArea;
                                                RelativeLayout titleArea = ViewBindings.findChildViewById(rootView, R.id.llTitleArea);
                                                if (titleArea != null) {
                                                    id = R.id.radiusView;
                                                    CircleColorView radiusColorView = ViewBindings.findChildViewById(rootView, R.id.radiusView);
                                                    if (radiusColorView != null) {
                                                        id = R.id.recyclerView;
                                                        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
                                                        if (recyclerView != null) {
                                                            id = R.id.rlBottom;
                                                            RelativeLayout bottom = ViewBindings.findChildViewById(rootView, R.id.rlBottom);
                                                            if (bottom != null) {
                                                                id = R.id.rlContain;
                                                                RelativeLayout contain = ViewBindings.findChildViewById(rootView, R.id.rlContain);
                                                                if (contain != null) {
                                                                    id = R.id.rlLoading;
                                                                    RelativeLayout loading = ViewBindings.findChildViewById(rootView, R.id.rlLoading);
                                                                    if (loading != null) {
                                                                        id = R.id.rlTopNav;
                                                                        RelativeLayout topNav = ViewBindings.findChildViewById(rootView, R.id.rlTopNav);
                                                                        if (topNav != null) {
                                                                            id = R.id.rlUndoRedo;
                                                                            RelativeLayout undoRedoLayout = ViewBindings.findChildViewById(rootView, R.id.rlUndoRedo);
                                                                            if (undoRedoLayout != null) {
                                                                                id = R.id.seekBar;
                                                                                SeekBar seekBar = ViewBindings.findChildViewById(rootView, R.id.seekBar);
                                                                                if (seekBar != null) {
                                                                                    id = R.id.touchDoodleView;
                                                                                    TouchMatrixView touchDoodleView = ViewBindings.findChildViewById(rootView, R.id.touchDoodleView);
                                                                                    if (touchDoodleView != null) {
                                                                                        id = R.id.tvTitle;
                                                                                        CustomRegularTextView title = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
                                                                                        if (title != null) {
                                                                                            id = R.id.tvTitleSize;
                                                                                            // The view found under tvTitleSize is stored in the
                                                                                            // titleSizeText field.
                                                                                            CustomRegularTextView titleBrushSize = ViewBindings.findChildViewById(rootView, R.id.tvTitleSize);
                                                                                            if (titleBrushSize != null) {
                                                                                                id = R.id.viewDoneShadow;
                                                                                                View viewDoneShadow = ViewBindings.findChildViewById(rootView, R.id.viewDoneShadow);
                                                                                                if (viewDoneShadow != null) {
                                                                                                    // Reached only when all twenty-two lookups have
                                                                                                    // succeeded; the cast further requires the layout's
                                                                                                    // top view to be a ConstraintLayout.
                                                                                                    return new DoodleBinding((ConstraintLayout) rootView, doodleView,
                                                                                                            backImage, brushButton, eraserButton, doneImage, loadingImage,
                                                                                                            redoImage, undoImage, useDemoTipImage, titleArea, radiusColorView,
                                                                                                            recyclerView, bottom, contain, loading, topNav, undoRedoLayout,
                                                                                                            seekBar, touchDoodleView, title, titleBrushSize, viewDoneShadow);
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
                    }
                }
            }
        }
        // Reached for any null lookup; getResourceName converts the numeric ID into a
        // package:id/entry string, so the exception shows which view the layout lacks.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }

    /**
     * Returns the root as ConstraintLayout, narrowing the ViewBinding return type so callers can
     * use it without a cast.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
