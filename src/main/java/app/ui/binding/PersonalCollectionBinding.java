/*
 * Gives typed access to the activity_personal_collection layout, whose ConstraintLayout root holds
 * a back image, a top RelativeLayout, and three RelativeLayout rows. Each row has an icon plus
 * title, message and setting text views. inflate creates the tree and passes its root to bind.
 * bind resolves all 17 children by id and builds the binding with every field set, or throws
 * naming the first id not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class PersonalCollectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  /**
   * cameraPermissionRow, phonePermissionRow and storageSpaceRow are the RelativeLayouts
   * rlPermissionCamera, rlPermissionPhone and rlStorageSpace. Their icon, title, message and
   * setting views are separate fields.
   */
  @NonNull
  public final RelativeLayout cameraPermissionRow;

  @NonNull
  public final TextView cameraMessage;

  @NonNull
  public final TextView cameraSetting;

  @NonNull
  public final TextView cameraTitle;

  @NonNull
  public final ImageView cameraPermissionIcon;

  @NonNull
  public final ImageView phonePermissionIcon;

  @NonNull
  public final ImageView storageSpaceIcon;

  /**
   * Bound from rlNavTop, the fourth RelativeLayout here, alongside the three rows.
   */
  @NonNull
  public final RelativeLayout navTop;

  @NonNull
  public final RelativeLayout phonePermissionRow;

  @NonNull
  public final RelativeLayout storageSpaceRow;

  /**
   * Each row's three text fields come from ids that differ only in the Title, Message or Setting
   * suffix. For example, phoneMessage is tvPermissionPhoneMessage.
   */
  @NonNull
  public final TextView phoneMessage;

  @NonNull
  public final TextView phoneSetting;

  @NonNull
  public final TextView phoneTitle;

  @NonNull
  public final TextView storageMessage;

  @NonNull
  public final TextView storageSetting;

  @NonNull
  public final TextView storageTitle;

  /**
   * Nine of the parameters are TextViews and four are RelativeLayouts. Because of this, a swapped
   * pair in the call below compiles and silently binds the wrong views; the parameter order also
   * differs from the lookup order in bind.
   */
  private PersonalCollectionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull RelativeLayout cameraPermissionRow, @NonNull TextView cameraMessage,
      @NonNull TextView cameraSetting, @NonNull TextView cameraTitle,
      @NonNull ImageView cameraPermissionIcon, @NonNull ImageView phonePermissionIcon,
      @NonNull ImageView storageSpaceIcon, @NonNull RelativeLayout navTop,
      @NonNull RelativeLayout phonePermissionRow, @NonNull RelativeLayout storageSpaceRow,
      @NonNull TextView phoneMessage, @NonNull TextView phoneSetting, @NonNull TextView phoneTitle,
      @NonNull TextView storageMessage, @NonNull TextView storageSetting,
      @NonNull TextView storageTitle) {
    this.rootView = rootView;
    this.back = back;
    this.cameraPermissionRow = cameraPermissionRow;
    this.cameraMessage = cameraMessage;
    this.cameraSetting = cameraSetting;
    this.cameraTitle = cameraTitle;
    this.cameraPermissionIcon = cameraPermissionIcon;
    this.phonePermissionIcon = phonePermissionIcon;
    this.storageSpaceIcon = storageSpaceIcon;
    this.navTop = navTop;
    this.phonePermissionRow = phonePermissionRow;
    this.storageSpaceRow = storageSpaceRow;
    this.phoneMessage = phoneMessage;
    this.phoneSetting = phoneSetting;
    this.phoneTitle = phoneTitle;
    this.storageMessage = storageMessage;
    this.storageSetting = storageSetting;
    this.storageTitle = storageTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonalCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonalCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params, while false keeps the returned view as
    // the layout root. Attaching happens below only when asked.
    View root = inflater.inflate(R.layout.activity_personal_collection, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonalCollectionBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name. If both rlNavTop and tvStorageSpaceTitle are
      // missing, the error names rlNavTop because it comes first.
      id = R.id.ivBack;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.ivIconPermissionCamera;
      ImageView cameraPermissionIcon = ViewBindings.findChildViewById(rootView, id);
      if (cameraPermissionIcon == null) {
        break missingId;
      }

      id = R.id.ivIconPermissionPhone;
      ImageView phonePermissionIcon = ViewBindings.findChildViewById(rootView, id);
      if (phonePermissionIcon == null) {
        break missingId;
      }

      id = R.id.ivIconStorageSpace;
      ImageView storageSpaceIcon = ViewBindings.findChildViewById(rootView, id);
      if (storageSpaceIcon == null) {
        break missingId;
      }

      id = R.id.rlNavTop;
      RelativeLayout navTop = ViewBindings.findChildViewById(rootView, id);
      if (navTop == null) {
        break missingId;
      }

      id = R.id.rlPermissionCamera;
      RelativeLayout cameraPermissionRow = ViewBindings.findChildViewById(rootView, id);
      if (cameraPermissionRow == null) {
        break missingId;
      }

      id = R.id.rlPermissionPhone;
      RelativeLayout phonePermissionRow = ViewBindings.findChildViewById(rootView, id);
      if (phonePermissionRow == null) {
        break missingId;
      }

      id = R.id.rlStorageSpace;
      RelativeLayout storageSpaceRow = ViewBindings.findChildViewById(rootView, id);
      if (storageSpaceRow == null) {
        break missingId;
      }

      id = R.id.tvPermissionCameraMessage;
      TextView cameraMessage = ViewBindings.findChildViewById(rootView, id);
      if (cameraMessage == null) {
        break missingId;
      }

      id = R.id.tvPermissionCameraSetting;
      TextView cameraSetting = ViewBindings.findChildViewById(rootView, id);
      if (cameraSetting == null) {
        break missingId;
      }

      id = R.id.tvPermissionCameraTitle;
      TextView cameraTitle = ViewBindings.findChildViewById(rootView, id);
      if (cameraTitle == null) {
        break missingId;
      }

      id = R.id.tvPermissionPhoneMessage;
      TextView phoneMessage = ViewBindings.findChildViewById(rootView, id);
      if (phoneMessage == null) {
        break missingId;
      }

      id = R.id.tvPermissionPhoneSetting;
      TextView phoneSetting = ViewBindings.findChildViewById(rootView, id);
      if (phoneSetting == null) {
        break missingId;
      }

      id = R.id.tvPermissionPhoneTitle;
      TextView phoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (phoneTitle == null) {
        break missingId;
      }

      id = R.id.tvStorageSpaceMessage;
      // Storage rows use ids with the StorageSpace prefix, not Permission. For example,
      // storageMessage is tvStorageSpaceMessage.
      TextView storageMessage = ViewBindings.findChildViewById(rootView, id);
      if (storageMessage == null) {
        break missingId;
      }

      id = R.id.tvStorageSpaceSetting;
      TextView storageSetting = ViewBindings.findChildViewById(rootView, id);
      if (storageSetting == null) {
        break missingId;
      }

      id = R.id.tvStorageSpaceTitle;
      TextView storageTitle = ViewBindings.findChildViewById(rootView, id);
      if (storageTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. The argument order must match the constructor,
      // which lists rows and texts in a different order from the lookups above.
      return new PersonalCollectionBinding((ConstraintLayout) rootView, back, cameraPermissionRow,
          cameraMessage, cameraSetting, cameraTitle, cameraPermissionIcon, phonePermissionIcon,
          storageSpaceIcon, navTop, phonePermissionRow, storageSpaceRow, phoneMessage, phoneSetting,
          phoneTitle, storageMessage, storageSetting, storageTitle);
    }
    // id holds the last id tried, so the exception names exactly the child whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
