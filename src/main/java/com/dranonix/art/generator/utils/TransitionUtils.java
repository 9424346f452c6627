/*
 * Configures an activity as the receiving end of a shared-element container transform. The root
 * content view gets a fixed transition name, and both the enter and return transitions morph that
 * view.
 */
package com.dranonix.art.generator.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import com.google.android.material.transition.platform.MaterialContainerTransform;
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;

public class TransitionUtils {

    //共享元素转换
    public static void setupSharedElementTransition(Activity activity) {
        // Window features must be requested before the content view is set, so this method belongs
        // early in onCreate.
        activity.getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        View content = activity.findViewById(android.R.id.content);
        // Shared elements pair up by transition name, so the launching screen's view must use this
        // same name.
        String transitionName = "shared_element_" + "end" + "_root";
        content.setTransitionName(transitionName);
        activity.setEnterSharedElementCallback(new MaterialContainerTransformSharedElementCallback());
        activity.getWindow().setSharedElementEnterTransition(createSharedElementTransition(activity, true));
        activity.getWindow().setSharedElementReturnTransition(createSharedElementTransition(activity, false));
    }

    public static MaterialContainerTransform createSharedElementTransition(Activity context, boolean isEnter) {
        MaterialContainerTransform sharedElementTransition = new MaterialContainerTransform(context, isEnter);
        // Colour 0 is fully transparent for every container layer; the transform runs for 222 ms.
        sharedElementTransition.setAllContainerColors(0);
        sharedElementTransition.addTarget(android.R.id.content);
        sharedElementTransition.setDuration(222);
        return sharedElementTransition;
    }
}
