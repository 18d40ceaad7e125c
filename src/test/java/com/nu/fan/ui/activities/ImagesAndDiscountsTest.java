/*
 * Checks two list screens. One is the multiple-images activity, which takes its URLs from the
 * image_list string-array extra. The other is the discount card adapter, which is mounted in a
 * bare activity with offers parsed from JSON by Gson. Each test lays its RecyclerView out first,
 * so that view holders exist before their rows are counted, read or clicked.
 */
package com.nu.fan.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nu.fan.AppTestBase;
import com.nu.fan.R;
import com.nu.fan.dto.DiscountObject;
import com.nu.fan.ui.adapters.DiscountAdapter;
import com.nu.fan.ui.adapters.MultipleImagesAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ImagesAndDiscountsTest extends AppTestBase {

    @Test
    public void multipleImagesActivityShowsTheExtraImages() {
        ArrayList<String> urls = new ArrayList<>(List.of("http://alumni-portal.example/img/trip-1.jpg",
                "http://alumni-portal.example/img/trip-2.jpg", "http://alumni-portal.example/img/trip-3.jpg"));
        MultipleImagesActivity a = launch(MultipleImagesActivity.class,
                new Intent().putStringArrayListExtra("image_list", urls));
        RecyclerView rv = a.findViewById(R.id.members_list);
        // Rows exist as children only after layout. The child count therefore matches the three
        // items only if every row is bound.
        laidOut(rv, 4000);
        assertTrue(rv.getAdapter() instanceof MultipleImagesAdapter);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(3, rv.getChildCount());
    }

    @Test
    public void discountCardsBindAndOpenTheirUrl() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson fills DiscountObject from the JSON keys company, amount, content, imgs and
        // remoteurl. The second offer has an empty remoteurl, and the click check at the end
        // relies on that.
        ArrayList<DiscountObject> offers = new Gson().fromJson("[{\"company\":\"Indus Softworks\",\"amount\":\"20%\","
                + "\"content\":\"Off annual plans\",\"imgs\":[\"http://alumni-portal.example/img/d1.jpg\"],"
                + "\"remoteurl\":\"http://alumni-portal.example/offers/indus\"},{\"company\":\"Ravi Analytics\","
                + "\"amount\":\"10%\",\"content\":\"Members only\",\"imgs\":[\"http://alumni-portal.example/img/d2.jpg\"],"
                + "\"remoteurl\":\"\"}]", new TypeToken<ArrayList<DiscountObject>>() {}.getType());
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(new DiscountAdapter(offers, a, a));
        a.setContentView(rv);
        laidOut(rv, 4000);
        // findViewHolderForAdapterPosition returns a holder only after the layout above, so this
        // lookup depends on laidOut having run.
        View card = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Indus Softworks", text(card, R.id.discount_name));
        // The adapter appends " Discount" to the amount, so "20%" is shown as "20% Discount".
        assertEquals("20% Discount", text(card, R.id.discount_percentage));
        assertEquals("Off annual plans", text(card, R.id.discount_content));

        // A card with a URL starts an ACTION_VIEW intent for that URL. The second card, whose URL
        // is empty, starts nothing when clicked.
        card.performClick();
        Intent view = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://alumni-portal.example/offers/indus", view.getDataString());
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNull(nextStartedActivity());
    }
}
