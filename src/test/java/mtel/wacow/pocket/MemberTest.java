package mtel.wacow.pocket;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.fragment.main.ActivityDetailFragment;
import mtel.wacow.fragment.main.ArticleFragment;
import mtel.wacow.fragment.main.ExchangeRecordFragment;
import mtel.wacow.fragment.main.MemberCardFragment;
import mtel.wacow.fragment.main.MessageCenterFragment;
import mtel.wacow.fragment.main.ShareFragment;
import mtel.wacow.fragment.main.StoreDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's member card, share-expert ranking and message center. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest extends PocketScreens {

    @Test
    public void memberCardShowsLevelNicknameAndTheMembersQrCode() throws Exception {
        MainActivity a = start("0911000001");
        click(a, R.id.btn_my_member_card);
        waitForPage(a, MemberCardFragment.class);
        waitForText(a, R.id.member_card_level, "Bronze");
        assertEquals("Amy", text(a, R.id.user_name));

        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_qr_code)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals("WACOW-MEMBER-1001", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void shareRankingHasAFoodAndATravelTab() throws Exception {
        MainActivity a = start("0911000001");
        click(a, R.id.btn_share_expert);
        waitForPage(a, ShareFragment.class);
        ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
        waitForRanking(pager, 0, "1|Amy|2 reviews|2|Ben|2 reviews|");
        pager.setCurrentItem(1);
        waitForRanking(pager, 1, "1|Ben|2 reviews|2|Amy|1 reviews|");
    }

    /** Waits until the tab at position lists ranking (rank, name and count of each row). */
    private static void waitForRanking(final ViewPager pager, final int position, final String ranking) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
                        System.out.println("RANK " + position + " " + texts(pager.getChildAt(i)));
                        return ranking.equals(texts(pager.getChildAt(i)));
                    }
                }
                String l = "";
                for (int i = 0; i < pager.getChildCount(); i++) l += pager.getChildAt(i).getLeft() + "/" + pager.getChildAt(i).isLayoutRequested() + "/" + texts(pager.getChildAt(i)) + " ";
                System.out.println("LEFTS " + position + " w=" + pager.getWidth() + " " + l + " req " + pager.isLayoutRequested());
                return false;
            }
        });
    }

    @Test
    public void tappingAMessageOpensWhatItsTypeNames() throws Exception {
        MainActivity a = start("0911000001");
        click(a, R.id.btn_message_center);
        Class<?>[] pages = {StoreDetailFragment.class, ArticleFragment.class, null, null,
                ExchangeRecordFragment.class, ActivityDetailFragment.class};
        for (int type = 1; type <= 6; type++) {
            waitForPage(a, MessageCenterFragment.class);
            final RecyclerView list = (RecyclerView) a.findViewById(R.id.message_list);
            final int position = type - 1;
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    list.scrollToPosition(position);
                    return list.findViewHolderForAdapterPosition(position) != null;
                }
            });
            list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.top_view).performClick();
            if (pages[position] == null) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (type == 3) {
                    waitForText(dialog, R.id.coupon_title, "10% off");
                } else {
                    dialog.findViewById(R.id.img).performClick();
                    Intent link = shadowOf(a).getNextStartedActivity();
                    assertEquals(Intent.ACTION_VIEW, link.getAction());
                    assertTrue(link.getDataString().endsWith("/page/contest"));
                }
                dialog.dismiss();
                continue;
            }
            Fragment page = waitForPage(a, pages[position]);
            if (type == 1) {
                assertEquals(1, page.getArguments().getInt("storeID"));
                // its storeTips 2 opens the store's game
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                ShadowDialog.getLatestDialog().dismiss();
            } else if (type == 2) {
                assertTrue(page.getArguments().getString("link").endsWith("/page/event-1"));
            } else if (type == 6) {
                assertEquals(1, page.getArguments().getInt("activityID"));
            }
            a.popBackStack();
        }
    }

    private static void waitForText(final Dialog dialog, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(dialog.findViewById(id), text) != null;
            }
        });
    }

    @Test
    public void swipingAMessageLeftDeletesItAndTheDrawerBadgeFollows() throws Exception {
        MainActivity a = start("0911000002");
        click(a, R.id.btn_message_center);
        waitForText(a, R.id.message_list, "Play the scratch card at Noodle House");
        swipeLeft((RecyclerView) a.findViewById(R.id.message_list), 0);
        waitForText(a, R.id.message_list, "Wacow now in San Francisco");
        assertNull(find(a.findViewById(R.id.message_list), "Play the scratch card at Noodle House"));
        settle();

        click(a, R.id.drawer_menu);
        frames(a);
        waitForText(a, R.id.badge, "6");
    }
}
