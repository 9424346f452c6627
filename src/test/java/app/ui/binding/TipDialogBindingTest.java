/*
 * Inflates the dialog_flux_stop layout and binds a TipDialogBinding to it, checking the root and
 * the views it finds; binding a layout that lacks those views must throw.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;


import com.dranonix.art.generator.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TipDialogBindingTest {

  @Test
  public void bindsTheViewsOfItsLayout() {
    Context context = RuntimeEnvironment.getApplication();
    View root = LayoutInflater.from(context).inflate(R.layout.dialog_flux_stop, null);
    TipDialogBinding binding = TipDialogBinding.bind(root);
    assertEquals(root, binding.getRoot());
    // descriptionView is bound to the view with id tvDesc, not to an id of the same name.
    assertEquals(R.id.tvDesc, binding.descriptionView.getId());
    assertNotNull(binding.closeButton);
  }

  @Test(expected = NullPointerException.class)
  public void aLayoutWithoutTheViewsIsRefused() {
    // An empty FrameLayout holds none of the expected views, so bind throws the
    // NullPointerException this test expects.
    TipDialogBinding.bind(new FrameLayout(RuntimeEnvironment.getApplication()));
  }
}
