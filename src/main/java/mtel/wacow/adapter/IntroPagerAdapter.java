/*
 * Supplies three introduction pages to a ViewPager. Each page is inflated from the same layout and
 * given its own image and text by position. Only the third page shows the login or sign-up button,
 * whose click asks the ScreenListener to navigate to the login/sign-up screen. The inflated view
 * is itself the page key: it is added to the container on creation, removed on destroy, and
 * matched by identity in isViewFromObject.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import mtel.wacow.R;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenListener;

public class IntroPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ScreenListener listener;

    public IntroPagerAdapter(Context context, ScreenListener listener){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Fixed at 3 to match the three positions that instantiateItem fills with content.
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) { // Inflate page layout
        // Inflated with a null parent, so the page is not attached until it is added to the
        // container below.
        View itemView = inflater.inflate(R.layout.view_introduction, null);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.intro_image);
        TextView textView = (TextView) itemView.findViewById(R.id.intro_text);
        Button loginOrSignUp = (Button) itemView.findViewById(R.id.login_or_sign_up);

        loginOrSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same listener is set on every page, but it can only be tapped on the page
                // where the button is visible.
                listener.onNavigate(Screen.LOGIN_LOGIN_SIGN_UP);
            }
        });

        if(position == 0) {
            imageView.setImageResource(R.mipmap.intro_01);
            textView.setText(R.string.intro_text_1);
            // INVISIBLE keeps the button's space, so the first two pages keep the same layout as
            // the third.
            loginOrSignUp.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            imageView.setImageResource(R.mipmap.intro_02);
            textView.setText(R.string.intro_text_2);
            loginOrSignUp.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            imageView.setImageResource(R.mipmap.intro_03);
            textView.setText(R.string.intro_text_3);
            loginOrSignUp.setVisibility(View.VISIBLE);
        }

        // Add page to ViewPager
        container.addView(itemView);

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove page from ViewPager
        container.removeView((View)object);
    }
}
