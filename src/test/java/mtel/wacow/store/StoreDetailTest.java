package mtel.wacow.store;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.fragment.main.PointFragment;
import mtel.wacow.holder.StoreListViewHolder;
import mtel.wacow.listener.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreDetailTest extends StoreTestSupport {

    @Test
    public void aStoreInTheHomeFeedOpensItsPageWhichGuidesToItsPoints() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "0911000001");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView feed = (RecyclerView) a.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < feed.getChildCount(); i++) {
                    if (feed.getChildViewHolder(feed.getChildAt(i)) instanceof StoreListViewHolder
                            && showsText(feed.getChildAt(i), "Sunset Burgers")) {
                        return feed.getChildAt(i).performClick();
                    }
                }
                return false;
            }
        });
        final MainActivity shown = a;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                later(100);
                return page(shown) instanceof PointFragment;
            }
        });
        assertEquals("5", text(a, R.id.current_point));
        a.findViewById(R.id.back_page).performClick();
        waitForStorePage(a);
        assertEquals("Sunset Burgers", text(a, R.id.store_name));
        assertEquals("5", text(section(a, 1), R.id.current_point));
    }

    @Test
    public void theStorePageShowsHeaderAndSectionsAndDialsMapsAndShares() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7258);
        here.setLongitude(-73.997);
        shadowOf(lm).simulateLocation(here);
        MainActivity a = openStore("0922000002", 1).get();
        assertEquals("Noodle House", text(a, R.id.store_name));
        assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.rating_score)).getRating(), 0.01f);
        assertEquals("3651ft", text(a, R.id.how_far));
        View info = section(a, 0);
        assertEquals("12 Mott St, Manhattan, New York", text(info, R.id.store_address));
        assertEquals(5, ((RecyclerView) info.findViewById(R.id.features)).getAdapter().getItemCount());
        assertTrue(((ImageView) info.findViewById(R.id.store_qr_code)).getDrawable() instanceof BitmapDrawable);
        assertEquals("30", text(section(a, 1), R.id.current_point));
        assertTrue(showsText(section(a, 2), "10% off"));
        assertEquals(3, ((RecyclerView) section(a, 3).findViewById(R.id.store_image_list)).getAdapter().getItemCount());
        assertTrue(showsText(section(a, 4), "Rich broth and chewy noodles."));
        assertTrue(showsText(section(a, 5), "Noodle House lunch deal"));
        assertEquals(0, section(a, 6).getHeight());
        assertTrue(section(a, 7).findViewById(R.id.report_error).isShown());

        ShadowActivity sa = shadowOf(a);
        a.findViewById(R.id.btn_phone).performClick();
        dialog().findViewById(R.id.btn_true).performClick();
        Intent call = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+1 212 555 0101", call.getDataString());
        a.findViewById(R.id.btn_map).performClick();
        assertEquals("geo:0,0?q=40.7158,-73.997(12 Mott St, Manhattan, New York)", sa.getNextStartedActivity().getDataString());
        a.findViewById(R.id.btn_share).performClick();
        Intent share = sa.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Noodle House\n" + server.baseUrl().replace("/api/", "/store/1"), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aNonPartnerStoreShowsOnlyTheSectionsItsDataFillsAndThePartnerOffer() throws Exception {
        ActivityController<MainActivity> c = openStore(null, 6);
        MainActivity a = c.get();
        assertEquals(View.GONE, a.findViewById(R.id.layout_phone).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_menu).getVisibility());
        assertEquals(View.GONE, section(a, 0).findViewById(R.id.branches_layout).getVisibility());
        for (int i = 1; i <= 5; i++) {
            assertEquals("section " + i, 0, section(a, i).getHeight());
        }
        assertTrue(section(a, 6).findViewById(R.id.call_us).isShown());
        assertTrue(section(a, 7).findViewById(R.id.report_error).isShown());
        reopen(c, 1);
        assertEquals(View.VISIBLE, section(a, 0).findViewById(R.id.branches_layout).getVisibility());
        assertEquals("-", text(section(a, 1), R.id.current_point));
    }

    @Test
    public void aFavouriteStoreStaysSetWhenReopenedAndIsCollected() throws Exception {
        ActivityController<MainActivity> c = openStore("0922000003", 3);
        CheckBox like = (CheckBox) c.get().findViewById(R.id.checkbox_like);
        assertFalse(like.isChecked());
        like.performClick();
        settle();
        reopen(c, 3);
        assertTrue(((CheckBox) c.get().findViewById(R.id.checkbox_like)).isChecked());
        navigate(c.get(), Screen.MAIN_COLLECT, null);
        waitForText(c.get(), "Sunset Burgers");
    }

    @Test
    public void aRatingIsSentAndTheReopenedPageShowsTheNewRating() throws Exception {
        ActivityController<MainActivity> c = openStore("0922000004", 6);
        assertEquals(4.0f, ((RatingBar) c.get().findViewById(R.id.rating_score)).getRating(), 0.01f);
        c.get().findViewById(R.id.store_score_price).performClick();
        ((RatingBar) dialog().findViewById(R.id.rating_star)).setRating(1);
        ((RatingBar) dialog().findViewById(R.id.rating_money)).setRating(5);
        dialog().findViewById(R.id.define_score).performClick();
        settle();
        assertFalse(dialog().isShowing());
        reopen(c, 6);
        assertEquals(3.5f, ((RatingBar) c.get().findViewById(R.id.rating_score)).getRating(), 0.01f);
        assertEquals(1.5f, ((RatingBar) c.get().findViewById(R.id.rating_price)).getRating(), 0.01f);
    }
}
