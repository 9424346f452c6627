/*
 * Searches templates from the home page's search bar and checks favourites and the empty result.
 * The helper search opens the search page, submits the words, and polls the page's view model
 * until its state is SUCCESS. One test long-presses the served result to make it a favourite,
 * follows the snackbar to the favourites page, and searches again from the main page to see the
 * mark kept. The other test checks that words with no match show the single empty-tip row and are
 * left out of the search history.
 */
package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.ArtworkSearchActivity;
import com.dranonix.art.generator.activity.FavoriteTemplateActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.ArtworkSearchHelper;
import com.dranonix.art.generator.vm.ArtworkSearchViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.ui.artwork.ArtworkItemView;

/** Template search from the home page's search bar, a result kept as a favourite, the empty state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchFavoriteTest {

    /** Types the words into the search page opened from the home page and waits for the results. */
    private static RecyclerView search(Activity main, String words) throws InterruptedException {
        // The search page is opened from the home page's search bar.
        Screens.tap(main.findViewById(R.id.rlSearch));
        Activity search = Screens.next(main, ArtworkSearchActivity.class);
        ((EditText) search.findViewById(R.id.etSearch)).setText(words);
        Screens.tap(search.findViewById(R.id.tvBtnSearch));
        // ViewModelProvider over the activity returns the same view model instance the page itself
        // uses, so its state reflects the search just started.
        ArtworkSearchViewModel model = new ViewModelProvider((ViewModelStoreOwner) search).get(ArtworkSearchViewModel.class);
        // Polls at most 200 times with 50 ms sleeps (at least 10 s in all), then returns whatever
        // the list holds; the callers' assertions decide the outcome.
        for (int i = 0; i < 200 && model.getSearchState().getValue() != ArtworkSearchViewModel.SUCCESS; i++) {
            Thread.sleep(50);
            Screens.pause();
        }
        Screens.shot(search);
        return search.findViewById(R.id.recyclerViewResult);
    }

    /**
     * Runs the garden search, makes the result a favourite, opens the favourites list from the
     * snackbar, then searches again.
     */
    @Test
    public void aSearchFindsTheServedTemplateAndItsFavoriteIsKeptAcrossARestart() throws Exception {
        RecyclerView results = search(Screens.toMain(), "garden");
        // The test server serves one template matching "garden".
        assertEquals(1, results.getAdapter().getItemCount());
        ArtworkItemView item = (ArtworkItemView) results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sunny garden", Screens.shown(item.getTvTitle()).getText().toString());
        // A long press on the item's touch layer adds it to the favourites and posts the snackbar.
        item.getVTouch().performLongClick();
        Screens.idle();
        assertEquals(View.VISIBLE, item.getIvIconFavorite().getVisibility());
        // the snackbar that tells of the new favourite opens the favourites
        Activity search = (Activity) results.getContext();
        View told = FestivalArtworkTest.titled(search.getWindow().getDecorView(), search.getString(R.string.favorite_snackbar_added));
        // The snackbar text's parent is the clickable part that opens the favourites.
        Screens.tap((View) told.getParent());
        Activity favorites = Screens.next(search, FavoriteTemplateActivity.class);
        Screens.pause();
        Screens.shown(FestivalArtworkTest.titled(favorites.findViewById(R.id.rv), "Sunny garden"));
        Screens.shot(favorites);

        // after a restart the search shows the template as a favourite still
        results = search(Screens.toMain(), "garden");
        item = (ArtworkItemView) results.findViewHolderForAdapterPosition(0).itemView;
        Screens.shown(item.getIvIconFavorite());
    }

    /**
     * Runs a search with no match and checks the empty tip and the search history.
     */
    @Test
    public void aSearchThatFindsNothingShowsTheEmptyTipAndIsNotRemembered() throws Exception {
        RecyclerView results = search(Screens.toMain(), "zzzz");
        assertEquals(1, results.getAdapter().getItemCount());
        // With no match, the adapter's one item has the empty-tip layout as its view type instead
        // of a result.
        assertEquals(R.layout.rv_item_artwork_search_result_empty_tip, results.getAdapter().getItemViewType(0));
        Screens.shown(results.findViewHolderForAdapterPosition(0).itemView);
        // Only searches that find something are added to the history.
        assertFalse(ArtworkSearchHelper.getSearchHistory().contains("zzzz"));
    }
}
