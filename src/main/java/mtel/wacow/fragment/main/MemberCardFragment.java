/*
 * Shows the member card screen. Once the view is inflated, it fills in the stored nickname and
 * asks the API client for the member card. A MemberCardParse result then loads the card image with
 * Picasso, sets the level text and draws the QR payload into a bitmap. The Context and
 * ScreenNavigator are plain fields set only in newInstance, and the context is cast to
 * MainActivity in onResume and in the menu click handler. Request errors are shown through
 * ErrorDialog.
 */
package mtel.wacow.fragment.main;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.dialog.ErrorDialog;
import mtel.wacow.fragment.PageReportingFragment;
import mtel.wacow.listener.ResultCallback;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.loader.ApiClient;
import mtel.wacow.parse.MemberCardParse;
import mtel.wacow.prefs.UserSettings;
import mtel.wacow.bitmap.QrCodeEncoder;

public class MemberCardFragment extends PageReportingFragment {

	private String tag = MemberCardFragment.class.getSimpleName();

	private Context context;
	private ScreenNavigator listener;

	// view element
	private ImageView menuButton;
	private ImageView memberCardImage;
	private ImageView qrCodeImage;
	private TextView userName;
	private TextView memberCardLevel;

	/**
	 * Sets context and listener directly on the new instance rather than through arguments, so
	 * they hold values only when the fragment is built here.
	 */
	public static Fragment newInstance(Context context, ScreenNavigator listener) {
		MemberCardFragment f = new MemberCardFragment();
		f.context = context;
		f.listener = listener;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_membercard, container, false);
		initViews(view);
		// Sends one analytics event each time the view is created.
		AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_member_card, AnalyticsTracker.clickActionText, null);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) context).setTitleBarVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// Put all view initial here
	private void initViews(View view) {

		menuButton = (ImageView) view.findViewById(R.id.drawer_menu);
		memberCardImage = (ImageView) view.findViewById(R.id.img_member_card);
		qrCodeImage = (ImageView) view.findViewById(R.id.img_qr_code);
		userName = (TextView) view.findViewById(R.id.user_name);
		memberCardLevel = (TextView) view.findViewById(R.id.member_card_level);

		menuButton.setOnClickListener(menuClickListener);

		// Shows the nickname from UserSettings right away, without waiting for the member card
		// reply.
		userName.setText(UserSettings.getString(context,
				UserSettings.nickNameKey));

		// Starts the request only after every view field above is bound, because dataCallback
		// writes into memberCardImage, memberCardLevel and qrCodeImage.
		ApiClient.getInstance(context).fetchMemberCard(dataCallback);
	}


	private View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.drawer_menu:
					((MainActivity) context).toggleDrawer();
					break;
			}
		}
	};

	/**
	 * Only onResult and onError act; results arriving as arrays, cancels and empty replies leave
	 * the screen unchanged.
	 */
	private ResultCallback dataCallback = new ResultCallback() {

		@Override
		public void onResult(final Object object) {
			if (object instanceof MemberCardParse) {
				MemberCardParse memberCard = (MemberCardParse) object;

				com.squareup.picasso.Picasso.with(context)
						.load(Uri.parse(memberCard.getMemberCard()))
						.placeholder(R.mipmap.default_dish_big).into(memberCardImage);
				
				// A null or empty card type sets empty text, so no earlier level stays on screen.
				if (memberCard.getMemberCardType() != null && !memberCard.getMemberCardType().equals("")) {
					memberCardLevel.setText(memberCard.getMemberCardType());
				} else {
					memberCardLevel.setText("");
				}

				// Any exception thrown while reading sizes or encoding leaves the QR image as it
				// was.
				try {
					// These are the sizes declared in the layout, not measured sizes; match_parent
					// or wrap_content would give the constants -1 or -2 here.
					int qrSize_height = qrCodeImage.getLayoutParams().height;
					int qrSize_width = qrCodeImage.getLayoutParams().width;
					QrCodeEncoder encoder = new QrCodeEncoder();
					Bitmap bitmap = encoder.encode(memberCard.getQrcode(), BarcodeFormat.QR_CODE, qrSize_width, qrSize_height);
					qrCodeImage.setImageBitmap(bitmap);
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onResults(Object[] objects) {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onEmpty() {

		}

		@Override
		public void onError(Object object) {
			// The empty-string prefix turns the error object's text into a String for the dialog.
			new ErrorDialog().showErrorMessage(context, "" + object.toString());
		}
	};

}
