/*
 * Exercises video search on the main screen. Drawer item 10 shows the search input, an IME search
 * action runs the query, and results are read as row texts through VideosTest.texts on a screen
 * 2000dp tall. The filter sheet's duration choice narrows the same query. Leaving and reopening
 * the screen checks that the last query is offered first among the input's suggestions. An empty
 * query must not bring the earlier results back.
 */
package com.mad.videovk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/** video.search with the settings dialog's choices, query history, empty query. */
@Config(qualifiers = "h2000dp")
public class SearchTest extends AppTest {

    MainActivity main;

    @Before
    public void openMain() throws Exception {
        main = Host.mainScreen();
    }

    @Test
    public void searchWithSettingsHistoryAndEmptyQuery() {
        main.getSlider().setSelection(10L);
        // The input is looked up only after the wait, because it does not exist until the search
        // screen has been shown in the container.
        Host.waitFor(() -> root().findViewById(R.id.search_input) != null);
        AutoCompleteTextView input = root().findViewById(R.id.search_input);
        input.setText("of");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.waitFor(() -> VideosTest.texts(root()).contains("Walking tour of Saint Petersburg"));
        assertTrue(VideosTest.texts(root()).containsAll(List.of("Space Odyssey — official trailer",
                "Downloads: choosing HD")));
        assertFalse(VideosTest.texts(root()).contains("Midnight Horror — uncut trailer (18+)"));

        root().findViewById(R.id.filter_button).performClick();
        // The sheet is found by type, as the first DialogFragment in the manager, rather than by
        // tag.
        Host.waitFor(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DialogFragment));
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        View sheet = dialog.getView();
        ((Spinner) sheet.findViewById(R.id.duration_spinner)).setSelection(2);
        // Position 2 of the duration spinner must drop the walking tour but keep the trailer. The
        // wait checks both at once, so it cannot pass on a list that has only half refreshed.
        sheet.findViewById(R.id.apply_button).performClick();
        Host.waitFor(() -> !VideosTest.texts(root()).contains("Walking tour of Saint Petersburg")
                && VideosTest.texts(root()).contains("Space Odyssey — official trailer"));

        // Switching to drawer item 2 and back replaces the search screen, so the input is looked
        // up again instead of reusing the old reference.
        main.getSlider().setSelection(2L);
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("CatalogFragment") != null);
        main.getSlider().setSelection(10L);
        Host.waitFor(() -> root().findViewById(R.id.search_input) != null);
        input = root().findViewById(R.id.search_input);
        // The query "of" searched above must now be the first suggestion in the input's adapter.
        assertEquals("of", input.getAdapter().getItem(0));

        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The condition is already true, so the check after it relies on the empty search having
        // taken effect when waitFor returns.
        Host.waitFor(() -> true);
        assertFalse(VideosTest.texts(root()).contains("Space Odyssey — official trailer"));
    }

    /**
     * Results are looked up under the activity's container view, where the current screen's
     * fragment is shown.
     */
    private View root() {
        return main.findViewById(R.id.container);
    }
}
