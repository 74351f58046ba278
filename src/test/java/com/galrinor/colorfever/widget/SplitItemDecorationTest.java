/*
 * Lays out a RecyclerView of four 100 px rows with a SplitItemDecoration that holds the same list
 * the adapter counts. It then removes one row under the default item animator and checks that the
 * list settles at three children.
 */
package com.galrinor.colorfever.widget;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrinor.colorfever.entity.ColorFeverEntity;
import com.galrinor.colorfever.entity.DailyTypeContent;
import com.galrinor.colorfever.entity.IDailyType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplitItemDecorationTest {

    @Test
    public void anItemRemovedWithTheDefaultAnimatorIsLaidOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<IDailyType> items = new ArrayList<>();
        // Alternates types 1 and 2 (1 + i % 2) over four entries, so the decoration sees both
        // kinds.
        for (int i = 0; i < 4; i++) items.add(new DailyTypeContent(new ColorFeverEntity(), 1 + i % 2));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The decoration shares the adapter's list, so any change to it is seen by both.
        list.addItemDecoration(new SplitItemDecoration(20, items));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
                View row = new View(activity);
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(row) { };
            }
            @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return items.size(); }
        };
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // The shared list shrinks before the notify, so the decoration runs during a removal
        // layout in which the list already holds three items.
        items.remove(1);
        adapter.notifyItemRemoved(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Three children remain once the removal settles.
        assertEquals(3, list.getChildCount());
    }
}
