/*
 * A screen for building an LED sign. The user types up to five lines and picks colours, a
 * background tile, effects, timings, a font and a photo. Each change is written into the Led held
 * by the LedView preview, which is then redrawn through onLedChange. Setup builds a photo popup on
 * a background thread and then posts to endLoadHandler, and only at that point is the starting Led
 * applied and the spinner closed. adjustControlsToLed runs the other way, pushing a Led's values
 * back onto buttons, bars and fields. Other screens are launched with request codes, and their
 * results come back through onActivityResult into the same preview Led.
 */
package com.me.miniled3f.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.me.miniled3f.Const;
import com.me.miniled3f.Led;
import com.me.miniled3f.R;
import com.me.miniled3f.utill.LedDbHelper;
import com.me.miniled3f.view.LedView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CreateLed extends BaseActivity {

	private static final String tag = "example.LED3.Developer";
	/**
	 * DEBUG is always false, so the guarded Log.d calls never run.
	 */
	private static final boolean DEBUG = false;

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each must
	 * stay distinct.
	 */
	private static final int REQUEST_LED_LIST = 4;
	private static final int REQUEST_PHOTO_EDIT = 3;
	private static final int REQUEST_PHOTO = 2;
	private static final int REQUEST_SELECT_FONT = 1;
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	static final int DIALOG_CONFIRM_SAVE = 0;
	private static final int REQUEST_SHOWING = 100;

	private SharedPreferences prefs;
	private InputMethodManager imm;
	private ProgressDialog loading;

	private PopupWindow photoPopup;

	/**
	 * One row of 15 palette buttons serves all four subframes; changeSelector swaps their images
	 * instead of swapping views. selectorDrawable keeps the loaded drawables so their callbacks
	 * can be cleared before they are replaced.
	 */
	private ImageButton[] selectors = new ImageButton[15];
	private Drawable[] selectorDrawable = new Drawable[15];

	private ImageButton fontBtn;

	private ViewGroup switchingEffFrame;
	private ImageButton switchingEffBtn;

	// 보여주는 방식
	private ImageButton photoBtn, showingEffBtn2, showingEffBtn3,
			showingEffBtn;

	// 테두리 방식
	private ImageButton borderEffBtn3, borderEffBtn2, borderEffBtn;

	// 효과 버튼
	private ImageButton switchingBtn, switchingBtn2, switchingBtn3,
			switchingBtn4, switchingBtn5, switchingBtn6, switchingBtn7,
			switchingBtn8;

	private ViewGroup effectFrame, subGrid, leftBtns;
	private LedView preview;
	private ImageView subFrameLock;

	/**
	 * Palette being edited: 0 text colour, 1 background colour, 2 border colour, 3 background
	 * tile, matching the cases in onClickSelector. For each subframe, currentPage holds which of
	 * two 15-item pages is shown (0 or 1), and selectedChild holds the chosen item from 0 to 29
	 * across both pages.
	 */
	private int currentSubframe = 0;
	private int[] currentPage = new int[4];
	private int[] selectedChild = new int[4];

	private SeekBar textSizeBar, timeBar, photoTimeBar;
	private View photoPopupLayout, lineMinusBtn, linePlusBtn;

	/**
	 * Visible line count, kept from 1 to 5; only the first messageNum fields feed the message.
	 */
	private int messageNum = 1;

	private EditText[] messageViews = new EditText[Const.maxMessage];

	private LinearLayout messageContainer;

	/**
	 * Rebuilt from scratch by processMessageContainer on every edit or line change.
	 */
	private String msg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The spinner is shown before super.onCreate so it covers the whole setup; endLoadHandler
		// closes it once the background setup has finished, and onPause also closes it.
		loading = new ProgressDialog(this);
		loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loading.setMessage(getString(R.string.progress));
		loading.show();
		super.onCreate(savedInstanceState);
		if (DEBUG)
			Log.d(tag, "setContentView");
		setContentView(R.layout.create_led);
		if (DEBUG)
			Log.d(tag, "setupWidgets");
		setupWidgets();
		if (DEBUG)
			Log.d(tag, "onCreate CreateLed");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A relaunch replaces the preview's Led and syncs the controls; adjustControlsToLed reads
		// photoTimeBar, which exists only after the setup thread has run.
		preview.setLed(intent
				.getParcelableExtra(Const.EXTRA_LED));
		this.adjustControlsToLed(preview.getLed());
	}

	private void setupWidgets(){
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		messageContainer = findViewById(R.id.createLed_messageContainer);

		// Width 0 with weight 1 gives each visible field an equal share of the row; the height is
		// 58 scaled by SCALE_HEIGHT.
		LinearLayout.LayoutParams msL = new LinearLayout.LayoutParams(0,
				(int) (58 * SCALE_HEIGHT));
		msL.weight = 1;

		for (int i = 0; i < messageViews.length; i++) {
			messageViews[i] = new EditText(this);
			// Ids 0 to 4 equal the array index, which onChangeLine uses to chain focus to the next
			// field.
			messageViews[i].setId(i);
			messageViews[i].setLayoutParams(msL);
			messageViews[i].setText(getResources().getString(R.string.noMessage) + " 0" + (i + 1));
			messageViews[i].setBackgroundResource(R.drawable.sub01_text);
			messageViews[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
			messageViews[i].setSingleLine();
			messageViews[i].setSelectAllOnFocus(true);
			// One shared watcher, so an edit in any field rebuilds the whole message.
			messageViews[i].addTextChangedListener(watcher);
			messageContainer.addView(messageViews[i]);
		}

		linePlusBtn = findViewById(R.id.createLed_insertLine);
		lineMinusBtn = findViewById(R.id.createLed_removeLine);

		textSizeBar = findViewById(R.id.createLed_textSizeBar);
		textSizeBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Only user drags write to the Led, so setProgress calls from
						// adjustControlsToLed never rewrite it. Size is stored as a fraction: with
						// a max of 100, progress 40 gives 0.4.
						if (fromUser) {
							preview.getLed().setTextSize(
									(float) progress / seekBar.getMax());
							preview.onLedChange();
						}
					}
				});
		textSizeBar.setThumbOffset((int) (10 * SCALE_WIDTH));

		timeBar = findViewById(R.id.createLed_timeBar);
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
				// Same fraction scheme for the switching time; adjustControlsToLed inverts it by
				// multiplying by getMax.
				if (fromUser) {
					preview.getLed().setSwitchingTime(
							(float) progress / seekBar.getMax());
					preview.onLedChange();
				}
			}
		});
		timeBar.setThumbOffset((int) (10 * SCALE_WIDTH));

		subGrid = findViewById(R.id.createLed_sub_grid);
		effectFrame = findViewById(R.id.createLed_sub_effect);
		preview = findViewById(R.id.createLed_preview);

		((ImageView) findViewById(R.id.createLed_textColorBtn))
				.setSelected(true);

		subFrameLock = findViewById(R.id.createLed_sub_lock);

		leftBtns = findViewById(R.id.createLed_leftBtns);

		selectors[0] = findViewById(R.id.createLed_selector01);
		selectors[1] = findViewById(R.id.createLed_selector02);
		selectors[2] = findViewById(R.id.createLed_selector03);
		selectors[3] = findViewById(R.id.createLed_selector04);
		selectors[4] = findViewById(R.id.createLed_selector05);
		selectors[5] = findViewById(R.id.createLed_selector06);
		selectors[6] = findViewById(R.id.createLed_selector07);
		selectors[7] = findViewById(R.id.createLed_selector08);
		selectors[8] = findViewById(R.id.createLed_selector09);
		selectors[9] = findViewById(R.id.createLed_selector10);
		selectors[10] = findViewById(R.id.createLed_selector11);
		selectors[11] = findViewById(R.id.createLed_selector12);
		selectors[12] = findViewById(R.id.createLed_selector13);
		selectors[13] = findViewById(R.id.createLed_selector14);
		selectors[14] = findViewById(R.id.createLed_selector15);

		fontBtn = findViewById(R.id.createLed_fontBtn);
		fontBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(CreateLed.this,
						SelectFont.class), REQUEST_SELECT_FONT);
				FlurryAgent.logEvent("Sub00_effect_color");
			}
		});

		switchingEffFrame = findViewById(R.id.createLed_switchingEffFrame);
		switchingEffBtn = findViewById(R.id.createLed_switchingEffsBtn);

		// Tapping the open effect frame closes it and clears the toggle button's selected look;
		// onBackPressed does the same.
		switchingEffFrame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchingEffFrame.setVisibility(View.GONE);
				switchingEffBtn.setSelected(false);
				FlurryAgent.logEvent("Sub00_page_change");
			}
		});
		switchingEffBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The frame was just made visible, so the button always ends up selected here.
				switchingEffFrame.setVisibility(View.VISIBLE);
				switchingEffBtn.setSelected(switchingEffFrame.getVisibility() == View.VISIBLE);
			}
		});

		photoBtn = findViewById(R.id.createLed_photoBtn);
		showingEffBtn = findViewById(R.id.createLed_showingEff1Btn);
		showingEffBtn2 = findViewById(R.id.createLed_showingEff2Btn);
		showingEffBtn3 = findViewById(R.id.createLed_showingEff3Btn);
		borderEffBtn = findViewById(R.id.createLed_borderEff1Btn);
		borderEffBtn2 = findViewById(R.id.createLed_borderEff2Btn);
		borderEffBtn3 = findViewById(R.id.createLed_borderEff3Btn);
		switchingBtn = findViewById(R.id.createLed_switchingEff1Btn);
		// Marks the first switching effect as the default before any Led is applied;
		// adjustControlsToLed later resets all eight.
		switchingBtn.setSelected(true);
		switchingBtn2 = findViewById(R.id.createLed_switchingEff2Btn);
		switchingBtn3 = findViewById(R.id.createLed_switchingEff3Btn);
		switchingBtn4 = findViewById(R.id.createLed_switchingEff4Btn);
		switchingBtn5 = findViewById(R.id.createLed_switchingEff5Btn);
		switchingBtn6 = findViewById(R.id.createLed_switchingEff6Btn);
		switchingBtn7 = findViewById(R.id.createLed_switchingEff7Btn);
		switchingBtn8 = findViewById(R.id.createLed_switchingEff8Btn);

		// messageNum starts at 1, so this hides the four extra fields and the minus button before
		// any Led is loaded, and writes an initial message into the preview.
		onChangeLine();

		// Builds the photo popup in the background, then finishes loading via endLoadHandler
		new Thread() {
			public void run() {
				photoPopupLayout = View.inflate(CreateLed.this,
						R.layout.photo_popup, null);
				setDisplay(photoPopupLayout);
				photoTimeBar = photoPopupLayout
						.findViewById(R.id.photoPopup_photoTime);
				photoTimeBar
						.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {

							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {

							}

							// Only user drags write to the Led, so setProgress from
							// adjustControlsToLed never truncates a loaded photo time.
							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {
								if (fromUser) {
									preview.getLed().setPhotoTime(
											(float) progress / seekBar.getMax());
									preview.onLedChange();
								}
							}
						});
				// The popup is 346 by 196 scaled units. A ColorDrawable background together with
				// outside touch lets a tap outside dismiss it, and the dismiss listener clears the
				// photo button's selected state however the popup closes.
				photoPopup = new PopupWindow(photoPopupLayout, (int) (346 * SCALE_WIDTH),
						(int) (196 * SCALE_HEIGHT));
				photoPopup.setBackgroundDrawable(new ColorDrawable());
				photoPopup.setOutsideTouchable(true);
				photoPopup
						.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								photoBtn.setSelected(false);
							}
						});
				// Tells the main thread that photoPopup and photoTimeBar now exist; code that
				// reads them should run only after this message is handled.
				endLoadHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the main
	 * looper and may touch views. It applies the Led from the launching intent, or the defaults
	 * when there is none, then closes the spinner and focuses the preview.
	 */
	private Handler endLoadHandler = new Handler() {
		public void handleMessage(Message ms) {
			if (getIntent() != null)
				initPreview(getIntent().getParcelableExtra(
						Const.EXTRA_LED));
			loading.dismiss();
			preview.requestFocus();
		}
	};

	/**
	 * A null Led means a fresh screen: the preview's existing Led is reset field by field to start
	 * values instead of being replaced. Either way the preview is redrawn and the controls synced,
	 * so the UI matches the Led.
	 */
	private void initPreview(Led led) {
		if (led != null) {
			preview.setLed(led);
		} else {
			preview.getLed().setTextSize(1f);
			preview.getLed().setTextColor(12);
			preview.getLed().setBackgroundColor(5);
			preview.getLed().setBorderColor(0);
			preview.getLed().setBackgroundTile(0);
			preview.getLed().setBorderEffect(LedView.BORDER_EFFECT_MOVING);
			preview.getLed().setShowingEffect(LedView.EFFECT_NONE);
			preview.getLed().setSwitchingType(LedView.SWITCHING_HORIZONTAL);
			preview.getLed().setSwitchingTime(0.3f);
			preview.getLed().setPhoto(null);
			preview.getLed().setPhotoTime(0.5f);
		}
		preview.onLedChange();
		adjustControlsToLed(preview.getLed());
	}

	private void adjustControlsToLed(Led aLed) {
		// The message is stored as lines that each end in a newline, so split drops the trailing
		// empty entry: two such lines give two entries and a messageNum of 2.
		if (aLed.getMessage() != null) {
			String[] msgs = aLed.getMessage().split("\n");
			messageNum = msgs.length;
			// With more than five lines, the first four go into fields 0 to 3, and the fifth
			// field holds the rest, joined by newlines.
			if (messageNum > Const.maxMessage) {
				messageNum = Const.maxMessage;
				int i;
				for (i = 0; i < 4; i++)
					messageViews[i].setText(msgs[i]);
				String rest = msgs[4];
				for (i = 5; i < msgs.length; i++)
					rest += "\n" + msgs[i];
				messageViews[4].setText(rest);
			} else
				for (int i = 0; i < messageNum; i++)
					messageViews[i].setText(msgs[i]);
		}
		// Turns stored fractions back into bar positions; the int cast truncates, so 0.37 with a
		// max of 100 gives 37.
		textSizeBar.setProgress((int) (aLed.getTextSize() * textSizeBar
				.getMax()));
		// Clears all eight and then selects the one matching the stored type 0 to 7; any other
		// type leaves none selected.
		switchingBtn.setSelected(false);
		switchingBtn2.setSelected(false);
		switchingBtn3.setSelected(false);
		switchingBtn4.setSelected(false);
		switchingBtn5.setSelected(false);
		switchingBtn6.setSelected(false);
		switchingBtn7.setSelected(false);
		switchingBtn8.setSelected(false);
		switch (aLed.getSwitchingType()) {
		case LedView.SWITCHING_LEFT:
			switchingBtn.setSelected(true);
			break;
		case LedView.SWITCHING_RIGHT:
			switchingBtn2.setSelected(true);
			break;
		case LedView.SWITCHING_HORIZONTAL:
			switchingBtn3.setSelected(true);
			break;
		case LedView.SWITCHING_VERTICAL:
			switchingBtn4.setSelected(true);
			break;
		case LedView.SWITCHING_PAGE_LEFT:
			switchingBtn5.setSelected(true);
			break;
		case LedView.SWITCHING_PAGE_RIGHT:
			switchingBtn6.setSelected(true);
			break;
		case LedView.SWITCHING_PAGE_UP:
			switchingBtn7.setSelected(true);
			break;
		case LedView.SWITCHING_PAGE_DOWN:
			switchingBtn8.setSelected(true);
			break;
		}
		// Showing effect 0 means no effect, so no case selects a button for it.
		showingEffBtn.setSelected(false);
		showingEffBtn2.setSelected(false);
		showingEffBtn3.setSelected(false);
		switch (aLed.getShowingEffect()) {
		case LedView.EFFECT_RAINBOW:
			showingEffBtn.setSelected(true);
			break;
		case LedView.EFFECT_INVERSE:
			showingEffBtn2.setSelected(true);
			break;
		case LedView.EFFECT_STROBE:
			showingEffBtn3.setSelected(true);
			break;
		}
		// Border effects 0 to 2 map to the three buttons in order.
		borderEffBtn.setSelected(false);
		borderEffBtn2.setSelected(false);
		borderEffBtn3.setSelected(false);
		switch (aLed.getBorderEffect()) {
		case LedView.BORDER_EFFECT_NONE:
			borderEffBtn.setSelected(true);
			break;
		case LedView.BORDER_EFFECT_STOP:
			borderEffBtn2.setSelected(true);
			break;
		case LedView.BORDER_EFFECT_MOVING:
			borderEffBtn3.setSelected(true);
			break;
		}
		timeBar.setProgress((int) (aLed.getSwitchingTime() * timeBar.getMax()));
		photoTimeBar.setProgress((int) (aLed.getPhotoTime() * photoTimeBar.getMax()));
		// Copies the four palette choices so each subframe remembers its own selection, then
		// highlights the one for the subframe in view.
		selectedChild[0] = aLed.getTextColor();
		selectedChild[1] = aLed.getBackgroundColor();
		selectedChild[2] = aLed.getBorderColor();
		selectedChild[3] = aLed.getBackgroundTile();
		changeSelectedState(selectedChild[currentSubframe]);
		// Reapplies line visibility for the loaded count. This also rebuilds msg from the fields
		// and writes it back to the Led, and it may change the switching type when more than one
		// line is shown.
		onChangeLine();
	}

	/**
	 * Bound from the layout to the plus and minus buttons; messageNum is clamped to 1..5 even
	 * though onChangeLine also hides each button at its limit.
	 */
	public void onClickChangeLine(View v) {
		switch (v.getId()) {
		case R.id.createLed_insertLine:
			if (messageNum != Const.maxMessage)
				messageNum++;
			break;
		case R.id.createLed_removeLine:
			if (messageNum != 1)
				messageNum--;
			break;
		}
		onChangeLine();
	}

	/**
	 * Every visible field except the last moves focus to the next with an IME Next action, and the
	 * last finishes with Done; restartInput makes the keyboard pick up the changed action.
	 */
	private void onChangeLine() {
		for (int i = 0; i < messageViews.length; i++) {
			if (i == messageNum - 1) {
				messageViews[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
				messageViews[i].setNextFocusDownId(-1);
			} else if (i < messageNum - 1) {
				messageViews[i].setImeOptions(EditorInfo.IME_ACTION_NEXT);
				messageViews[i]
						.setNextFocusDownId(messageViews[i + 1].getId());
			}
			if (i < messageNum)
				messageViews[i].setVisibility(View.VISIBLE);
			else
				messageViews[i].setVisibility(View.GONE);
			imm.restartInput(messageViews[i]);
		}
		// Switching types 0 and 1 are allowed only with a single line. With more lines, a
		// selection of either is replaced by the fifth button (type 4), and both buttons are
		// disabled.
		if (messageNum == 1) {
			switchingBtn.setEnabled(true);
			switchingBtn2.setEnabled(true);
		} else {
			if (switchingBtn.isSelected() || switchingBtn2.isSelected())
				onClickSwitchingEffect(switchingBtn5);
			switchingBtn.setEnabled(false);
			switchingBtn2.setEnabled(false);
		}
		// Hides minus at one line and plus at five, so the buttons show only the moves the clamp
		// allows.
		if (messageNum == 1)
			lineMinusBtn.setVisibility(View.GONE);
		else
			lineMinusBtn.setVisibility(View.VISIBLE);
		if (messageNum == Const.maxMessage)
			linePlusBtn.setVisibility(View.GONE);
		else
			linePlusBtn.setVisibility(View.VISIBLE);
		processMessageContainer();
	};

	/**
	 * Joins the first messageNum fields with a newline after each. An empty field contributes a
	 * single space so that its line survives a later split on newlines: fields A and empty give A,
	 * newline, space, newline, which reloads as two lines.
	 */
	private void processMessageContainer(){
		msg = "";
		for (int i = 0; i < messageNum; i++) {
			if (messageViews[i].getText().length() == 0){
				msg += " \n";
			}
			else{
				msg += messageViews[i].getText().toString() + Const.endLine;
			}
		}
		preview.getLed().setMessage(msg);
		preview.onLedChange();
	}
	/**
	 * Shared by all five fields; any edit rebuilds the message from every visible field, not only
	 * the changed one.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			processMessageContainer();
		}
	};

	/**
	 * Bound from the layout to the left tab buttons, and exactly one is marked selected. The four
	 * palette tabs show the grid and switch to subframes 0 to 3, while the effect tab shows the
	 * effect frame and hides the lock overlay.
	 */
	public void onClickTabMenu(View v) {
		for (int i = 0; i < leftBtns.getChildCount(); i++)
			leftBtns.getChildAt(i).setSelected(false);
		v.setSelected(true);
		switch (v.getId()) {
		case R.id.createLed_textColorBtn:
			effectFrame.setVisibility(View.GONE);
			subGrid.setVisibility(View.VISIBLE);
			changeSelector(0, false);
			FlurryAgent.logEvent("sub00_font_color");
			break;
		case R.id.createLed_bgColorBtn:
			effectFrame.setVisibility(View.GONE);
			subGrid.setVisibility(View.VISIBLE);
			changeSelector(1, false);
			FlurryAgent.logEvent("sub00_back_color");
			break;
		case R.id.createLed_borderColorBtn:
			effectFrame.setVisibility(View.GONE);
			subGrid.setVisibility(View.VISIBLE);
			changeSelector(2, false);
			FlurryAgent.logEvent("Sub00_bord_color");
			break;
		case R.id.createLed_bgShapeBtn:
			effectFrame.setVisibility(View.GONE);
			subGrid.setVisibility(View.VISIBLE);
			changeSelector(3, false);
			FlurryAgent.logEvent("Sub00_shape_color");
			break;

		case R.id.createLed_effectBtn:
			effectFrame.setVisibility(View.VISIBLE);
			subGrid.setVisibility(View.GONE);
			subFrameLock.setVisibility(View.GONE);
			FlurryAgent.logEvent("Sub00_effect_color");
			break;
		}
	}

	/**
	 * Back and next both flip the current subframe's page, since there are only two pages. Setting
	 * togglePage forces changeSelector to reload even though the subframe has not changed.
	 */
	public void subMove(View v) {
		switch (v.getId()) {
		case R.id.createLed_sub_back:
		case R.id.createLed_sub_next:
			Log.v("led3","back,next");
			changeSelector(currentSubframe, true);
			break;
		}
	}

	/**
	 * Loads the 15 images for a subframe's current page. It does nothing for the subframe already
	 * shown unless togglePage is set, which also toggles that subframe's page first.
	 */
	private void changeSelector(int newSubframe, boolean togglePage) {
		if (newSubframe != currentSubframe || togglePage) {
			Log.v("led3","currentPage[currentSubframe] : "+ currentPage[currentSubframe]);
			Log.v("led3","currentSubframe : " + currentSubframe);
			// each subframe has two pages of 15 selectors; toggle between them
			if(togglePage)
			currentPage[currentSubframe] = (currentPage[currentSubframe] == 0 ? 1
					: 0);

			// Page 1 of each subframe shows the lock overlay until the preference under
			// Const.PREKEY_DDONG for that subframe is true. prefs is read in onResume, so this
			// must not run before then.
			if (currentPage[newSubframe] == 1
					&& !prefs
					.getBoolean(Const.PREKEY_DDONG[newSubframe], false))
				subFrameLock.setVisibility(View.VISIBLE);
			else
				subFrameLock.setVisibility(View.GONE);

			// Subframes 0 and 1 share row 0 of Const.selectorRes, and subframes 2 and 3 use rows 1
			// and 2. Within a row, button i on page p uses entry 15 times p plus i, so button 3 on
			// page 1 takes entry 18.
			int index = 0;
			if (newSubframe == 0 || newSubframe == 1)
				index = 0;
			else
				index = newSubframe - 1;
			for (int i = 0; i < selectors.length; i++) {
				// Detaches the old drawable's callback before dropping it so it no longer refers
				// to the button.
				if (selectorDrawable[i] != null)
					selectorDrawable[i].setCallback(null);
				selectorDrawable[i] = getResources().getDrawable(
						Const.selectorRes[index][15
						                         * (currentPage[newSubframe])
						                         + i]);
				selectors[i].setImageDrawable(selectorDrawable[i]);
			}
			// Updated before changeSelectedState, which indexes its arrays by currentSubframe.
			currentSubframe = newSubframe;
			changeSelectedState(selectedChild[newSubframe]);
		}
	}

	/**
	 * Stores the choice for the current subframe and highlights its button only if it is on the
	 * page shown. Page 0 covers 0 to 14 and page 1 covers 15 to 29, so item 18 highlights button 3
	 * on page 1 and nothing on page 0.
	 */
	private void changeSelectedState(int selected) {
		selectedChild[currentSubframe] = selected;
		for (int i = 0; i < selectors.length; i++)
			selectors[i].setSelected(false);
		if (currentPage[currentSubframe] == 0
				&& selectedChild[currentSubframe] >= 0
				&& selectedChild[currentSubframe] < 15)
			selectors[selectedChild[currentSubframe]].setSelected(true);
		else if (currentPage[currentSubframe] == 1
				&& selectedChild[currentSubframe] >= 15
				&& selectedChild[currentSubframe] < 30)
			selectors[selectedChild[currentSubframe] - 15].setSelected(true);
	}

	/**
	 * Turns a button position 0 to 14 into an item number 0 to 29 by adding 15 on page 1. On a
	 * locked page 1 it opens the Purchase screen and leaves the Led field unchanged; otherwise the
	 * item goes into the Led field for the current subframe.
	 */
	private void onClickSelector(int index) {
		if (currentPage[currentSubframe] == 1)
			index += 15;
		switch (currentSubframe) {
		case 0:
			if (currentPage[currentSubframe] == 1
					&& !prefs.getBoolean(Const.PREKEY_DDONG[0], false)) {
				startActivity(new Intent(this, Purchase.class));
				FlurryAgent.logEvent("sub00_coin_lock");
			}
			else{
				preview.getLed().setTextColor(index);
			}
			break;
		case 1:
			if (currentPage[currentSubframe] == 1
					&& !prefs.getBoolean(Const.PREKEY_DDONG[1], false)) {
				startActivity(new Intent(this, Purchase.class));
				FlurryAgent.logEvent("sub00_coin_lock");
			}
			else{
				preview.getLed().setBackgroundColor(index);
			}
			break;
		case 2:
			if (currentPage[currentSubframe] == 1
					&& !prefs.getBoolean(Const.PREKEY_DDONG[2], false)) {
				startActivity(new Intent(this, Purchase.class));
				FlurryAgent.logEvent("sub00_coin_lock");
			}
			else{
				preview.getLed().setBorderColor(index);
			}
			break;
		case 3:
			if (currentPage[currentSubframe] == 1
					&& !prefs.getBoolean(Const.PREKEY_DDONG[3], false)) {
				startActivity(new Intent(this, Purchase.class));
				FlurryAgent.logEvent("sub00_coin_lock");
			}
			else{
				preview.getLed().setBackgroundTile(index);
			}
			break;
		}
		changeSelectedState(index);
		preview.onLedChange();
	}

	public void onClickOpt(View v) {
		switch (v.getId()) {
		// The viewer receives the current Led in the intent and may send one back under
		// REQUEST_SHOWING.
		case R.id.createLed_show:
			Intent itt = new Intent(this, LedViewer.class);
			itt.putExtra(Const.EXTRA_LED,
					preview.getLed());
			startActivityForResult(itt, REQUEST_SHOWING);
			FlurryAgent.logEvent("Sub00_view");
			break;

		case R.id.createLed_save:
			showDialog(DIALOG_CONFIRM_SAVE);
			FlurryAgent.logEvent("Sub00_save");
			break;

		case R.id.createLed_load:
			// A new spinner replaces the field's reference; onPause dismisses it when the list
			// screen covers this one.
			loading = new ProgressDialog(this);
			loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loading.setMessage(getString(R.string.progress));
			loading.show();
			itt = new Intent(CreateLed.this, ListLedLand.class);
			itt.putExtra(ListLed.EXTRA_IS_POPUP, true);
			startActivityForResult(itt, REQUEST_LED_LIST);
			FlurryAgent.logEvent("Sub00_load");
			break;

		case R.id.createLed_photoBtn:
			// Toggles the popup. photoPopup is null until the setup thread has run, so this
			// expects loading to have finished.
			if (!photoPopup.isShowing()) {
				photoBtn.setSelected(true);
				// Placed 445 by 161 scaled units from the top left of the window's decor view,
				// since NO_GRAVITY applies no alignment.
				photoPopup.showAtLocation(getWindow().getDecorView(),
						Gravity.NO_GRAVITY, (int) (445 * SCALE_WIDTH),
						(int) (161 * SCALE_HEIGHT));
			} else
				photoPopup.dismiss();
			FlurryAgent.logEvent("Sub00_pic");
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder adb = new AlertDialog.Builder(this);

		switch (id) {
		case DIALOG_CONFIRM_SAVE:
			adb.setMessage(R.string.confirmSave);
			adb.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							LedDbHelper dbh = new LedDbHelper(getBaseContext());
							SQLiteDatabase db = dbh.getWritableDatabase();
							LedDbHelper.writeLED(db, preview
									.getLed());
							dbh.close();
							db.close();
							Toast.makeText(CreateLed.this, R.string.ledSaved,
									Toast.LENGTH_SHORT).show();
						}
					});
			adb.setNegativeButton(android.R.string.no, null);
			dialog = adb.create();
			break;

		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handled results that need nothing more return early; photo results, unknown codes and
		// cancelled requests fall through to super.
		switch (requestCode) {
		case REQUEST_SELECT_FONT:
			if (resultCode == RESULT_OK) {
				preview.getLed().setTypeface(
						data.getStringExtra(SelectFont.EXTRA_FONT));
				preview.onLedChange();
				return;
			}
			break;

		case REQUEST_PHOTO:
		case REQUEST_PHOTO_EDIT:
			if (resultCode == RESULT_OK) {
				// A picker result carries a URI, which is stored as a string. A crop result may
				// instead return a bitmap under data, which is written as JPEG at quality 100 to a
				// private file whose file URI becomes the photo. The file name is fixed, so each
				// new bitmap overwrites the last.
				if (data.getData() != null) {
					preview.getLed().setPhoto(data.getData().toString());
				} else if (data.getExtras().getParcelable("data") != null) {
					Bitmap bitmap = data.getExtras().getParcelable(
							"data");
					try (FileOutputStream out = openFileOutput(
							Const.photoFileName, MODE_PRIVATE)) {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					} catch (IOException e) {
						e.printStackTrace();
					}
					preview.getLed()
							.setPhoto(
									Uri.fromFile(
											new File(getFilesDir(),
													Const.photoFileName))
											.toString());
				}
				preview.onLedChange();
			}
			break;
		case REQUEST_LED_LIST:
			if (resultCode == RESULT_OK) {
				// A Led chosen from the list replaces the preview's Led, and the controls are
				// synced to it.
				preview.setLed(data
						.getParcelableExtra(Const.EXTRA_LED));
				adjustControlsToLed(preview.getLed());
				return;
			}
			break;
		case REQUEST_SHOWING:
			if (resultCode == RESULT_OK) {
				preview.setLed(data
						.getParcelableExtra(Const.EXTRA_LED));
				preview.onLedChange();
				adjustControlsToLed(preview.getLed());
				return;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Bound from the layout to the popup's buttons. Select opens a chooser for any image and
	 * returns under REQUEST_PHOTO, while edit needs an existing photo and returns under
	 * REQUEST_PHOTO_EDIT.
	 */
	public void onClickPhotoPopup(View v) {
		Intent itt2;
		switch (v.getId()) {
		case R.id.photoPopup_select:
			Intent itt = new Intent(Intent.ACTION_GET_CONTENT);
			itt.setType("image/*");
			startActivityForResult(
					Intent.createChooser(itt, getString(R.string.chooserMessage)),
					REQUEST_PHOTO);
			break;

		case R.id.photoPopup_edit:
			if (preview.getLed().getPhoto() != null) {
				try {
					// First tries a crop action that asks for scaled bitmap data back; if no
					// activity is found, it falls back to a plain edit intent on the same URI.
					itt2 = new Intent("com.android.camera.action.CROP");
					itt2.setDataAndType(Uri.parse(preview.getLed().getPhoto()),
							"image/*");
					itt2.putExtra("scale", true);
					itt2.putExtra("return-data", true);
					// A chooser is always found, so the check is on the crop action itself.
					if (itt2.resolveActivity(getPackageManager()) == null)
						throw new ActivityNotFoundException();
					startActivityForResult(Intent.createChooser(itt2, getString(
							R.string.chooserMessage)), REQUEST_PHOTO_EDIT);
				} catch (ActivityNotFoundException e) {
					itt2 = new Intent(Intent.ACTION_EDIT);
					itt2.setData(Uri.parse(preview.getLed().getPhoto()));
					startActivityForResult(Intent.createChooser(itt2, getString(
							R.string.chooserMessage)), REQUEST_PHOTO_EDIT);
				}
			} else {
				showToast(R.string.noPhoto);
			}
			break;

		case R.id.photoPopup_remove:
			// Clearing the photo only drops the reference; the preview is redrawn without it.
			preview.getLed().setPhoto(null);
			preview.onLedChange();
			break;
		case R.id.photoPopup_ok:
			photoPopup.dismiss();
			break;
		}
	}

	/**
	 * Works as a toggle. Tapping the selected button clears it and sets effect 0; otherwise the
	 * three buttons are cleared and effect 1, 2 or 3 is set to match the one tapped.
	 */
	public void onClickShowingEffect(View v) {
		if (v.isSelected()) {
			v.setSelected(false);
			preview.getLed().setShowingEffect(LedView.EFFECT_NONE);
			preview.onLedChange();
		} else {
			showingEffBtn.setSelected(false);
			showingEffBtn2.setSelected(false);
			showingEffBtn3.setSelected(false);
			switch (v.getId()) {
			case R.id.createLed_showingEff1Btn:
				showingEffBtn.setSelected(true);
				preview.getLed().setShowingEffect(LedView.EFFECT_RAINBOW);
				break;
			case R.id.createLed_showingEff2Btn:
				showingEffBtn2.setSelected(true);
				preview.getLed().setShowingEffect(LedView.EFFECT_INVERSE);
				break;
			case R.id.createLed_showingEff3Btn:
				showingEffBtn3.setSelected(true);
				preview.getLed().setShowingEffect(LedView.EFFECT_STROBE);
				break;
			}
			preview.onLedChange();
		}
	}

	/**
	 * Unlike the showing effect, one border effect always stays selected; the three buttons map to
	 * values 0, 1 and 2.
	 */
	public void onClickBorderEffect(View v) {
		borderEffBtn.setSelected(false);
		borderEffBtn2.setSelected(false);
		borderEffBtn3.setSelected(false);
		switch (v.getId()) {
		case R.id.createLed_borderEff1Btn:
			borderEffBtn.setSelected(true);
			preview.getLed().setBorderEffect(LedView.BORDER_EFFECT_NONE);
			break;
		case R.id.createLed_borderEff2Btn:
			borderEffBtn2.setSelected(true);
			preview.getLed().setBorderEffect(LedView.BORDER_EFFECT_STOP);
			break;
		case R.id.createLed_borderEff3Btn:
			borderEffBtn3.setSelected(true);
			preview.getLed().setBorderEffect(LedView.BORDER_EFFECT_MOVING);
			break;
		}
		preview.onLedChange();
	}

	/**
	 * Also called directly by onChangeLine with the fifth button. It maps the eight buttons to
	 * switching types 0 to 7 and keeps exactly one selected.
	 */
	public void onClickSwitchingEffect(View v) {
		switchingBtn.setSelected(false);
		switchingBtn2.setSelected(false);
		switchingBtn3.setSelected(false);
		switchingBtn4.setSelected(false);
		switchingBtn5.setSelected(false);
		switchingBtn6.setSelected(false);
		switchingBtn7.setSelected(false);
		switchingBtn8.setSelected(false);
		switch (v.getId()) {
		case R.id.createLed_switchingEff1Btn:
			preview.getLed().setSwitchingType(LedView.SWITCHING_LEFT);
			switchingBtn.setSelected(true);
			break;
		case R.id.createLed_switchingEff2Btn:
			preview.getLed().setSwitchingType(LedView.SWITCHING_RIGHT);
			switchingBtn2.setSelected(true);
			break;
		case R.id.createLed_switchingEff3Btn:
			preview.getLed().setSwitchingType(LedView.SWITCHING_HORIZONTAL);
			switchingBtn3.setSelected(true);
			break;
		case R.id.createLed_switchingEff4Btn:
			preview.getLed().setSwitchingType(LedView.SWITCHING_VERTICAL);
			switchingBtn4.setSelected(true);
			break;
		case R.id.createLed_switchingEff5Btn:
			preview.getLed().setSwitchingType(LedView.SWITCHING_PAGE_LEFT);
			switchingBtn5.setSelected(true);
			break;
		case R.id.createLed_switchingEff6Btn:
			preview.getLed().setSwitchingType(LedView.SWITCHING_PAGE_RIGHT);
			switchingBtn6.setSelected(true);
			break;
		case R.id.createLed_switchingEff7Btn:
			preview.getLed().setSwitchingType(LedView.SWITCHING_PAGE_UP);
			switchingBtn7.setSelected(true);
			break;
		case R.id.createLed_switchingEff8Btn:
			preview.getLed().setSwitchingType(LedView.SWITCHING_PAGE_DOWN);
			switchingBtn8.setSelected(true);
			break;
		}
		preview.onLedChange();
	}

	/**
	 * Layout click handler that maps each of the 15 button ids to its position and passes it to
	 * the private overload.
	 */
	public void onClickSelector(View v) {
		switch (v.getId()) {
		case R.id.createLed_selector01:
			onClickSelector(0);
			break;
		case R.id.createLed_selector02:
			onClickSelector(1);
			break;
		case R.id.createLed_selector03:
			onClickSelector(2);
			break;
		case R.id.createLed_selector04:
			onClickSelector(3);
			break;
		case R.id.createLed_selector05:
			onClickSelector(4);
			break;
		case R.id.createLed_selector06:
			onClickSelector(5);
			break;
		case R.id.createLed_selector07:
			onClickSelector(6);
			break;
		case R.id.createLed_selector08:
			onClickSelector(7);
			break;
		case R.id.createLed_selector09:
			onClickSelector(8);
			break;
		case R.id.createLed_selector10:
			onClickSelector(9);
			break;
		case R.id.createLed_selector11:
			onClickSelector(10);
			break;
		case R.id.createLed_selector12:
			onClickSelector(11);
			break;
		case R.id.createLed_selector13:
			onClickSelector(12);
			break;
		case R.id.createLed_selector14:
			onClickSelector(13);
			break;
		case R.id.createLed_selector15:
			onClickSelector(14);
			break;
		}
	}

	/**
	 * Fills parent with len clickable images whose states use drawables looked up by name at run
	 * time. For name x and index 0, the normal image is x01 and the pressed and selected images
	 * are both x01_press, so both names must exist for every index.
	 */
	protected void addChildImageViews(ViewGroup parent, String name, int len) {
		for (int i = 0; i < len; i++) {
			ImageView image = new ImageView(this);
			image.setLayoutParams(new TableRow.LayoutParams((int) (51 * SCALE_WIDTH),
					(int) (51 * SCALE_HEIGHT)));
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setClickable(true);
			image.setPadding((int) (2 * SCALE_WIDTH), (int) (2 * SCALE_HEIGHT),
					(int) (2 * SCALE_WIDTH), (int) (2 * SCALE_HEIGHT));

			StateListDrawable sld = new StateListDrawable();
			// A negative attribute means the state is absent, so this entry applies only when the
			// image is neither pressed nor selected.
			sld.addState(
					new int[] { -android.R.attr.state_pressed,
							-android.R.attr.state_selected },
							getResources().getDrawable(
									getResources().getIdentifier(
											String.format(name + "%02d", i + 1),
											"drawable", getPackageName())));
			sld.addState(
					new int[] { android.R.attr.state_pressed },
					getResources().getDrawable(
							getResources().getIdentifier(
									String.format(name + "%02d_press", i + 1),
									"drawable", getPackageName())));
			sld.addState(
					new int[] { android.R.attr.state_selected },
					getResources().getDrawable(
							getResources().getIdentifier(
									String.format(name + "%02d_press", i + 1),
									"drawable", getPackageName())));
			image.setImageDrawable(sld);
			parent.addView(image);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open effect frame and leaves the screen only when nothing is open.
		if (switchingEffFrame.getVisibility() == View.VISIBLE) {
			switchingEffFrame.setVisibility(View.GONE);
			switchingEffBtn.setSelected(switchingEffFrame.getVisibility() == View.VISIBLE);
		} else
			super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume, so preference changes made while another screen was in front are
		// seen when returning.
		prefs = getSharedPreferences(Const.PREFERENCE_NAME, 0);
		preview.resume();
	}

	@Override
	protected void onPause() {
		// Pauses the preview before the activity pauses, and closes any spinner still showing,
		// such as the one opened for the load button.
		preview.pause();
		super.onPause();
		loading.dismiss();
	}
}
