/*
 * Checks that WebBannerAdapter reports a banner tap by the banner's index in its list, not by the
 * adapter position the holder was bound at. A holder is created and bound by hand at position 3
 * over two banners. Its image is then clicked, and the listener's argument is caught in a
 * one-element array that the lambda can write.
 */
package com.example.library.banner.layoutmanager;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.ui.adapter.NoScrollGridLayoutManager;
import com.galrinor.network.api.protocol.ColorFeverApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WebBannerAdapterTest {

    @Test
    public void aBannerTapReportsItsWrappedIndex() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebBannerAdapter adapter = new WebBannerAdapter(host, Arrays.asList(
                ColorFeverApi.ColorBanner.newBuilder().setBannerId("b1_card").build(),
                ColorFeverApi.ColorBanner.newBuilder().setBannerId("b2_sale").build()));
        // -1 marks "no click", and any call to the listener overwrites it.
        int[] clicked = {-1};
        adapter.setOnBannerItemClickListener(position -> clicked[0] = position);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new NoScrollGridLayoutManager(host, 1));
        WebBannerAdapter.MzViewHolder holder = adapter.onCreateViewHolder(list, 0);
        // With two banners, position 3 is expected to map to index 1, that is 3 mod 2.
        adapter.onBindViewHolder(holder, 3);
        holder.itemView.findViewById(R.id.image).performClick();
        assertEquals(1, clicked[0]);
    }
}
