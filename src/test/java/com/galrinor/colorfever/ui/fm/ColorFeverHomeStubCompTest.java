package com.galrinor.colorfever.ui.fm;

import com.galrinor.network.api.protocol.ColorFeverCommon.ColorCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ColorFeverHomeStubCompTest {

    @Test
    public void cardsWhoseIdEndsInColorAreHidden() {
        ColorFeverHomeStubComp page = new ColorFeverHomeStubComp();
        List<ColorCard> cards = new ArrayList<>();
        for (String id : Arrays.asList("a", "b_color", "color_c")) cards.add(ColorCard.newBuilder().setColorCardId(id).build());
        page.setData(cards);
        List<String> ids = new ArrayList<>();
        for (ColorCard card : page.getData()) ids.add(card.getColorCardId());
        assertEquals(Arrays.asList("a", "color_c"), ids);
    }
}
