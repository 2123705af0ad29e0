/*
 * Shows a saved LED-style message full screen in a LedView and lays a HUD over it for editing that
 * message. The Led comes in as an intent extra and is handed to the view. Every HUD control writes
 * one property into it and then calls onLedChange so the view redraws. One grid of 30 selector
 * buttons serves four sub-frames: text colour, background colour, border colour and background
 * tile. currentSubframe decides which property a tap sets, and selectedChild remembers each
 * frame's choice. Snapshots go out through a share chooser or a Facebook upload. Photos and fonts
 * come back through onActivityResult, and pressing back returns the edited Led.
 */
package com.me.miniled3f.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.flurry.android.FlurryAgent;
import com.me.miniled3f.Const;
import com.me.miniled3f.Led;
import com.me.miniled3f.R;
import com.me.miniled3f.utill.LedDbHelper;
import com.me.miniled3f.view.LedView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class LedViewer extends BaseActivity {

	/**
	 * Log tag used by every Log call below; the same string also names the wake lock.
	 */
	private static final String tag = "exampleapps.LED3.SampleDev";
	/**
	 * Gates the Log calls in this class.
	 */
	private static final boolean DEBUG = true;

	/**
	 * Client used by the Facebook button: authorize starts its login flow there, and its results
	 * come back through the default branch of onActivityResult.
	 */
	public Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

	// 여러가지 contorl / frame definition
	// 상단 Tooltip_panel(font configuration)
	private ImageButton fontBtn;

	// 상자 안에 글씨효과들.
	private LedView mLedView;
	/**
	 * The Led received from the intent; it is edited in place and sent back as the result in
	 * onBackPressed.
	 */
	private Led mLED;

	// bottom Tooltip panel
	private ImageButton textColorBtn, bgColorBtn, borderColorBtn, bgTileBtn,
			effectBtn, switchingEffBtn, photoBtn;

	/**
	 * subGrid holds the 30 selectors and is shown only together with one of the four colour or
	 * tile frames.
	 */
	private ViewGroup effectFrame, switchingEffFrame, subGrid;
	private ImageView textColorFrame, bgColorFrame, borderColorFrame,
			bgTileFrame;

	// writing effect
	private ImageButton showingEff1Btn, showingEff2Btn, showingEff3Btn;

	// border effect
	private ImageButton borderEff1Btn, borderEff2Btn, borderEff3Btn;

	// text size / switching speed
	private SeekBar textSizeBar, timeBar;

	// switching effect
	private ImageButton switchingEff1Btn, switchingEff2Btn, switchingEff3Btn,
			switchingEff4Btn, switchingEff5Btn, switchingEff6Btn,
			switchingEff7Btn, switchingEff8Btn;

	// 배경 HUD.
	private ViewGroup hud;

	// Dialogs
	static final int DIALOG_CONFIRM_SAVE = 0;
	/**
	 * The dialog built for this id only sets a message and adds no buttons.
	 */
	static final int DIALOG_CONFIRM_SHARE = 1;
	/**
	 * Shown after Facebook login; its dialog previews and uploads the bitmap held in snapshot.
	 */
	public static final int DIALOG_CONFIRM_FACEBOOK_PHOTO_UPLOAD = 2;

	// Photo Popup window

	private View photoPopupLayout;
	/**
	 * Created once in initHud and dismissed by closeTooltip, so opening any other tooltip closes
	 * it.
	 */
	private PopupWindow photoPopup;
	/**
	 * Lives inside photoPopupLayout rather than the activity layout, so it is found through that
	 * view.
	 */
	private SeekBar photoTimeBar;

	// Wake Lock
	private PowerManager.WakeLock mWakeLock;

	// REQUEST CODE
	private static final int REQUEST_SELECT_FONT = 0;
	/**
	 * Returns from the share chooser; the temporary JPEG is deleted in onActivityResult.
	 */
	private static final int REQUEST_SHARE_IMAGE = 1;
	/**
	 * REQUEST_PHOTO and REQUEST_PHOTO_EDIT share one handler in onActivityResult; any other code
	 * goes to the default branch.
	 */
	private static final int REQUEST_PHOTO_EDIT = 11;
	/**
	 * Request code for picking an image with ACTION_GET_CONTENT.
	 */
	private static final int REQUEST_PHOTO = 10;

	// part of selector
	private ImageButton[] selectors = new ImageButton[30];
	/**
	 * Holds the drawables currently shown by the selectors, so their callbacks can be detached
	 * when changeSelector swaps images.
	 */
	private Drawable[] selectorDrawable = new Drawable[30];
	/**
	 * Mirrors the HUD's visibility for toggleHudVisibility; it starts true, but initHud posts a
	 * hide.
	 */
	private boolean hudIsVisible = true;
	/**
	 * Sub-frame the selector grid belongs to: 0 text colour, 1 background colour, 2 border colour,
	 * 3 background tile. Its default of 0 means changeSelector(0) returns at once, so the grid
	 * keeps its starting images.
	 */
	private int currentSubframe;
	/**
	 * Selected selector index for each sub-frame, indexed by currentSubframe.
	 */
	private int[] selectedChild = new int[4];
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// onCreate runs in a fixed order: the layout must be set before findViewById, and mLED
		// must be set on the view before initHud reads it through adjustControlsToLED.
		if (DEBUG) Log.d(tag, "onCreate LedViewer");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.led_viewer);
		
		mLedView = findViewById(R.id.ledViewer_ledView);

		// extras값 전달 받는 방법
		mLED = getIntent().getParcelableExtra(
				Const.EXTRA_LED);
		mLedView.setLed(mLED);

		initHud(mLED);
		

		// A tap on the LED view brings the HUD back; a tap on the HUD background hides it again.
		mLedView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setHudVisible(true);
			}
		});
	
		
		// A screen-bright wake lock, acquired in onResume and released in onPause, keeps the
		// display on while the message is shown.
		mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
						tag);
	}

	/**
	 * Looks up every HUD view and builds the photo popup. It then syncs all controls to aLED and
	 * registers the seek-bar listeners last. Every other method in this class relies on the fields
	 * assigned here.
	 */
	private void initHud(Led aLED) {
		hud = findViewById(R.id.ledViewer_hud);

		fontBtn = findViewById(R.id.ledViewer_fontBtn);
		textColorFrame = findViewById(R.id.ledViewer_textColorFrm);
		bgColorFrame = findViewById(R.id.ledViewer_bgColorFrm);
		borderColorFrame = findViewById(R.id.ledViewer_borderColorFrm);
		bgTileFrame = findViewById(R.id.ledViewer_bgShapeFrm);
		subGrid = findViewById(R.id.ledViewer_sub);

		effectFrame = findViewById(R.id.ledViewer_effectFrm);
		switchingEffBtn = findViewById(R.id.ledViewer_switchingEffsBtn);
		switchingEffFrame = findViewById(R.id.ledViewer_switchingEffFrm);

		textColorBtn = findViewById(R.id.ledViewer_textColorBtn);
		bgColorBtn = findViewById(R.id.ledViewer_bgColorBtn);
		borderColorBtn = findViewById(R.id.ledViewer_borderColorBtn);
		bgTileBtn = findViewById(R.id.ledViewer_bgShapeBtn);
		effectBtn = findViewById(R.id.ledViewer_effectBtn);

		photoBtn = findViewById(R.id.ledViewer_photoBtn);

		showingEff1Btn = findViewById(R.id.ledViewer_showingEff1Btn);
		showingEff2Btn = findViewById(R.id.ledViewer_showingEff2Btn);
		showingEff3Btn = findViewById(R.id.ledViewer_showingEff3Btn);
		borderEff1Btn = findViewById(R.id.ledViewer_borderEff1Btn);
		borderEff2Btn = findViewById(R.id.ledViewer_borderEff2Btn);
		borderEff3Btn = findViewById(R.id.ledViewer_borderEff3Btn);

		textSizeBar = findViewById(R.id.ledViewer_textSizeBar);
		// The thumb offset is scaled by SCALE_WIDTH, as are the popup sizes below.
		textSizeBar
				.setThumbOffset((int) (SCALE_WIDTH * 10.0F));
		
		timeBar = findViewById(R.id.ledViewer_timeBar);
		timeBar.setThumbOffset((int) (SCALE_WIDTH * 10.0F));

		// The array position is the value written into the Led and the column read from
		// Const.selectorRes, so selector01 must stay at index 0 and the rest must follow in order.
		selectors[0] = findViewById(R.id.ledViewer_selector01);
		selectors[1] = findViewById(R.id.ledViewer_selector02);
		selectors[2] = findViewById(R.id.ledViewer_selector03);
		selectors[3] = findViewById(R.id.ledViewer_selector04);
		selectors[4] = findViewById(R.id.ledViewer_selector05);
		selectors[5] = findViewById(R.id.ledViewer_selector06);
		selectors[6] = findViewById(R.id.ledViewer_selector07);
		selectors[7] = findViewById(R.id.ledViewer_selector08);
		selectors[8] = findViewById(R.id.ledViewer_selector09);
		selectors[9] = findViewById(R.id.ledViewer_selector10);
		selectors[10] = findViewById(R.id.ledViewer_selector11);
		selectors[11] = findViewById(R.id.ledViewer_selector12);
		selectors[12] = findViewById(R.id.ledViewer_selector13);
		selectors[13] = findViewById(R.id.ledViewer_selector14);
		selectors[14] = findViewById(R.id.ledViewer_selector15);
		selectors[15] = findViewById(R.id.ledViewer_selector16);
		selectors[16] = findViewById(R.id.ledViewer_selector17);
		selectors[17] = findViewById(R.id.ledViewer_selector18);
		selectors[18] = findViewById(R.id.ledViewer_selector19);
		selectors[19] = findViewById(R.id.ledViewer_selector20);
		selectors[20] = findViewById(R.id.ledViewer_selector21);
		selectors[21] = findViewById(R.id.ledViewer_selector22);
		selectors[22] = findViewById(R.id.ledViewer_selector23);
		selectors[23] = findViewById(R.id.ledViewer_selector24);
		selectors[24] = findViewById(R.id.ledViewer_selector25);
		selectors[25] = findViewById(R.id.ledViewer_selector26);
		selectors[26] = findViewById(R.id.ledViewer_selector27);
		selectors[27] = findViewById(R.id.ledViewer_selector28);
		selectors[28] = findViewById(R.id.ledViewer_selector29);
		selectors[29] = findViewById(R.id.ledViewer_selector30);

		switchingEff1Btn = findViewById(R.id.ledViewer_switchingEff1Btn);
		switchingEff2Btn = findViewById(R.id.ledViewer_switchingEff2Btn);
		switchingEff3Btn = findViewById(R.id.ledViewer_switchingEff3Btn);
		switchingEff4Btn = findViewById(R.id.ledViewer_switchingEff4Btn);
		switchingEff5Btn = findViewById(R.id.ledViewer_switchingEff5Btn);
		switchingEff6Btn = findViewById(R.id.ledViewer_switchingEff6Btn);
		switchingEff7Btn = findViewById(R.id.ledViewer_switchingEff7Btn);
		switchingEff8Btn = findViewById(R.id.ledViewer_switchingEff8Btn);

		// 사진 설정 popup window
		photoPopupLayout = View.inflate(this, R.layout.photo_popup, null);
		setDisplay(photoPopupLayout);

		photoTimeBar = photoPopupLayout
				.findViewById(R.id.photoPopup_photoTime);

		// Popup size is 346 by 196 units, multiplied by the scale factors.
		photoPopup = new PopupWindow(photoPopupLayout,
				(int) (SCALE_WIDTH * 346.0F),
				(int) (SCALE_HEIGHT * 196.0F));
		// A background drawable set together with setOutsideTouchable lets taps outside the popup
		// dismiss it.
		photoPopup.setBackgroundDrawable(new ColorDrawable());
		photoPopup.setOutsideTouchable(true);
		photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 닫힐때 하고싶은 기능 있으면 여기에 적어주면 됩니다.
			}

		});

		// 화면을 클릭하면 HUD가 사라지도록 한다.
		hud.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setHudVisible(false);
			}
		});

		// The hide is queued on the view's message queue, so it runs after onCreate returns rather
		// than during setup.
		hud.post(new Runnable() {
			@Override
			public void run() {
				setHudVisible(false);
			}
		});

		fontBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(LedViewer.this,
						SelectFont.class), REQUEST_SELECT_FONT);
				// Flurry
				FlurryAgent.logEvent("Sub01-font_change");
			}
		});

		/* CAUTION. 이 아래에 추가되는 코드는 initHUD의 일부입니다. 이걸 맨 아래에 두지 않으면 안됩니다. */

		// 현재 led 클래스의 요소들을 이용하여 control들을 반응하게 한다.
		adjustControlsToLED(aLED);

		// These listeners are registered only after adjustControlsToLED. Otherwise its setProgress
		// calls would fire them and store a value rounded to a whole step back into mLED. For
		// example, a text size of 0.505 with max 100 gives progress 50, which would be written
		// back as 0.5.
		textSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Stores a fraction from 0 to 1: progress 30 of max 100 gives a text size of 0.3.
				mLED.setTextSize((float) progress
						/ textSizeBar.getMax());
				mLedView.onLedChange();
			}
		});

		timeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Same scaling as text size: progress over max gives a switching time from 0 to 1.
				mLED.setSwitchingTime((float) progress
						/ timeBar.getMax());
				mLedView.onLedChange();
			}
		});

		photoTimeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Photo time is written through mLedView.getLed() rather than mLED, then scaled
				// the same way as the other bars.
				mLedView.getLed().setPhotoTime(
						(float) progress / seekBar.getMax());
				mLedView.onLedChange();
			}
		});

	}

	/**
	 * effect를 제외한 다른 subtooltip panel 들의 selector들을 눌렀을 때 활성화 되는 콜백함수들.
	 * 
	 * @rofactor 클릭한 이벤트에 따라서 처리하는 로직은 바뀌지만 결국 상태가 바뀌기 때문에 다른
	 *           onclick메소드와 중복되는 코드가 많다.
	 */
	public void onClickSelector(View v) {
		// Maps the tapped selector's view id to its grid index 0–29; ids that aren't selectors are
		// ignored.
		switch (v.getId()) {
		case R.id.ledViewer_selector01:
			onClickSelector(0);
			break;
		case R.id.ledViewer_selector02:
			onClickSelector(1);
			break;
		case R.id.ledViewer_selector03:
			onClickSelector(2);
			break;
		case R.id.ledViewer_selector04:
			onClickSelector(3);
			break;
		case R.id.ledViewer_selector05:
			onClickSelector(4);
			break;
		case R.id.ledViewer_selector06:
			onClickSelector(5);
			break;
		case R.id.ledViewer_selector07:
			onClickSelector(6);
			break;
		case R.id.ledViewer_selector08:
			onClickSelector(7);
			break;
		case R.id.ledViewer_selector09:
			onClickSelector(8);
			break;
		case R.id.ledViewer_selector10:
			onClickSelector(9);
			break;
		case R.id.ledViewer_selector11:
			onClickSelector(10);
			break;
		case R.id.ledViewer_selector12:
			onClickSelector(11);
			break;
		case R.id.ledViewer_selector13:
			onClickSelector(12);
			break;
		case R.id.ledViewer_selector14:
			onClickSelector(13);
			break;
		case R.id.ledViewer_selector15:
			onClickSelector(14);
			break;
		case R.id.ledViewer_selector16:
			onClickSelector(15);
			break;
		case R.id.ledViewer_selector17:
			onClickSelector(16);
			break;
		case R.id.ledViewer_selector18:
			onClickSelector(17);
			break;
		case R.id.ledViewer_selector19:
			onClickSelector(18);
			break;
		case R.id.ledViewer_selector20:
			onClickSelector(19);
			break;
		case R.id.ledViewer_selector21:
			onClickSelector(20);
			break;
		case R.id.ledViewer_selector22:
			onClickSelector(21);
			break;
		case R.id.ledViewer_selector23:
			onClickSelector(22);
			break;
		case R.id.ledViewer_selector24:
			onClickSelector(23);
			break;
		case R.id.ledViewer_selector25:
			onClickSelector(24);
			break;
		case R.id.ledViewer_selector26:
			onClickSelector(25);
			break;
		case R.id.ledViewer_selector27:
			onClickSelector(26);
			break;
		case R.id.ledViewer_selector28:
			onClickSelector(27);
			break;
		case R.id.ledViewer_selector29:
			onClickSelector(28);
			break;
		case R.id.ledViewer_selector30:
			onClickSelector(29);
			break;
		default:
			break;
		}
	}

	/**
	 * The index itself becomes the property value for the current sub-frame. For example, tapping
	 * the fifth selector while the border frame is open calls setBorderColor(4). After the redraw,
	 * the highlight moves and the tooltip closes.
	 */
	private void onClickSelector(int index) {
		switch (currentSubframe) {
		case 0:
			mLedView.getLed().setTextColor(index);
			break;
		case 1:
			mLedView.getLed().setBackgroundColor(index);
			break;
		case 2:
			mLedView.getLed().setBorderColor(index);
			break;
		case 3:
			mLedView.getLed().setBackgroundTile(index);
			break;
		default:
			break;
		}
		mLedView.onLedChange();
		onChangeSelectedState(index);
		closeTooltip();
	}

	/**
	 * Clears every selector and then highlights one. selected must be in 0–29, or the array access
	 * throws.
	 */
	private void onChangeSelectedState(int selected) {
		for (int i = 0; i < selectors.length; i++)
			selectors[i].setSelected(false);
		selectedChild[currentSubframe] = selected;
		selectors[selectedChild[currentSubframe]].setSelected(true);
	}

	private void adjustControlsToLED(Led aLed) {
		// indexOf equals lastIndexOf only when the message has no newline (both give -1) or
		// exactly one. "A\nB" gives 1 and 1, so switching effects 1 and 2 are enabled. "A\nB\nC"
		// gives 1 and 3, so both are disabled.
		if (aLed.getMessage().indexOf(Const.endLine) == aLed.getMessage()
				.lastIndexOf(Const.endLine)) { // 줄바꿈이 두 개 이상이면 스위칭 효과 1, 2를 쓰지 못함
			switchingEff1Btn.setEnabled(true);
			switchingEff2Btn.setEnabled(true);
		} else {
			switchingEff1Btn.setEnabled(false);
			switchingEff2Btn.setEnabled(false);
		}

		// Turns the stored fraction back into a bar position and truncates it: 0.5 with max 100
		// gives 50.
		textSizeBar
				.setProgress((int) (aLed.getTextSize() * textSizeBar
						.getMax()));

		switchingEff1Btn.setSelected(false);
		switchingEff2Btn.setSelected(false);
		switchingEff3Btn.setSelected(false);
		switchingEff4Btn.setSelected(false);
		switchingEff5Btn.setSelected(false);
		switchingEff6Btn.setSelected(false);
		switchingEff7Btn.setSelected(false);
		switchingEff8Btn.setSelected(false);
		// Switching types 0–7 map to buttons 1–8; any other value leaves no button selected.
		switch (aLed.getSwitchingType()) {
		case LedView.SWITCHING_LEFT:
			switchingEff1Btn.setSelected(true);
			break;
		case LedView.SWITCHING_RIGHT:
			switchingEff2Btn.setSelected(true);
			break;
		case LedView.SWITCHING_HORIZONTAL:
			switchingEff3Btn.setSelected(true);
			break;
		case LedView.SWITCHING_VERTICAL:
			switchingEff4Btn.setSelected(true);
			break;
		case LedView.SWITCHING_PAGE_LEFT:
			switchingEff5Btn.setSelected(true);
			break;
		case LedView.SWITCHING_PAGE_RIGHT:
			switchingEff6Btn.setSelected(true);
			break;
		case LedView.SWITCHING_PAGE_UP:
			switchingEff7Btn.setSelected(true);
			break;
		case LedView.SWITCHING_PAGE_DOWN:
			switchingEff8Btn.setSelected(true);
			break;
		default:
			break;
		}

		showingEff1Btn.setSelected(false);
		showingEff2Btn.setSelected(false);
		showingEff3Btn.setSelected(false);
		// Showing effects are numbered 1–3; 0 means no effect, so no button is selected.
		switch (aLed.getShowingEffect()) {
		case LedView.EFFECT_RAINBOW:
			showingEff1Btn.setSelected(true);
			break;
		case LedView.EFFECT_INVERSE:
			showingEff2Btn.setSelected(true);
			break;
		case LedView.EFFECT_STROBE:
			showingEff3Btn.setSelected(true);
			break;
		default:
			break;
		}

		borderEff1Btn.setSelected(false);
		borderEff2Btn.setSelected(false);
		borderEff3Btn.setSelected(false);
		// Border effects 0–2 map to buttons 1–3.
		switch (aLed.getBorderEffect()) {
		case LedView.BORDER_EFFECT_NONE:
			borderEff1Btn.setSelected(true);
			break;
		case LedView.BORDER_EFFECT_STOP:
			borderEff2Btn.setSelected(true);
			break;
		case LedView.BORDER_EFFECT_MOVING:
			borderEff3Btn.setSelected(true);
			break;
		default:
			break;
		}

		timeBar.setProgress((int) (aLed.getSwitchingTime() * timeBar.getMax()));
		photoTimeBar.setProgress((int) (aLed.getPhotoTime() * photoTimeBar
				.getMax()));

		// Rebuilds the per-frame memory from the Led, then highlights the entry for the frame
		// currently shown. The four Led values must each be in 0–29 for onChangeSelectedState.
		selectedChild[0] = aLed.getTextColor();
		selectedChild[1] = aLed.getBackgroundColor();
		selectedChild[2] = aLed.getBorderColor();
		selectedChild[3] = aLed.getBackgroundTile();
		onChangeSelectedState(selectedChild[currentSubframe]);

	}

	/**
	 * photoPopup의 select, edit, remove, ok 버튼에 대한 콜백함수
	 */
	public void onClickPhotoPopup(View v) {
		// Handles the photo popup's buttons: pick a new image, edit the current one, remove it, or
		// close the popup.
		switch (v.getId()) {

		case R.id.photoPopup_select:
			Intent itt = new Intent(Intent.ACTION_GET_CONTENT);
			itt.setType("image/*");
			startActivityForResult(Intent.createChooser(itt,
					getString(R.string.chooserMessage)), REQUEST_PHOTO);
			break;

		case R.id.photoPopup_edit:
			if (mLedView.getLed().getPhoto() != null) {

				try {
					// First tries the crop action, with return-data so the result can arrive as a
					// bitmap under the "data" extra. If no activity is found, it falls back to a
					// plain ACTION_EDIT on the same Uri. Both return with REQUEST_PHOTO_EDIT.
					itt = new Intent("com.android.camera.action.CROP");
					itt.setDataAndType(
							Uri.parse(mLedView.getLed().getPhoto()),
							"image/*");
					itt.putExtra("scale", true);
					itt.putExtra("return-data", true);
					// A chooser is always found, so the check is on the crop action itself.
					if (itt.resolveActivity(getPackageManager()) == null)
						throw new ActivityNotFoundException();
					startActivityForResult(Intent.createChooser(itt,
							getString(R.string.chooserMessage)),
							REQUEST_PHOTO_EDIT);
				} catch (ActivityNotFoundException e) {
					itt = new Intent(Intent.ACTION_EDIT);
					itt.setData(Uri.parse(mLedView.getLed().getPhoto()));
					startActivityForResult(Intent.createChooser(itt,
							getString(R.string.chooserMessage)),
							REQUEST_PHOTO_EDIT);
				}
			} else {
				showToast(R.string.noPhoto);
			}
			break;

		case R.id.photoPopup_remove:
			// Removing only clears the photo reference on the Led; no file is deleted here.
			mLedView.getLed().setPhoto(null);
			mLedView.onLedChange();
			break;

		case R.id.photoPopup_ok:
			photoPopup.dismiss();
			break;
		}

	}

	/**
	 * Switching effect의 버튼 리스너
	 * 
	 */

	public void onClickSwitchingEffect(View v) {
		// Clears all eight buttons, then selects the tapped one; the stored switching type is the
		// button number minus one.
		switchingEff1Btn.setSelected(false);
		switchingEff2Btn.setSelected(false);
		switchingEff3Btn.setSelected(false);
		switchingEff4Btn.setSelected(false);
		switchingEff5Btn.setSelected(false);
		switchingEff6Btn.setSelected(false);
		switchingEff7Btn.setSelected(false);
		switchingEff8Btn.setSelected(false);
		switch (v.getId()) {
		case R.id.ledViewer_switchingEff1Btn:
			switchingEff1Btn.setSelected(true);
			mLED.setSwitchingType(LedView.SWITCHING_LEFT);
			break;

		case R.id.ledViewer_switchingEff2Btn:
			switchingEff2Btn.setSelected(true);
			mLED.setSwitchingType(LedView.SWITCHING_RIGHT);
			break;

		case R.id.ledViewer_switchingEff3Btn:
			switchingEff3Btn.setSelected(true);
			mLED.setSwitchingType(LedView.SWITCHING_HORIZONTAL);
			break;

		case R.id.ledViewer_switchingEff4Btn:
			switchingEff4Btn.setSelected(true);
			mLED.setSwitchingType(LedView.SWITCHING_VERTICAL);
			break;

		case R.id.ledViewer_switchingEff5Btn:
			switchingEff5Btn.setSelected(true);
			mLED.setSwitchingType(LedView.SWITCHING_PAGE_LEFT);
			break;

		case R.id.ledViewer_switchingEff6Btn:
			switchingEff6Btn.setSelected(true);
			mLED.setSwitchingType(LedView.SWITCHING_PAGE_RIGHT);
			break;

		case R.id.ledViewer_switchingEff7Btn:
			switchingEff7Btn.setSelected(true);
			mLED.setSwitchingType(LedView.SWITCHING_PAGE_UP);
			break;

		case R.id.ledViewer_switchingEff8Btn:
			switchingEff8Btn.setSelected(true);
			mLED.setSwitchingType(LedView.SWITCHING_PAGE_DOWN);
			break;
		}

		// tooltip 닫기
		closeTooltip();
		mLedView.onLedChange();
	}

	/**
	 * Showing effect의 버튼 리스너
	 * 
	 */
	public void onClickShowingEffect(View v) {
		// The buttons toggle: tapping the selected one turns the effect off by storing 0. Tapping
		// another clears all three and stores that button's number.
		if (v.isSelected()) {
			v.setSelected(false);
			mLED.setShowingEffect(LedView.EFFECT_NONE);
		} else {
			showingEff1Btn.setSelected(false);
			showingEff2Btn.setSelected(false);
			showingEff3Btn.setSelected(false);
			switch (v.getId()) {
			case R.id.ledViewer_showingEff3Btn:
				showingEff3Btn.setSelected(true);
				mLED.setShowingEffect(LedView.EFFECT_STROBE);
				break;
			case R.id.ledViewer_showingEff2Btn:
				showingEff2Btn.setSelected(true);
				mLED.setShowingEffect(LedView.EFFECT_INVERSE);
				break;
			case R.id.ledViewer_showingEff1Btn:
				showingEff1Btn.setSelected(true);
				mLED.setShowingEffect(LedView.EFFECT_RAINBOW);
				break;
			}
		}

		// tooltip 닫기
		closeTooltip();
		mLedView.onLedChange();
	}

	/**
	 * Border effect의 버튼 리스너
	 * 
	 */
	public void onClickBorderEffect(View v) {
		// Unlike showing effects, border effects don't toggle; one of 0–2 is always stored after a
		// tap.
		borderEff1Btn.setSelected(false);
		borderEff2Btn.setSelected(false);
		borderEff3Btn.setSelected(false);
		switch (v.getId()) {
		case R.id.ledViewer_borderEff1Btn:
			borderEff1Btn.setSelected(true);
			mLED.setBorderEffect(LedView.BORDER_EFFECT_NONE);
			break;
		case R.id.ledViewer_borderEff2Btn:
			borderEff2Btn.setSelected(true);
			mLED.setBorderEffect(LedView.BORDER_EFFECT_STOP);
			break;
		case R.id.ledViewer_borderEff3Btn:
			borderEff3Btn.setSelected(true);
			mLED.setBorderEffect(LedView.BORDER_EFFECT_MOVING);
			break;
		}

		// tooltip 닫기
		closeTooltip();
		mLedView.onLedChange();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The menu key is used to show or hide the HUD; returning false means no options menu is
		// displayed.
		toggleHudVisibility();
		return false;
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		// Sends the edited Led back under the same extra key it arrived with. This must come
		// before super.onBackPressed, which finishes the activity.
		data.putExtra(Const.EXTRA_LED, mLED);
		setResult(RESULT_OK, data);

		super.onBackPressed();
	}

	// HUD의 visibility를 제어하는 메소드
	private void toggleHudVisibility() {
		setHudVisible(!hudIsVisible);
	}

	// HUD의 visibility를 setting해주는 메소드.
	private void setHudVisible(boolean visibility) {
		hudIsVisible = visibility;
		// GONE rather than INVISIBLE also removes the HUD from layout, so taps reach the LED view
		// underneath.
		hud.setVisibility(hudIsVisible ? View.VISIBLE : View.GONE);
	}

	// hud에서 tooltip들을 닫아주는 메소드
	private void closeTooltip() {
		// Resets every tooltip at once: all frames are hidden, all tooltip buttons are unselected
		// and the photo popup is dismissed. Each selection handler calls this, and so does every
		// tooltip open.
		textColorFrame.setVisibility(View.GONE);
		bgColorFrame.setVisibility(View.GONE);
		borderColorFrame.setVisibility(View.GONE);
		bgTileFrame.setVisibility(View.GONE);
		effectFrame.setVisibility(View.GONE);
		switchingEffFrame.setVisibility(View.GONE);
		subGrid.setVisibility(View.GONE);
		textColorBtn.setSelected(false);
		bgColorBtn.setSelected(false);
		borderColorBtn.setSelected(false);
		bgTileBtn.setSelected(false);
		effectBtn.setSelected(false);
		switchingEffBtn.setSelected(false);
		photoPopup.dismiss();
	}

	/**
	 * hud에서 tooltip을 켜야하는 control들에 대한 리스너
	 * 
	 */
	public void onClickTooltipButton(View v) {
		// A tooltip button's selected state marks its frame as open, so tapping an open button
		// closes it. Otherwise all tooltips are closed and the matching frame is opened.
		// setSelected(true) must come after closeTooltip, which clears every button's selection.
		if (!v.isSelected()) {
			closeTooltip();
			switch (v.getId()) {
			case R.id.ledViewer_textColorBtn:
				textColorFrame.setVisibility(View.VISIBLE);
				subGrid.setVisibility(View.VISIBLE);
				changeSelector(0);
				FlurryAgent.logEvent("sub01_font_color");
				
				break;
			case R.id.ledViewer_bgColorBtn:
				bgColorFrame.setVisibility(View.VISIBLE);
				subGrid.setVisibility(View.VISIBLE);
				changeSelector(1);
				FlurryAgent.logEvent("sub01_back_color");
				break;
			case R.id.ledViewer_borderColorBtn:
				borderColorFrame.setVisibility(View.VISIBLE);
				subGrid.setVisibility(View.VISIBLE);
				changeSelector(2);
				FlurryAgent.logEvent("Sub01_bord_color");
				break;
			case R.id.ledViewer_bgShapeBtn:
				bgTileFrame.setVisibility(View.VISIBLE);
				subGrid.setVisibility(View.VISIBLE);
				changeSelector(3);
				FlurryAgent.logEvent("Sub01_shape_color");
				break;
			case R.id.ledViewer_effectBtn:
				effectFrame.setVisibility(View.VISIBLE);
				FlurryAgent.logEvent("Sub01_effect_color");
				break;
			case R.id.ledViewer_switchingEffsBtn:
				switchingEffFrame.setVisibility(View.VISIBLE);
				FlurryAgent.logEvent("Sub01_page_change");
				break;
			}
			v.setSelected(true);
		} else {
			closeTooltip();
		}
	}

	/**
	 * Swaps the 30 selector images to the palette of the new sub-frame and re-highlights that
	 * frame's remembered choice. It does nothing if the frame is already current.
	 */
	private void changeSelector(int newSubframe) {
		if (newSubframe == currentSubframe)
			return;

		int index = 0;
		// Text colour and background colour share image set 0; border colour (2) uses set 1 and
		// background tile (3) uses set 2.
		if (newSubframe == 0 || newSubframe == 1) {
			index = 0;
		} else {
			index = newSubframe - 1;
		}

		for (int i = 0; i < selectors.length; i++) {
			if (selectorDrawable[i] != null) {
				// Detaching the old drawable's callback before replacing it stops the drawable
				// from keeping a reference to the button.
				selectorDrawable[i].setCallback(null);
			}
			selectorDrawable[i] = getResources().getDrawable(
					Const.selectorRes[index][i]);
			selectors[i].setImageDrawable(selectorDrawable[i]);
		}

		// currentSubframe must be updated before onChangeSelectedState, which writes
		// selectedChild[currentSubframe]; in the other order the old frame's slot would be
		// overwritten.
		currentSubframe = newSubframe;
		onChangeSelectedState(selectedChild[newSubframe]);
	}

	/**
	 * subtooltip 영역의 버튼들에 대한 버튼 리스너
	 * 
	 * @param v
	 */
	public void onClickOpt(View v) {
		switch (v.getId()) {
		case R.id.ledViewer_photoBtn:
			// Toggles the popup. It opens anchored below the photo button, shifted by -285 and -14
			// scaled units.
			if (!photoPopup.isShowing()) {
				closeTooltip();
				photoPopup.showAsDropDown(photoBtn,
						(int) (SCALE_WIDTH * -285.0F),
						(int) (SCALE_HEIGHT * -14.0F));
			} else {
				photoPopup.dismiss();
			}
			FlurryAgent.logEvent("Sub01_pic");
			break;

		case R.id.ledViewer_shareBtn:
			// Starts the share flow. The progress dialog's cancel button only sets
			// sharingIsCancelled, which the snapshot handler checks before starting the chooser.
			sharingIsCancelled = false;
			shareImageProgressDialog = new ProgressDialog(this);
			shareImageProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			shareImageProgressDialog.setMessage(getString(R.string.progress));
			shareImageProgressDialog.setButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					sharingIsCancelled = true;
				}
			});
			shareImageProgressDialog.show();
			// The Handler is created on the UI thread, so handleMessage also runs there. msg.obj
			// carries the snapshot bitmap, which is written as JPEG at quality 100 and then
			// recycled.
			mLedView.requestSnapshot(new Handler(){
				public void handleMessage(android.os.Message msg){
					try {
							snapshot = (Bitmap) msg.obj;
							// MODE_WORLD_READABLE lets the app picked in the chooser open the file
							// through its file Uri.
							try (FileOutputStream out = openFileOutput(Const.sharedFileName, MODE_WORLD_READABLE)) {
								snapshot.compress(Bitmap.CompressFormat.JPEG, 100, out);
							}
							snapshot.recycle();
							Uri uri = Uri.fromFile(new File(getFilesDir(), Const.sharedFileName));
							if (DEBUG) Log.d(tag, "image for sharing is saved at " + uri);
							shareImage = new Intent(android.content.Intent.ACTION_SEND);  
							shareImage.setType("image/*");  
							shareImage.putExtra(Intent.EXTRA_STREAM, uri);
							shareImage.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharingIncludedMessage));
							// If the user has cancelled, the file is still written but no chooser
							// is started.
							if (!sharingIsCancelled) {
								startActivityForResult(Intent.createChooser(
										shareImage,
										getString(R.string.sharingMessage)),
										REQUEST_SHARE_IMAGE);	
								shareImageProgressDialog.dismiss();
							}
					} catch (Exception e){
						e.printStackTrace();
						// Nothing is shared, so the spinner goes.
						shareImageProgressDialog.dismiss();
					}
				}
			});
			
			// Flurry
			FlurryAgent.logEvent("Sub01_share");
			break;

		case R.id.ledViewer_facebookBtn:
			FlurryAgent.logEvent("sub01_facebook");
			// Asks for publish_stream permission. On success a fresh snapshot is kept in the
			// snapshot field, then the upload dialog is shown; that dialog reads the field, so it
			// must be set before showDialog.
			facebook.authorize(this, new String[] { "publish_stream" },
					new Facebook.DialogListener() {
						@Override
						public void onFacebookError(FacebookError e) {
							if (DEBUG) Log.e(tag, "onFacebookError" + e.getMessage());
						}

						@Override
						public void onError(DialogError e) {
							if (DEBUG) Log.e(tag, "onError" + e.getMessage());
						}

						@Override
						public void onComplete(Bundle values) {
							if (DEBUG) Log.d(tag, "onComplete");
							mLedView.requestSnapshot(new Handler(){
								@Override
								public void handleMessage(Message msg) {
									snapshot = (Bitmap) msg.obj;
									// Built anew, so its preview is this snapshot.
									removeDialog(DIALOG_CONFIRM_FACEBOOK_PHOTO_UPLOAD);
									showDialog(DIALOG_CONFIRM_FACEBOOK_PHOTO_UPLOAD);
								}
							});
						}

						@Override
						public void onCancel() {
							if (DEBUG) Log.w(tag, "onCancel");
						}

					});
			break;

		case R.id.ledViewer_saveBtn:
			showDialog(DIALOG_CONFIRM_SAVE);
			// Flurry
			FlurryAgent.logEvent("Sub01_save");
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		// Builds the three dialogs by id. Save and upload have OK and No buttons, the share
		// confirmation has only a message, and unknown ids go to the superclass.
		AlertDialog.Builder adb = new AlertDialog.Builder(LedViewer.this);
		switch (id) {
		case DIALOG_CONFIRM_SAVE:
			adb.setMessage(R.string.confirmSave);
			adb.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Writes mLED through the static LedDbHelper.writeLED, closes the
							// helper and the database, then confirms with a toast.
							LedDbHelper dbh = new LedDbHelper(
									getBaseContext());
							SQLiteDatabase db = dbh
									.getReadableDatabase();
							LedDbHelper.writeLED(db, mLED);
							dbh.close();
							db.close();
							Toast.makeText(LedViewer.this, R.string.ledSaved,
									Toast.LENGTH_SHORT).show();
						}
					});
			adb.setNegativeButton(android.R.string.no, null);

			return adb.create();

		case DIALOG_CONFIRM_SHARE:
			adb.setMessage(R.string.confirmShare);

			break;

		case DIALOG_CONFIRM_FACEBOOK_PHOTO_UPLOAD:
			RelativeLayout frame = new RelativeLayout(this);
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Scales the preview to 480 pixels wide and keeps the aspect ratio: an 800×480
			// snapshot becomes 480×288.
			iv.setImageBitmap(Bitmap.createScaledBitmap(
					snapshot,
					480,
					(int) (480.0F / snapshot.getWidth()
							* snapshot.getHeight()), false));
			frame.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			frame.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			adb.setView(frame);
			adb.setTitle(R.string.confirmShare);
			adb.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The upload runs on its own thread because facebook.request does
							// network I/O. The snapshot is compressed and then recycled there, so
							// it can't be used afterwards. Errors are only logged, and the toast
							// appears at once, before the upload ends.
							new Thread(){
								public void run() {
									ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); 
									snapshot.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
									snapshot.recycle();
						            Bundle params = new Bundle();    
						            params.putString("caption", getString(R.string.sharingIncludedMessage));
						            params.putByteArray("photo", outputStream.toByteArray());
						            try {
										facebook.request("me/photos", params, "POST");
									} catch (MalformedURLException e) {
										if (DEBUG) Log.e(tag, "MalformedURLException");
										e.printStackTrace();
									} catch (IOException e) {
										if (DEBUG) Log.e(tag, "IOException");
										e.printStackTrace();
									}
								};
							}.start();
							showToast(R.string.shareSoon);
						}
					});
			adb.setNegativeButton(android.R.string.no, null);
			break;
			
		default:
			return super.onCreateDialog(id);
		}

		return adb.create();
	}

	/**
	 * Set by the progress dialog's cancel button and read by the snapshot handler in onClickOpt.
	 */
	private boolean sharingIsCancelled;
	private Intent shareImage;

	private ProgressDialog shareImageProgressDialog;
	
	/**
	 * Shared by the share handler, the Facebook login callback and the upload dialog; each of them
	 * replaces or recycles it.
	 */
	private Bitmap snapshot;

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause: acquire and resume here, then pause and release there, in reverse
		// order.
		mWakeLock.acquire();

		mLedView.resume();

	}
	
	@Override
	protected void onPause() {
		mLedView.pause();
		super.onPause();
		// Released only if held, so a pause without a matching acquire does not call release.
		if (mWakeLock.isHeld())
			mWakeLock.release();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_SELECT_FONT:
			if (resultCode == RESULT_OK) {
				// The font screen returns a typeface name under its own extra key; it is applied
				// only on RESULT_OK.
				mLED.setTypeface(data
						.getStringExtra(SelectFont.EXTRA_FONT));
				mLedView.onLedChange();
			}
			break;
			
		// No break here on purpose: a picked photo falls through into the edit handling.
		case REQUEST_PHOTO:
			
		case REQUEST_PHOTO_EDIT:
			if (resultCode == RESULT_OK) {
				// A returned Uri is stored directly. Otherwise an inline bitmap under "data" (as
				// the crop request asks for) is saved to a private JPEG, and that file's Uri is
				// stored instead.
				if (data.getData() != null)
					mLedView.getLed().setPhoto(data.getData().toString());
				else {
					if (data.getExtras().getParcelable("data") != null) {
						Bitmap bitmap = data.getExtras().getParcelable("data");
						try (FileOutputStream out = openFileOutput(Const.photoFileName, MODE_PRIVATE)) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						} catch (IOException e) {
							e.printStackTrace();
						}
						mLedView.getLed().setPhoto(Uri.fromFile(new File(getFilesDir(), Const.photoFileName)).toString());
					}
				}			
				mLedView.onLedChange();
			}
			break;
			
		case REQUEST_SHARE_IMAGE:
			// The temporary share file is deleted only when the chooser returns RESULT_OK; the
			// outcome is only logged.
			if (resultCode == RESULT_OK) {
				if (deleteFile(Const.sharedFileName)){
					if (DEBUG) {
						Log.d(tag, "공유하기 임시 파일 삭제 성공");
						break;
					}
					if (DEBUG) Log.w(tag, "공유하기 임시 파일 삭제 실패");
				}
			}
			break;
			
		default:
			super.onActivityResult(requestCode, resultCode, data);
			// Other request codes, such as the one used by facebook.authorize, are passed on so
			// the Facebook client can finish its login and call the DialogListener.
			facebook.authorizeCallback(requestCode, resultCode, data);
			break;
		}
	}
}
