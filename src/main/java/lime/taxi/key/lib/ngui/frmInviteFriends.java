/*
 * Shows the referral invite screen: an HTML info text, the user's promo code and a row of share
 * buttons. The server config is read once from Session and supplies the info text, the code, the
 * subject and the body template. onCreate binds the views, fills in the text and sets the
 * handlers, then calls buildInviteButtons. buildInviteButtons asks the package manager which
 * installed apps accept plain-text ACTION_SEND and matches them against favoriteNetworks. It then
 * adds buttons in a fixed order: SMS, up to two found networks, mail when fewer than two networks
 * were found, and a general share button. Every invite tap reports a label to the tracker, moves
 * PromoShowSchedule to its last step and sends the text built by getFormatterRefInviteBody.
 */
package lime.taxi.key.lib.ngui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.utils.ICircleButton;
import lime.taxi.key.lib.ngui.utils.ToastUtils;
import lime.taxi.key.lib.service.PromoShowSchedule;
import lime.taxi.key.lib.service.Session;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;

public class frmInviteFriends extends AbstractBaseActivity {
	@Bind(R.id.tvInfoInvite)
	TextView tvInfoInvite;
	@Bind(R.id.tvPromoCode)
	TextView tvPromoCode;
	@Bind(R.id.llInviteButtons)
	LinearLayout llInviteButtons;
	@Bind(R.id.llInviteTitle)
	LinearLayout llInviteTitle;
	
	/**
	 * One share target shown as a circle button. packageNameTemplate is a prefix matched against
	 * installed package names. buildInviteButtons fills in packageName, activityName and icon and
	 * sets present when it finds a match. The SMS, mail and share buttons use instances with a
	 * null template, and only their title and icon are read.
	 */
	public class SocialNetwork implements View.OnClickListener, ICircleButton {
		String packageNameTemplate;
		String packageName;
		String activityName;
		String title;
		Drawable icon;
		boolean present;
		
		public SocialNetwork(String packageNameTemplate, String title, Drawable icon) {
			this.packageNameTemplate = packageNameTemplate;
			this.title = title;
			this.icon = icon;
			this.present = false;
		}

		@Override
		public void onClick(View v) {
			// The tracker label joins the resolved package and activity names with a slash.
			getSession().getGaTracker().trackPromoInviteSubmit(String.format("%s/%s", packageName, activityName));
			PromoShowSchedule.gotoLastStep();
			
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
			targetedShareIntent.setType("text/plain");
			targetedShareIntent.putExtra(
					android.content.Intent.EXTRA_SUBJECT, 
					getSession().getSettings().getCurrentConfig().getBonusInfoRef().getRefBonusInviteInfoSubj());
			targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getFormatterRefInviteBody());
			// setClassName sends the intent straight to the activity found by buildInviteButtons,
			// with no chooser. It relies on packageName and activityName being set, which is only
			// the case for entries marked present.
			targetedShareIntent.setClassName(packageName, activityName);
			startActivity(targetedShareIntent);
		}


		@Override
		public String getTitle() {
			return title;
		}

		@Override
		public Drawable getIcon() {
			return icon;
		}
	}
	
	/**
	 * The array order is the priority order. The first two present entries in this order are the
	 * only ones that get buttons. Titles are read when the activity object is built, and icons
	 * stay null until a match loads the app's own icon.
	 */
	SocialNetwork[] favoriteNetworks = {
			new SocialNetwork("com.vkontakte.android", ClientApplication.getInstance().getString(R.string.frminvitefriends_vk), null), 
			new SocialNetwork("com.viber.voip", ClientApplication.getInstance().getString(R.string.frminvitefriends_viber), null),
			new SocialNetwork("com.whatsapp", ClientApplication.getInstance().getString(R.string.frminvitefriends_whatsapp), null),
			new SocialNetwork("com.twitter.android", ClientApplication.getInstance().getString(R.string.frminvitefriends_twitter), null),
			new SocialNetwork("com.facebook.orca", ClientApplication.getInstance().getString(R.string.frminvitefriends_facebookmessenger), null),
			new SocialNetwork("com.facebook.katana", ClientApplication.getInstance().getString(R.string.frminvitefriends_facebook), null),
			new SocialNetwork("com.google.android.apps.plus", ClientApplication.getInstance().getString(R.string.frminvitefriends_googleplus), null),
			new SocialNetwork("com.skype.raider", ClientApplication.getInstance().getString(R.string.frminvitefriends_skype), null), 
	};
	
	@Bind(R.id.btnCancel)
	Button btnCancel;
	
	/**
	 * session and config are read when the activity object is constructed, before onCreate.
	 * onCreate and getFormatterRefInviteBody use this snapshot, while the share handlers read the
	 * subject through getSession() at tap time.
	 */
	Session session = Session.getInstance();
	ParamRespConfig config = session.getSettings().getCurrentConfig();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frminvitefriends);
		ButterKnife.bind(this, this);
		// Html.fromHtml renders the markup in the server text instead of showing the tags.
		tvInfoInvite.setText(Html.fromHtml(config.getBonusInfoRef().getRefBonusInviterInfo()));
		
		final String promoCode = config.getClientInfo().getRefInviterCode();
		
		tvPromoCode.setText(promoCode);
		tvPromoCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clipboard =
			        (ClipboardManager)getSystemService(frmInviteFriends.CLIPBOARD_SERVICE);
			    // The whole formatted invite body is copied, not just the code, although the toast
			    // names only promoCode.
			    clipboard.setText(getFormatterRefInviteBody());
				ToastUtils.showInfo(frmInviteFriends.this, getString(R.string.frminvitefriends_promocodecopiedtoclipboard, promoCode));
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frmInviteFriends.this.finish();
			}
		});
		buildInviteButtons();
		
		// The form-open event is tracked only on first creation, not when the activity is
		// recreated with saved state, for example after a rotation.
		if (savedInstanceState == null) {
			getSession().getGaTracker().trackPromoInviteFormOpen();
		}
	}


	private void buildInviteButtons() {
		// Only the action and MIME type affect which activities resolve. The extras are ignored
		// when matching.
		Intent testIntent = new Intent(android.content.Intent.ACTION_SEND);   
		testIntent.putExtra(Intent.EXTRA_TEXT, "This is a Test.");
		testIntent.putExtra(Intent.EXTRA_SUBJECT, "test");
		testIntent.setType("text/plain");

		PackageManager packManager = getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which are the
		// ones an implicit startActivity can reach.
		List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);

		// For each resolved activity, the first network whose prefix matches wins, because of the
		// break. If an app lists two activities, the second overwrites packageName, activityName
		// and icon, so the last one listed is the one launched.
		for (ResolveInfo resolveInfo : resolvedInfoList){
			logger.Log(true, "package for send text="+resolveInfo.activityInfo.packageName);
			for (SocialNetwork sn : favoriteNetworks) {
				if (resolveInfo.activityInfo.packageName.startsWith(sn.packageNameTemplate)) {
					sn.present = true;
					sn.packageName = resolveInfo.activityInfo.packageName;
					sn.activityName = resolveInfo.activityInfo.name;
					sn.icon = resolveInfo.loadIcon(packManager);
					break;
				}
			}
		}


		// The SMS button always comes first. Its SocialNetwork only supplies the title and icon,
		// and its own onClick is replaced by the listener set below.
		CircleButtonWidget item = CircleButtonWidget.newInstance(this, new SocialNetwork(null, getString(R.string.frminvitefriends_sms), getResources().getDrawable(R.drawable.sms)));
		item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getSession().getGaTracker().trackPromoInviteSubmit("SMS");
				PromoShowSchedule.gotoLastStep();
			    
			    // A bare "sms:" URI names no recipient, so the messaging app asks for one. The
			    // text travels in the "sms_body" extra.
			    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
			    smsIntent.putExtra("sms_body", getFormatterRefInviteBody());
			    // A device without a messaging app (a tablet) has no activity for it; the tap
			    // then has no visible effect, as with mail.
			    try {
					startActivity(smsIntent);
				}
				catch (android.content.ActivityNotFoundException ex) {
				}
			}
		});
		addInviteButton(item);

		// cntApps counts buttons already in the row, starting at 1 for SMS, so cntApps < 3 admits
		// at most two networks. For example, with three networks present, the first two are added,
		// cntApps reaches 3 and the rest are skipped.
		int cntApps = 1;
		for (SocialNetwork sn : favoriteNetworks) {
			if (sn.present) {
				if (cntApps < 3 ) {
					item = CircleButtonWidget.newInstance(this, sn);
					item.setOnClickListener(sn);
					addInviteButton(item);					
					cntApps++;
				}
			}
		}
		
		// Mail is added only when at most one network was found. With no networks the row is SMS,
		// mail and share. With one it is SMS, network, mail and share. With two or more it is SMS,
		// two networks and share. So the row always holds three or four buttons.
		if (cntApps <= 2) {
			item = CircleButtonWidget.newInstance(this, new SocialNetwork(null, getString(R.string.frminvitefriends_mail), getResources().getDrawable(R.drawable.email)));
			item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getSession().getGaTracker().trackPromoInviteSubmit("email");
					PromoShowSchedule.gotoLastStep();
				    
				    // A "mailto:" URI with no address limits the chooser to mail apps and leaves
				    // the recipient to the user.
				    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
				    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getSession().getSettings().getCurrentConfig().getBonusInfoRef().getRefBonusInviteInfoSubj());
				    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getFormatterRefInviteBody());
				    // If no mail app can take the intent, the catch makes the tap do nothing.
				    try {
						startActivity(Intent.createChooser(emailIntent, frmInviteFriends.this.getString(R.string.frminvitefriends_invitefriendsvia_title)));
					}
					catch (android.content.ActivityNotFoundException ex) {
					}
				}
			});
			addInviteButton(item);
			cntApps++;
		}


		// The same listener serves both the share button and the title row. It opens the system
		// chooser over every app that takes plain text.
		View.OnClickListener shareListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSession().getGaTracker().trackPromoInviteSubmit("other");
				PromoShowSchedule.gotoLastStep();
				
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_SUBJECT, getSession().getSettings().getCurrentConfig().getBonusInfoRef().getRefBonusInviteInfoSubj());
				intent.putExtra(Intent.EXTRA_TEXT, getFormatterRefInviteBody());
				intent.setType("text/plain");

				startActivity(Intent.createChooser(intent, frmInviteFriends.this.getString(R.string.frminvitefriends_invitefriends_title)));
			}
		};
		item = CircleButtonWidget.newInstance(this, new SocialNetwork(null, getString(R.string.frminvitefriends_other), getResources().getDrawable(android.R.drawable.ic_menu_share)));
		item.setOnClickListener(shareListener);
		llInviteTitle.setOnClickListener(shareListener);
		addInviteButton(item);
		cntApps++;

	}

	
	/**
	 * Weight 1 makes the buttons share the row's spare space equally, and MATCH_PARENT gives each
	 * one the row's full height.
	 */
	private void addInviteButton(CircleButtonWidget button) {
		LinearLayout.LayoutParams layoutParams = 
			    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		button.setLayoutParams(layoutParams);
		llInviteButtons.addView(button);
	}
	
	/**
	 * Converts density-independent pixels to pixels using the display density and truncates the
	 * result. For example, 48 dp at density 2.0 gives 96.
	 */
	private int dpToPx(float minHeightDp) {
		return (int) TypedValue.applyDimension(	TypedValue.COMPLEX_UNIT_DIP, minHeightDp, getResources().getDisplayMetrics());
	}
	
	/**
	 * The server body is a format string. The code is passed four times so the template can place
	 * it up to four times with %s. For example, a template with two %s uses the first two
	 * arguments, and String.format ignores the rest.
	 */
	private String getFormatterRefInviteBody() {
		return String.format(
				config.getBonusInfoRef().getRefBonusInviteInfoBody(),
				config.getClientInfo().getRefInviterCode(),
				config.getClientInfo().getRefInviterCode(),
				config.getClientInfo().getRefInviterCode(),
				config.getClientInfo().getRefInviterCode()
				);
	}
}
