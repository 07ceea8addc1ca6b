/*
 * Binds one FaqAdapter row to two questions in turn and clicks it, checking that the open state
 * belongs to the question, not to the row. The file also holds list, the RecyclerView parent that
 * the other adapter tests in this package pass to onCreateViewHolder.
 */
package app.tv.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.model.FaqItem;
import com.toddnet.tv.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The FAQ list: a question opens and closes its answer, and a reused row shows its own question's state. */
@RunWith(RobolectricTestRunner.class)
public class FaqAdapterTest {

    @Test
    public void aRowReusedForAnotherQuestionShowsThatQuestionsAnswerOpenOrClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FaqAdapter adapter = new FaqAdapter(Arrays.asList(new FaqItem("How do I pay?", "By card."), new FaqItem("Can I cancel?", "Any time.")));
        FaqAdapter.FaqViewHolder row = adapter.onCreateViewHolder(list(activity), 0);
        // The answer is the view with id subtitle, and its visibility is read after each bind.
        View answer = row.itemView.findViewById(R.id.subtitle);

        adapter.onBindViewHolder(row, 0);
        // Clicking the whole row opens the answer of the question bound to it.
        row.itemView.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());

        // Question 1 binds closed, and question 0 binds open again, so the open flag is kept per
        // item across rebinding.
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, answer.getVisibility());
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, answer.getVisibility());
    }

    /** A list as the screens lay it out. */
    static RecyclerView list(android.content.Context context) {
        // A layout manager is set so the list is laid out like the screens' lists.
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        return list;
    }
}
