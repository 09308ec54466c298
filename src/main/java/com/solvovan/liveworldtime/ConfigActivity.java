/*
 * Loads the clock's display settings (five colours, font, skin theme, 12/24h mode, a second time
 * zone and a seconds switch) from the default SharedPreferences into fields, lets the user change
 * them through colour pickers, alert dialogs and a time-zone spinner, and writes them back under
 * the same keys. In onCreate the views and typefaces must exist before getUserSettings runs,
 * because it paints the previews, sets the switch and fills itemsAmPm, which the 24h button label
 * reads right after. Every change clears mIsSaved, so onBackPressed asks before leaving.
 * SaveAndExit stores the fields, returns RESULT_OK with the launching Intent plus a "result"
 * extra, and finishes.
 */
package com.solvovan.liveworldtime;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

public class ConfigActivity extends AppCompatActivity {

	/**
	 * Static, so it is filled once per process with every available zone ID, in the same order as
	 * the spinner's adapter, which lets a spinner position index it directly.
	 */
	private static final List<String> ZoneItems = new ArrayList<>();
	/**
	 * Filled once from R.array.werte24h; itemsAmPm is its array form, used both as the dialog's
	 * choices and as the button label, indexed by mText24h.
	 */
	private static final List<String> AmPmItems = new ArrayList<>();
	private static CharSequence[] itemsAmPm;
	private SharedPreferences mSharedPrefs;
	private ImageView mIvBackColor;
	private ImageView mIvTextColor;
	private ImageView mIvTextColorSmall;
	private ImageView mIvTextColorDate;
	private ImageView mIvBorderColor;
	private ImageView mIvSkin;
	/**
	 * ARGB colour ints; on load a value of 0 means the key was missing and is replaced by a
	 * resource colour.
	 */
	private int mBackColor;
	private int mTextColor;
	private int mTextColorSmall;
	private int mTextColorDate;
	private int mBorderColor;
	private Button mButton24h;
	/**
	 * Always one of the five typefaces below, chosen by mFont (1 to 5 map to TEXT_TYPEFACE_1 to
	 * TEXT_TYPEFACE_5); it styles the font preview text.
	 */
	private Typeface TEXT_TYPEFACE_SEL;
	private Typeface TEXT_TYPEFACE_1;
	private Typeface TEXT_TYPEFACE_2;
	private Typeface TEXT_TYPEFACE_3;
	private Typeface TEXT_TYPEFACE_4;
	private Typeface TEXT_TYPEFACE_5;
	private TextView mTvFonts;
	/**
	 * Skin number from 1 to 4, each with its own preview drawable.
	 */
	private int mAktTheme;
	private int mText24h;
	/**
	 * Time zone ID of the second city; an empty string is replaced by the device's zone in
	 * selectSecondCityZone.
	 */
	private String mCitySecond;
	private SwitchCompat mShowSecond;
	/**
	 * Starts true and is cleared by any button click, switch toggle or new zone; onBackPressed
	 * reads it.
	 */
	private boolean mIsSaved = true;
	/**
	 * Holds the radio choice while the 24h dialog is open; mText24h only changes on OK.
	 */
	private int selectedText24h;
	private Spinner spinnerAvailableID;
	private int mFont;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);

		// All settings live in the app's default preferences under the pref* keys used in
		// getUserSettings and saveUserSettings.
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// Created before getUserSettings, which copies one of them into TEXT_TYPEFACE_SEL
		// according to the stored font number.
		TEXT_TYPEFACE_1 = Typeface.createFromAsset(getAssets(), "fonts/lcd.ttf");
		TEXT_TYPEFACE_2 = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
		TEXT_TYPEFACE_3 = Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
		TEXT_TYPEFACE_4 = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		TEXT_TYPEFACE_5 = Typeface.createFromAsset(getAssets(), "fonts/aladin.ttf");

		// These views are needed by getUserSettings, which sets their colours, the skin image and
		// the switch state.
		mIvBackColor = findViewById(R.id.iv_back_color);
		mIvTextColor = findViewById(R.id.iv_text_color);
		mIvTextColorSmall = findViewById(R.id.iv_text_color_small);
		mIvTextColorDate = findViewById(R.id.iv_text_color_date);
		mIvBorderColor = findViewById(R.id.iv_color_border);
		mIvSkin = findViewById(R.id.iv_skin);
		mShowSecond = findViewById(R.id.switch_seconds);

		// Also builds itemsAmPm on the first run, so the label on the next lines can index it.
		getUserSettings();

		mButton24h = findViewById(R.id.btn_text_24h_info);
		mButton24h.setText(itemsAmPm[mText24h]);

		Button defaultBtn = findViewById(R.id.btn_default);
		Button btnBackColor = findViewById(R.id.btn_back_color);
		Button btnTextColor = findViewById(R.id.btn_text_color);
		Button btnTextColorSmall = findViewById(R.id.btn_text_color_small);
		Button btnTextColorDate = findViewById(R.id.btn_text_color_date);
		Button btnBorderColor = findViewById(R.id.btn_border_color);
		Button btnFonts = findViewById(R.id.btn_fonts);
		Button btnOk = findViewById(R.id.btn_ok);
		Button btnSkin = findViewById(R.id.btn_skin);

		mTvFonts = findViewById(R.id.tv_fonts);
		mTvFonts.setTypeface(TEXT_TYPEFACE_SEL);

		spinnerAvailableID = findViewById(R.id.availableID);
		// Same source and order as ZoneItems, so adapter positions and list indexes agree.
		String[] idArray = java.util.TimeZone.getAvailableIDs();

		ArrayAdapter<String> ZoneAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, idArray);
		ZoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAvailableID.setAdapter(ZoneAdapter);

		// Runs after the adapter is set, so the selection has items to point at, and before the
		// listener is attached.
		selectSecondCityZone();

		spinnerAvailableID .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// selectSecondCityZone first moves the selection back to the stored zone. The next
				// line then restores the user's pick, and only after that is mCitySecond updated
				// from the same position. A zone other than the current one marks the settings as
				// unsaved.
				selectSecondCityZone();
				spinnerAvailableID.setSelection(position);
				// The comparison must come before the assignment below, or the new zone would
				// always equal mCitySecond.
				if (!ZoneItems.get(position).equals(mCitySecond)) mIsSaved = false;
				mCitySecond=ZoneItems.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// One listener serves every button: it clears mIsSaved first, then dispatches on the view
		// id, so even OK marks the settings unsaved just before saving them.
		View.OnClickListener ls = v -> {

			mIsSaved = false;
			int id = v.getId();
			// Resets only the five colours and their previews; font, skin, 24h mode, zone and the
			// seconds switch keep their values.
			if (id == R.id.btn_default) {
				mBackColor = ContextCompat.getColor(this, R.color.back_color1);
				mBorderColor = ContextCompat.getColor(this, R.color.colorBorder);
				mTextColor = ContextCompat.getColor(this, R.color.text_color);
				mTextColorSmall = ContextCompat.getColor(this, R.color.text_color);
				mTextColorDate = ContextCompat.getColor(this, R.color.text_color);
				mIvBorderColor.setBackgroundColor(mBorderColor);
				mIvBackColor.setBackgroundColor(mBackColor);
				mIvTextColor.setBackgroundColor(mTextColor);
				mIvTextColorSmall.setBackgroundColor(mTextColorSmall);
				mIvTextColorDate.setBackgroundColor(mTextColorSmall);
			}
			if (id == R.id.btn_back_color) {
				showBackColorPicker();
			}
			if (id == R.id.btn_text_color) {
				showTextColorPicker();
			}
			if (id == R.id.btn_text_color_small) {
				showTextSmallColorPicker();
			}
			if (id == R.id.btn_text_color_date) {
				showTextDateColorPicker();
			}
			if (id == R.id.btn_border_color) {
				showBorderColorPicker();
			}
			if (id == R.id.btn_fonts) {
				showAlertFonts();
			}
			if (id == R.id.btn_skin) {
				showAlertSkin();
			}
			if (id == R.id.btn_text_24h_info) {
				// Refreshes the label from the current mode before the dialog opens.
				mButton24h.setText(itemsAmPm[mText24h]);
				showAlert24h();
			}
			if (id == R.id.btn_ok) {
				SaveAndExit();
			}

		};

		mShowSecond.setOnCheckedChangeListener((buttonView, isChecked) -> mIsSaved = false);
		mButton24h.setOnClickListener(ls);
		defaultBtn.setOnClickListener(ls);
		btnBackColor.setOnClickListener(ls);
		btnTextColor.setOnClickListener(ls);
		btnTextColorSmall.setOnClickListener(ls);
		btnTextColorDate.setOnClickListener(ls);
		btnBorderColor.setOnClickListener(ls);
		btnFonts.setOnClickListener(ls);
		btnOk.setOnClickListener(ls);
		btnSkin.setOnClickListener(ls);
	}

	@Override
	public void onBackPressed() {
		// With unsaved changes the user is asked whether to save; otherwise the activity closes
		// normally.
		if(!mIsSaved){
			showAlertNotSaved();
		}else {
			super.onBackPressed();
		}
	}

	/**
	 * Fills an empty mCitySecond with the zone of the default Calendar, fills ZoneItems on the
	 * first call, then moves the spinner to the stored zone's index. For example, with no stored
	 * city on a device set to "Europe/Paris", mCitySecond becomes "Europe/Paris" and the spinner
	 * jumps to that ID's position.
	 */
	private void selectSecondCityZone() {
		Calendar cal = Calendar.getInstance();
		String[] idArray = java.util.TimeZone.getAvailableIDs();
		if (mCitySecond.equals("")) {
			mCitySecond = cal.getTimeZone().getID();
		}
		if (ZoneItems.size() == 0) {
			Collections.addAll(ZoneItems, idArray);
		}
		int intzoneseconds = ZoneItems.indexOf(mCitySecond);
		spinnerAvailableID.setSelection(intzoneseconds);
	}

	/**
	 * Shows a dialog without buttons; tapping one of the four images sets mAktTheme to 1 to 4,
	 * swaps the preview image, shows a toast and closes the dialog.
	 */
	private void showAlertSkin() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_skin, null);
		ImageButton btn1 = view.findViewById(R.id.imgbtn_theme1);
		ImageButton btn2 = view.findViewById(R.id.imgbtn_theme2);
		ImageButton btn3 = view.findViewById(R.id.imgbtn_theme3);
		ImageButton btn4 = view.findViewById(R.id.imgbtn_theme4);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setView(view);
		AlertDialog dialog = alert.show();
		View.OnClickListener ls = v -> {
			int id = v.getId();
			if (id == R.id.imgbtn_theme1) {
				mAktTheme = 1;
				mIvSkin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.preview_standart));
			}
			if (id == R.id.imgbtn_theme2) {
				mAktTheme = 2;
				mIvSkin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.preview_small));
			}
			if (id == R.id.imgbtn_theme3) {
				mAktTheme = 3;
				mIvSkin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.preview_standart_invisible));
			}
			if (id == R.id.imgbtn_theme4) {
				mAktTheme = 4;
				mIvSkin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.preview_small_invisible));
			}
			// The toast shows the skin number, not its name.
			Toast.makeText(getApplicationContext(), "Theme is: " + mAktTheme, Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		};
		btn1.setOnClickListener(ls);
		btn2.setOnClickListener(ls);
		btn3.setOnClickListener(ls);
		btn4.setOnClickListener(ls);
	}

	/**
	 * Each radio button is drawn in the typeface it stands for, and the current font is
	 * pre-checked. A new choice takes effect at once in mFont and the preview, so Cancel closes
	 * the dialog without undoing it.
	 */
	private void showAlertFonts() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_fonts, null);
		RadioGroup rg1 = view.findViewById(R.id.radio_group1);
		RadioButton rb1 = view.findViewById(R.id.radio_font1);
		RadioButton rb2 = view.findViewById(R.id.radio_font2);
		RadioButton rb3 = view.findViewById(R.id.radio_font3);
		RadioButton rb4 = view.findViewById(R.id.radio_font4);
		RadioButton rb5 = view.findViewById(R.id.radio_font5);

		rb1.setTypeface(TEXT_TYPEFACE_1);
		rb2.setTypeface(TEXT_TYPEFACE_2);
		rb3.setTypeface(TEXT_TYPEFACE_3);
		rb4.setTypeface(TEXT_TYPEFACE_4);
		rb5.setTypeface(TEXT_TYPEFACE_5);

		// The pre-check runs before the change listener is attached, so opening the dialog shows
		// no toast and changes no field.
		switch (mFont){
			case 5:
				rb5.setChecked(true);
				break;
			case 4:
				rb4.setChecked(true);
				break;
			case 3:
				rb3.setChecked(true);
				break;
			case 2:
				rb2.setChecked(true);
				break;
			case 1:
				rb1.setChecked(true);
				break;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		rg1.setOnCheckedChangeListener((group, checkedId) -> {
			if(checkedId == R.id.radio_font1) {
				mFont = 1;
				TEXT_TYPEFACE_SEL = TEXT_TYPEFACE_1;
			}
			if(checkedId == R.id.radio_font2) {
				mFont = 2;
				TEXT_TYPEFACE_SEL = TEXT_TYPEFACE_2;
			}
			if(checkedId == R.id.radio_font3) {
				mFont = 3;
				TEXT_TYPEFACE_SEL = TEXT_TYPEFACE_3;
			}
			if(checkedId == R.id.radio_font4) {
				mFont = 4;
				TEXT_TYPEFACE_SEL = TEXT_TYPEFACE_4;
			}
			if(checkedId == R.id.radio_font5) {
				mFont = 5;
				TEXT_TYPEFACE_SEL = TEXT_TYPEFACE_5;
			}

			Toast.makeText(getApplicationContext(),	getString(R.string.txt_font1), Toast.LENGTH_SHORT).show();
			mTvFonts.setTypeface(TEXT_TYPEFACE_SEL);
		});
		// Not cancellable, so only the OK or Cancel button closes it.
		builder.setCancelable(false).setPositiveButton(getString(android.R.string.ok),
				(dialog, which) -> {
					selectedText24h = 0;
					dialog.dismiss();
				}).setNegativeButton(android.R.string.cancel, null);

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The picker opens at the current background colour with the alpha slider on and hex entry
	 * off; its listener updates both the preview and mBackColor.
	 */
	private void showBackColorPicker() {
		final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, mBackColor);
		colorPickerDialog.setAlphaSliderVisible(true);
		colorPickerDialog.setHexValueEnabled(false);
		colorPickerDialog.setTitle("Choose color");
		colorPickerDialog.setOnColorChangedListener(color -> {
			mIvBackColor.setBackgroundColor(color);
			mBackColor = color;
		});
		colorPickerDialog.show();
	}

	/**
	 * Same pattern as the background picker, for the main text colour.
	 */
	private void showTextColorPicker() {
		final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, mTextColor);
		colorPickerDialog.setAlphaSliderVisible(true);
		colorPickerDialog.setHexValueEnabled(false);
		colorPickerDialog.setTitle("Choose color");
		colorPickerDialog.setOnColorChangedListener(color -> {
			mIvTextColor.setBackgroundColor(color);
			mTextColor = color;
		});
		colorPickerDialog.show();
	}

	/**
	 * Same pattern, for the small text colour.
	 */
	private void showTextSmallColorPicker() {
		final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, mTextColorSmall);
		colorPickerDialog.setAlphaSliderVisible(true);
		colorPickerDialog.setHexValueEnabled(false);
		colorPickerDialog.setTitle("Choose color");
		colorPickerDialog.setOnColorChangedListener(color -> {
			mIvTextColorSmall.setBackgroundColor(color);
			mTextColorSmall = color;
		});
		colorPickerDialog.show();
	}

	/**
	 * Same pattern, for the date text colour.
	 */
	private void showTextDateColorPicker() {
		final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, mTextColorDate);
		colorPickerDialog.setAlphaSliderVisible(true);
		colorPickerDialog.setHexValueEnabled(false);
		colorPickerDialog.setTitle("Choose color");
		colorPickerDialog.setOnColorChangedListener(color -> {
			mIvTextColorDate.setBackgroundColor(color);
			mTextColorDate = color;
		});
		colorPickerDialog.show();
	}

	/**
	 * Same pattern, for the border colour.
	 */
	private void showBorderColorPicker() {
		final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, mBorderColor);
		colorPickerDialog.setAlphaSliderVisible(true);
		colorPickerDialog.setHexValueEnabled(false);
		colorPickerDialog.setTitle("Choose color");
		colorPickerDialog.setOnColorChangedListener(color -> {
			mIvBorderColor.setBackgroundColor(color);
			mBorderColor = color;
		});
		colorPickerDialog.show();
	}

	private void showAlert24h() {
		// start from the currently checked item so OK without a new choice keeps it
		selectedText24h = mText24h;
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.txt_text_24h));
		alert.setSingleChoiceItems(itemsAmPm, mText24h,
				(dialog, which) -> selectedText24h = which);
		// OK copies the scratch choice into mText24h and relabels the button; Cancel leaves both
		// unchanged.
		alert.setPositiveButton(getString(android.R.string.ok),
				(dialog, which) -> {
					mText24h = selectedText24h;
					mButton24h.setText(itemsAmPm[mText24h]);
				});
		alert.setNegativeButton(getString(android.R.string.cancel), null);
		alert.create();
		alert.show();
	}

	/**
	 * Yes saves through SaveAndExit, which also finishes the activity; No finishes without
	 * writing, so the stored preferences keep their old values.
	 */
	private void showAlertNotSaved() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.action_info));
		alert.setMessage(getString(R.string.txt_not_saved));
		alert.setPositiveButton(android.R.string.yes,
				(dialog, whichButton) -> {
					SaveAndExit();
					mIsSaved = true;
				});

		alert.setNegativeButton(android.R.string.no,
				(dialog, whichButton) -> {
					mIsSaved = false;
					finish();
				});
		alert.create();
		alert.show();
	}

	/**
	 * Preferences are written before finish, and the launching Intent is returned with RESULT_OK
	 * and the extra "result" set to "ok_clicked".
	 */
	private void SaveAndExit() {
		saveUserSettings();
		Intent ii = getIntent();
		ii.putExtra("result", "ok_clicked");
		setResult(RESULT_OK, ii);
		finish();
	}

	/**
	 * Reads every setting with its default, maps the font and skin numbers to a typeface and a
	 * preview image, then replaces missing colours and paints the five colour previews.
	 */
	private void getUserSettings() {
		if (AmPmItems.size() == 0) {
			Collections.addAll(AmPmItems, getResources()
					.getStringArray(R.array.werte24h));
			itemsAmPm = AmPmItems.toArray(new CharSequence[0]);
		}
		mText24h = mSharedPrefs.getInt("prefText24h", 0);
		// Keeps the index within itemsAmPm's two entries; a stored 3 becomes 1.
		if(mText24h > 1) mText24h = 1;
		mBackColor = mSharedPrefs.getInt("prefBackColor", 0);
		mTextColor = mSharedPrefs.getInt("prefTextColor", 0);
		mTextColorSmall = mSharedPrefs.getInt("prefTextColorSmall", 0);
		mTextColorDate = mSharedPrefs.getInt("prefTextColorDate", 0);
		mBorderColor = mSharedPrefs.getInt("prefBorderColor", 0);
		mCitySecond = mSharedPrefs.getString("prefSecondCity",
				"");
		// When no value is stored, skin 1, font 1 and a checked seconds switch are used.
		mAktTheme = mSharedPrefs.getInt("prefAktTheme", 1);
		mFont = mSharedPrefs.getInt("prefFont", 1);
		mShowSecond.setChecked(mSharedPrefs.getBoolean("prefShowSecond", true));

		// A font number outside 1 to 5 matches no case and leaves TEXT_TYPEFACE_SEL unchanged.
		switch (mFont){
			case 5:
				TEXT_TYPEFACE_SEL = TEXT_TYPEFACE_5;
				break;
			case 4:
				TEXT_TYPEFACE_SEL = TEXT_TYPEFACE_4;
				break;
			case 3:
				TEXT_TYPEFACE_SEL = TEXT_TYPEFACE_3;
				break;
			case 2:
				TEXT_TYPEFACE_SEL = TEXT_TYPEFACE_2;
				break;
			case 1:
				TEXT_TYPEFACE_SEL = TEXT_TYPEFACE_1;
				break;
		}

		switch (mAktTheme){
			case 1:
				mIvSkin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.preview_standart));
				break;
			case 2:
				mIvSkin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.preview_small));
				break;
			case 3:
				mIvSkin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.preview_standart_invisible));
				break;
			case 4:
				mIvSkin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.preview_small_invisible));
				break;
		}

		// Zero, the getInt default for a missing key, is replaced by the resource colour; on a
		// first run with no prefBackColor, mBackColor becomes back_color1.
		if(mBorderColor == 0) mBorderColor = ContextCompat.getColor(this, R.color.colorBorder);
		if(mBackColor == 0) mBackColor = ContextCompat.getColor(this, R.color.back_color1);
		if(mTextColorSmall == 0) mTextColorSmall = ContextCompat.getColor(this, R.color.text_color);
		if(mTextColorDate == 0) mTextColorDate = ContextCompat.getColor(this, R.color.text_color);
		if(mTextColor == 0) mTextColor = ContextCompat.getColor(this, R.color.text_color);

		mIvBorderColor.setBackgroundColor(mBorderColor);
		mIvBackColor.setBackgroundColor(mBackColor);
		mIvTextColor.setBackgroundColor(mTextColor);
		mIvTextColorSmall.setBackgroundColor(mTextColorSmall);
		mIvTextColorDate.setBackgroundColor(mTextColorDate);

	}

	/**
	 * Writes every field under the same keys getUserSettings reads, including the live switch
	 * state; apply() commits the changes in the background.
	 */
	private void saveUserSettings() {
		SharedPreferences.Editor spe = mSharedPrefs.edit();
		spe.putInt("prefBackColor", mBackColor);
		spe.putInt("prefTextColor", mTextColor);
		spe.putInt("prefTextColorSmall", mTextColorSmall);
		spe.putInt("prefTextColorDate", mTextColorDate);
		spe.putInt("prefBorderColor", mBorderColor);
		spe.putInt("prefText24h", mText24h);
		spe.putString("prefSecondCity", mCitySecond);
		spe.putInt("prefFont", mFont);
		spe.putInt("prefAktTheme", mAktTheme);
		spe.putBoolean("prefShowSecond", mShowSecond.isChecked());
		spe.apply();
	}

}
