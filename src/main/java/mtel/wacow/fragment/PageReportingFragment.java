package mtel.wacow.fragment;

import mtel.wacow.activity.MainActivity;
import mtel.wacow.fragment.main.ActivityDetailFragment;
import mtel.wacow.fragment.main.AdvancedSearchFragment;
import mtel.wacow.fragment.main.ArticleFragment;
import mtel.wacow.fragment.main.CollectFragment;
import mtel.wacow.fragment.main.CommentDetailFragment;
import mtel.wacow.fragment.main.CommentListFragment;
import mtel.wacow.fragment.main.EditCommentFragment;
import mtel.wacow.fragment.main.ExchangeRecordFragment;
import mtel.wacow.fragment.main.InformationFragment;
import mtel.wacow.fragment.main.MainFragment;
import mtel.wacow.fragment.main.MemberCardFragment;
import mtel.wacow.fragment.main.MenuFragment;
import mtel.wacow.fragment.main.MessageCenterFragment;
import mtel.wacow.fragment.main.MyMenuFragment;
import mtel.wacow.fragment.main.MyPocketFragment;
import mtel.wacow.fragment.main.MyPointRecordFragment;
import mtel.wacow.fragment.main.PointFragment;
import mtel.wacow.fragment.main.RedeemRecordFragment;
import mtel.wacow.fragment.main.SettingFragment;
import mtel.wacow.fragment.main.ShareFragment;
import mtel.wacow.fragment.main.StoreBranchFragment;
import mtel.wacow.fragment.main.StoreCommentFragment;
import mtel.wacow.fragment.main.StoreDetailFragment;
import mtel.wacow.fragment.main.CommentWriteFragment;
import mtel.wacow.listener.Screen;

/**
 * Base for main-area screens. On every resume it tells MainActivity which screen is showing.
 */
public class PageReportingFragment extends CommonFragment {

    @Override
    public void onResume() {
        super.onResume();
        // Reports only when hosted by MainActivity. A detached fragment or any other host skips
        // the report.
        if (getActivity()!=null && getActivity() instanceof MainActivity){
            MainActivity activity = (MainActivity)getActivity();
            if (activity instanceof MainActivity){
                activity.setCurrentPage(getScreen());
            }
        }
    }

    // Maps the concrete fragment type to the screen reported to MainActivity
    private Screen getScreen(){
        // The first matching instanceof wins. A fragment that extends another listed one must
        // therefore sit above its parent. Types not listed yield null, which is passed to
        // setCurrentPage unchanged. A new screen fragment needs its own entry here to be reported.
        return this instanceof ActivityDetailFragment ? Screen.MAIN_ACTIVITY_DETAIL
                : this instanceof AdvancedSearchFragment ? Screen.MAIN_ADVANCED_SEARCH
                : this instanceof ArticleFragment ? Screen.MAIN_ARTICLE_WEB
                : this instanceof CollectFragment ? Screen.MAIN_COLLECT
                : this instanceof CommentDetailFragment ? Screen.MAIN_COMMENT_DETAIL
                : this instanceof CommentListFragment ? Screen.MAIN_COMMENT
                : this instanceof InformationFragment ? Screen.MAIN_INFORMATION
                : this instanceof MainFragment ? Screen.MAIN
                : this instanceof MemberCardFragment ? Screen.MAIN_MEMBERCARD
                : this instanceof MenuFragment ? Screen.MAIN_MENU
                : this instanceof MyMenuFragment ? Screen.MAIN_MY_MENU
                : this instanceof MyPocketFragment ? Screen.MAIN_MY_POCKET
                : this instanceof MyPointRecordFragment ? Screen.MAIN_MY_POINT
                : this instanceof PointFragment ? Screen.MAIN_POINT
                : this instanceof MessageCenterFragment ? Screen.MAIN_MESSAGE_CENTER
                : this instanceof ExchangeRecordFragment ? Screen.MAIN_RECORD_EXCHANGE
                : this instanceof RedeemRecordFragment ? Screen.MAIN_RECORD_REDEEM
                : this instanceof SettingFragment ? Screen.MAIN_SETTING
                : this instanceof ShareFragment ? Screen.MAIN_SHARE
                : this instanceof StoreBranchFragment ? Screen.MAIN_STOREBRANCH
                : this instanceof StoreCommentFragment ? Screen.MAIN_STORE_COMMENT
                : this instanceof StoreDetailFragment ? Screen.MAIN_STOREDETAIL
                : this instanceof CommentWriteFragment ? Screen.MAIN_WRITECOMMENT
                : this instanceof EditCommentFragment ? Screen.MAIN_EDITCOMMENT : null;
    }
}
