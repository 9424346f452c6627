package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dranonix.art.generator.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The generated layouts hold every view their bindings look up, with the class each binding expects. */
@RunWith(RobolectricTestRunner.class)
public class GeneratedLayoutsTest {

  @Test
  public void aScreenADialogAndAListItemBindWithoutMissingViews() {
    LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    ProjectDetailBinding screen = ProjectDetailBinding.inflate(inflater);
    // the included sub-layout is bound through its own binding
    assertEquals(R.id.layoutId, screen.layoutId.getRoot().getId());
    assertTrue(screen.layoutId.imageIdView.getParent() != null);

    DialogDailySignInBinding dialog = DialogDailySignInBinding.inflate(inflater);
    assertEquals(R.id.ivImage, dialog.ivImage.getId());

    ProjectItemBinding item = ProjectItemBinding.inflate(inflater, new FrameLayout(inflater.getContext()), false);
    assertEquals(R.id.cardViewOtherContain, item.cardOther.getId());
  }
}
