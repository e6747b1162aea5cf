/*
 * Shows a user's profile as an editable form when the intent's isOwner extra is true (the default)
 * and as read-only otherwise, filling every field from the serialized ownerInfo extra. Gender,
 * birthday and location are picked through dialogs or a country chooser, which open on focus or on
 * click. The chosen gender code and location ID are kept in fields rather than read back from the
 * visible text. Tapping the avatar lets the owner pick a photo, which is held as a local file
 * until saving, while other users see a full-screen enlargement. The confirm menu item validates
 * the nickname and then sends all fields and the photo in one upload.
 */
package in.dallanor.karaoke.ui.profiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.PhotoInfo;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.dialog.BirthdayDialog;
import in.dallanor.karaoke.customview.dialog.CustomOperateDialog;
import in.dallanor.karaoke.customview.dialog.CustomPhotosDialog;
import in.dallanor.karaoke.database.CountryDataBase;
import in.dallanor.karaoke.interfaces.defaultimplements.DefaultProgressCallBack;
import in.dallanor.karaoke.net.UploadFileBySocket;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.AndroidBug5497Workaround;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.KeyBoardUtils;
import in.dallanor.karaoke.utils.LanguageUtil;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.StringUtil;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;
import in.dallanor.karaoke.utils.logger.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks on its own views and receives the birthday picked in BirthdayDialog through
 * chooseBirthday.
 */
public class ProfileEditActivity extends BaseActivity implements View.OnClickListener, BirthdayDialog.BirthdayDialogInterface {

    private SimpleDraweeView mAvatar;

    private TextView mGenderEdit;

    private BirthdayDialog mBirthdayDialog;
    private EditText mNameEdit;
    private EditText mMemoEdit;
    private TextView mTextViewLoaction;
    /**
     * Stays empty until ChooseCountryActivity returns a selection. While it is non-empty,
     * saveProfile sends this ID instead of the displayed location text.
     */
    private String mAddressID = "";
    private TextView mTextViewBirthday;
    /**
     * Holds the photo the owner picked in this session and stays null if none was picked. The
     * upload sends it with the form fields, and the avatar preview prefers it over the remote
     * avatar.
     */
    private File mHeadImageFile;
    /**
     * Set from the picPath extra when request code 2 returns RESULT_OK.
     */
    private String mAvatarLocPath;
    private UserProfileInfo mUserInfo;
    /**
     * Read from the intent with a default of true, so an intent without the extra opens in edit
     * mode.
     */
    private boolean isOwner;
    private View mCameraOper;

    private CustomPhotosDialog mCustomPhotosDialog;
    /**
     * Language code passed to the country chooser and to the CountryDataBase lookups. onCreateView
     * replaces it before fillOldInfo uses it.
     */
    private String mLanguageType = "EN";
    CustomOperateDialog mCustomOperateDialog;
    /**
     * Full-screen dialog built once in onCreateView to show avatar_large. A tap anywhere on its
     * layout dismisses it.
     */
    private Dialog avatar_dialog;
    private View avatar_layout;
    private SimpleDraweeView avatar_large;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        setTitleText(R.string.title_edit_profile);
        mCustomPhotosDialog = new CustomPhotosDialog();
        View view = inflater.inflate(R.layout.activity_profile_edit, container, false);
        mAvatar = (SimpleDraweeView) view.findViewById(R.id.edit_avatar);
        mCameraOper = view.findViewById(R.id.edit_avatar_layout);
        mNameEdit = (EditText) view.findViewById(R.id.edit_name);
        mMemoEdit = (EditText) view.findViewById(R.id.edit_memo);
        mTextViewLoaction = (TextView) view.findViewById(R.id.edit_location);

        mGenderEdit = (TextView) view.findViewById(R.id.edit_gender);

        mTextViewBirthday = (TextView) view.findViewById(R.id.edit_birthday);
        ImageView edit_camera = (ImageView) view.findViewById(R.id.edit_camera);

        // fillOldInfo reads mUserInfo fields without a null check, so callers must supply the
        // ownerInfo extra.
        isOwner = getIntent().getBooleanExtra("isOwner", true);
        mUserInfo = (UserProfileInfo) getIntent().getSerializableExtra("ownerInfo");

        // Viewers get disabled fields, a different camera icon and a title bar without its
        // right-hand view. Owners keep editable fields and a confirm view wired to this listener.
        if (!isOwner) {
            setTitleText(R.string.personal_profile);
            mAvatar.setFocusable(true);
            mAvatar.setFocusableInTouchMode(true);
            KeyBoardUtils.closeKeyboard(mContext);
            mNameEdit.setEnabled(false);
            mMemoEdit.setEnabled(false);
            mTextViewLoaction.setEnabled(false);
            mGenderEdit.setEnabled(false);
            mTextViewBirthday.setEnabled(false);
            edit_camera.setImageResource(R.drawable.look_tag);
            setTitlBarVisibility(View.VISIBLE, View.GONE, View.GONE);
        } else {

            setTitlBarVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
            setRightViewDrawable(R.drawable.selector_confirm);
            setRightViewOnClickListener(this);

        }

        mGenderEdit.setOnClickListener(this);
        mTextViewBirthday.setOnClickListener(this);
        mTextViewLoaction.setOnClickListener(this);

        mTextViewBirthday.setHint(getString(R.string.choose_birthday));
        mTextViewLoaction.setHint(getString(R.string.suozaiweizhi));

        // The first tap on these fields only moves focus to them, so the dialog is opened from the
        // focus change. Once the field already has focus, onClick opens the dialog directly.
        mGenderEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showGenderEditDialog();
                }
            }
        });
        mTextViewBirthday.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showBirthdayDialog();

                }

            }
        });
        mTextViewLoaction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Intent intent = new Intent(ProfileEditActivity.this, ChooseCountryActivity.class);
                    intent.putExtra("language", mLanguageType);
                    // Request code 4353 is matched in onActivityResult, together with result code
                    // 4354, to read the chosen location.
                    startActivityForResult(intent, 4353);

                }

            }
        });


        mCameraOper.setOnClickListener(this);

        //根据系统语言选择地区数据的语言
        LanguageUtil langUtil = new LanguageUtil() {
            @Override
            public void en() {
                mLanguageType = "EN";
            }

            @Override
            public void hi_IN() {
                // Hindi is used only when the shared-pref flag says the IN data has been written;
                // otherwise the code falls back to English.
                if (GaaoSharedPref.getWriteJsonIN())  //是否写入印度语json
                    mLanguageType = "IN";
                else//否则默认英语
                {
                    mLanguageType = "EN";
                }
            }

            @Override
            public void others() {//按英语处理
                mLanguageType = "EN";
            }
        };
        // dispatchLanguage calls back one of the overrides above. It must run before fillOldInfo,
        // so that stored location IDs resolve to names in the chosen language.
        langUtil.dispatchLanguage();


        // The custom LengthFilter is given 30 here and 90 for the memo. Its overflow callback
        // shows the same too-long toast for both fields.
        mNameEdit.setFilters(new InputFilter[]{new in.dallanor.karaoke.customview.LengthFilter(30){
            @Override
            public void onCharsOerflow() {
                showToast(R.string.chars_tolong);
            }
        }});
        mMemoEdit.setFilters(new InputFilter[]{new in.dallanor.karaoke.customview.LengthFilter(90) {
            @Override
            public void onCharsOerflow() {
                showToast(R.string.chars_tolong);
            }
        }});

        avatar_layout = LayoutInflater.from(this).inflate(R.layout.dialog_avatar_large, null);
        avatar_large = (SimpleDraweeView) avatar_layout.findViewById(R.id.avatar_large);
        // The preview's height is set equal to the screen width reported by GaaoApplication.
        avatar_large.getLayoutParams().height= GaaoApplication.getsScreenWidth(this);
        avatar_dialog = new Dialog(this,R.style.Dialog_Fullscreen);
        avatar_dialog.setContentView(avatar_layout);
        avatar_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                avatar_dialog.dismiss();
            }
        });
        // Runs after the view lookups and the language dispatch that it depends on.
        fillOldInfo();
        AndroidBug5497Workaround.assistActivity(this);
        return view;
    }

    /**
     * Item 11111 is the confirm item that onCreateOptionsMenu adds for owners only. The onClick
     * flag is cleared here and set back when validation fails or when the upload finishes, so
     * repeated taps start at most one save at a time.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()){
                case 11111:
                    if(onClick){
                        onClick = false;
                        uploadAvatarAndSave();
                    }
                    break;
            }
            return false;
        }
    };

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        // The base title bar is hidden and this Toolbar is made the action bar, so the options
        // menu built in onCreateOptionsMenu appears on it.
        hideTitleBar();
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        return true;
    }

    /**
     * Sentinel sent as the location when the owner leaves that field empty. When a profile is
     * displayed, it is treated the same as an empty location.
     */
    public static  String noShowLocation = "NO_SHOW_LOCATION";
    private void fillOldInfo() {
        if (!TextUtils.isEmpty(mUserInfo.mAvatarPath)) {
            FrescoUtils2.load(mAvatar).url(mUserInfo.mAvatarPath).build();
        }
        mNameEdit.setText(mUserInfo.mNickName);
        // The selection index is only set when the name fits the 30-character limit placed on this
        // field.
        if (mUserInfo.mNickName.length() <= 30) {
            mNameEdit.setSelection(mUserInfo.mNickName.length());
        }

        // Any gender value other than MAN or WOMAN, including null, shows the baomi string and
        // keeps the code UNKNOW for saveProfile to send.
        if ("MAN".equals(mUserInfo.mGender)) {
            mGenderEdit.setText(R.string.male);
            mGenderTemp = "MAN";
        } else if ("WOMAN".equals(mUserInfo.mGender)) {
            mGenderEdit.setText(R.string.female);
            mGenderTemp = "WOMAN";
        } else {
            mGenderEdit.setText(R.string.baomi);
            mGenderTemp = "UNKNOW";
        }
        if (!TextUtils.isEmpty(mUserInfo.mSignString)) {

            mMemoEdit.setText(mUserInfo.mSignString);
        } else {

            mMemoEdit.setText(getString(R.string.personalized_signature));
        }

        // For an unset or hidden location, owners see an empty field, which saveProfile turns back
        // into noShowLocation. Viewers see the no_show_position text instead.
        if (TextUtils.isEmpty(mUserInfo.mLocation) || mUserInfo.mLocation.equals(ProfileEditActivity.noShowLocation)) {
            if (isOwner) {
                mTextViewLoaction.setText("");
            } else {
                mTextViewLoaction.setText(getString(R.string.no_show_position));
            }
        } else {
            String showPosition = mUserInfo.mLocation;
            // A location with no comma, or ending in one, is parsed as a single country ID. For
            // example, "12" becomes that country's name if the database has one, while "12," fails
            // to parse and is shown as stored.
            if (!mUserInfo.mLocation.contains(",") || mUserInfo.mLocation.endsWith(",")) {
                try {
                    int id = Integer.parseInt(mUserInfo.mLocation);
                    String countryName = CountryDataBase.getInstance(mContext, mLanguageType).getCountryName(String.valueOf(id));
                    if (!TextUtils.isEmpty(countryName)) {
                        showPosition = countryName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("地区没有逗号分割，且不是ID");
                }

            } else {
                try {
                    // "12,34" yields country 12 and city 34, and the result is the country name
                    // followed by two tabs and the city name. The raw string is kept when parsing
                    // fails or the country name is empty, and the country name alone is shown when
                    // the city name is empty.
                    String[] ids = mUserInfo.mLocation.split(",");
                    int idCountry = Integer.parseInt(ids[0]);
                    int idCity = Integer.parseInt(ids[1]);
                    String nameCountry = CountryDataBase.getInstance(mContext, mLanguageType).getCountryName(String.valueOf(idCountry));
                    if (!TextUtils.isEmpty(nameCountry)) {
                        showPosition = nameCountry;
                        String nameCity = CountryDataBase.getInstance(mContext, mLanguageType).getCityName(String.valueOf(idCountry), String.valueOf(idCity));
                        if (!TextUtils.isEmpty(nameCity)) {
                            showPosition = showPosition + "\t\t" + nameCity;
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("地区有逗号分割，但不属于国家和地区ID");
                }


            }
            mTextViewLoaction.setText(showPosition);
        }


        // Owners get the raw birthday, which may be empty; showBirthdayDialog then starts from
        // today's date. Viewers see the baomi text when no birthday is set.
        if (isOwner) {
            mTextViewBirthday.setText(mUserInfo.mBirthday);
        } else {
            if (TextUtils.isEmpty(mUserInfo.mBirthday)) {
                mTextViewBirthday.setText(getString(R.string.baomi));
            } else {

                mTextViewBirthday.setText(mUserInfo.mBirthday);
            }
        }

    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Owners pick a new avatar, while others open the full-screen preview showing the
            // remote avatar or the placeholder.
            case R.id.edit_avatar_layout://主人修改头像，其他人查看大图
                if (isOwner) {
                    showAvatarEditDialog();
                } else {
                    avatar_dialog.show();
                    if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.mAvatarPath)) {
                        FrescoUtils.setImage(FRESCOURITYPE.HTTPURI, mUserInfo.mAvatarPath,avatar_large);
                    }else {
                        avatar_large.setImageResource(R.drawable.placeholder_circle_avatar);
                    }
                }
                break;
            case R.id.edit_gender://仅供主人修改用
                if (!mGenderEdit.isFocused()) {
                    mGenderEdit.requestFocus();
                }else {

                    showGenderEditDialog();
                }

                break;
            case R.id.edit_birthday://仅供主人修改用
                if (!mTextViewBirthday.isFocused()) {
                    mTextViewBirthday.requestFocus();
                }else {

                    showBirthdayDialog();
                }

                break;
            case R.id.edit_location://仅供主人修改用
                if (!mTextViewLoaction.isFocused()) {
                    mTextViewLoaction.requestFocus();
                }else {

                    Intent intent = new Intent(this, ChooseCountryActivity.class);
                    intent.putExtra("language", mLanguageType);
                    startActivityForResult(intent, 4353);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Each option pairs a view ID with its label. Choosing one sets both the visible text and the
     * code in mGenderTemp that saveProfile sends. A new dialog is built on every call.
     */
    private void showGenderEditDialog() {
        int[] textViewsID = new int[]{R.id.tv_male_photos, R.id.tv_female_photos, R.id.tv_baomi_photos};//控件
        int[] stringsID = new int[]{R.string.male, R.string.female, R.string.baomi};//文字

        mCustomOperateDialog = new CustomOperateDialog(this,stringsID,textViewsID, new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                switch (view.getId()) {
                    case R.id.tv_male_photos:
                        mGenderEdit.setText(R.string.male);
                        mGenderTemp = "MAN";
                        break;
                    case R.id.tv_female_photos:
                        mGenderEdit.setText(R.string.female);
                        mGenderTemp = "WOMAN";
                        break;
                    case R.id.tv_baomi_photos:
                        mGenderEdit.setText(R.string.baomi);
                        mGenderTemp = "UNKNOW";
                        break;

                }

               mCustomOperateDialog.dismiss();
            }
        });
        mCustomOperateDialog.show();


    }


    private void showAvatarEditDialog() {
        // A picked photo is only previewed in mAvatar and stored in mHeadImageFile; nothing is
        // uploaded until saveProfile runs.
        CustomOperateDialog dialog = mCustomPhotosDialog.getPhotosDialog(ProfileEditActivity.this, new CustomPhotosDialog.ResponseCallback() {
            @Override
            public void setResponse(List<PhotoInfo> obj) {//为null时，即取消返回
                // On null, the full-screen preview opens. It shows the newly picked local file
                // resized to the screen width on both sides, or else the remote avatar, or else
                // the placeholder.
                if (obj == null) {
                    avatar_dialog.show();
                    if (mHeadImageFile != null) {
                        int width = mContext.getResources().getDisplayMetrics().widthPixels;
                        FrescoUtils2.load(avatar_large).setUrlType(FRESCOURITYPE.FILEURI).url(mHeadImageFile.getAbsolutePath()).resize(width,width).build();
                    } else if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.mAvatarPath)) {
                        FrescoUtils.setImage(FRESCOURITYPE.HTTPURI, mUserInfo.mAvatarPath, avatar_large);
                    } else {
                        avatar_large.setImageResource(R.drawable.placeholder_circle_avatar);
                    }
                }
            }

            @Override
            public void UploadPhotoFile(String file) {
                mHeadImageFile = new File(file);

                FrescoUtils2.load(mAvatar).url(file).setUrlType(FRESCOURITYPE.FILEURI).build();
            }

            @Override
            public void upLoadPhotoFailed() {

            }
        }, 1, getHandler(), true);
        mCustomPhotosDialog.setDialog(dialog);
        dialog.show();
    }




    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {

        // Only the country chooser's result, with data present, is handled here. Every other
        // result, including a cancelled chooser, goes to the photo dialog's handler.
        if (requestCode == 4353 && responseCode == 4354 && data != null) {

            mTextViewLoaction.setText(data.getStringExtra("city_region"));
            mAddressID = data.getStringExtra("city_regionID");

        } else {
            LanguageUtil.initLanguage();
            if (Activity.RESULT_OK == responseCode && 2 == requestCode) {
                mAvatarLocPath = data.getStringExtra("picPath");//记录照片本地路径
            }
            mCustomPhotosDialog.setOnActivityResult(requestCode,responseCode,data,ProfileEditActivity.this,getHandler());

        }
    }

    /**
     * A blank or illegal nickname restores onClick so the confirm item works again. The trimmed
     * name is checked, and userNameIllegal must return true for a name to be accepted.
     */
    private void uploadAvatarAndSave() {

        if (TextUtils.isEmpty(mNameEdit.getText().toString().trim())) {
            showToast(R.string.nickname_blank);
            onClick = true;
        }
        else if (!StringUtil.userNameIllegal(mNameEdit.getText().toString().trim())) {
            showToast(R.string.illegal_nickname);
            onClick = true;
        } else {

            // The loading dialog shown here is dismissed by both upload callbacks.
            showLoadingDialog();

            saveProfile();//修改资料头像，昵称

        }

    }
    /**
     * Gender code (MAN, WOMAN or UNKNOW) that saveProfile sends. It is set in fillOldInfo and
     * updated by the gender dialog.
     */
    private String mGenderTemp;

    /**
     * 上传资料
     */
    private void saveProfile() {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", mNameEdit.getText().toString());
        params.put("memo", mMemoEdit.getText().toString());
        String location = mTextViewLoaction.getText().toString();
        // With no new choice, the displayed text is sent, or noShowLocation if the field is empty.
        // For example, an untouched field showing a country name sends that name, while a fresh
        // pick sends the chooser's ID.
        if (TextUtils.isEmpty(mAddressID)) {//没有重新选择地址
            if (TextUtils.isEmpty(location))
            {
                location = noShowLocation;
            }
        } else {//重新选择了地址,以新id计
            location = mAddressID;
        }
        params.put("location", location);
        params.put("gender", mGenderTemp);
        params.put("birthday", mTextViewBirthday.getText().toString().trim());
        // The profile fields and the photo file, which may be null, go in a single socket upload.
        // Both callbacks dismiss the loading dialog and reset onClick.
        new UploadFileBySocket().uploadFileBySocket(params, mHeadImageFile, "http://api.karaoke-app.example/user/profile/head/upload", new DefaultProgressCallBack() {
            @Override
            public void onProgressChanged(long currentProgress, long contentLength) {

            }

            @Override
            public void onUploadSucceeded(UserProfileInfo userProfileInfo) {
                showToast(R.string.succeed);
                dismissLoadingDialog();
                // Sets RESULT_OK before finishing, so the caller's onActivityResult sees success.
                ProfileEditActivity.this.setResult(Activity.RESULT_OK);
                finish();
                onClick = true;
            }

            @Override
            public void onUploadFailed(Exception e) {
                e.printStackTrace();
                dismissLoadingDialog();
                // Failures are told apart by the exception message. A forced-update failure is
                // only logged, a missing login opens the login page, and a too-long name, a failed
                // verification (shown as the nickname already existing) and all other codes each
                // show a toast.
                if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {//如果没有登陆,跳到登录界面
                    LoginManager.loadLoginPageWithDialog(ProfileEditActivity.this);
                } else if (ResponseCode.RESP_TOOLONG.equals(e.getMessage())) {
                    showToast(getString(R.string.nickname_too_long));
                } else if (ResponseCode.RESP_VERIFYFAIL.equals(e.getMessage())) {
                    showToast(getString(R.string.nickname_exists));
                } else if (ResponseCode.RESP_OPERATEFAIL.equals(e.getMessage())) {
                    showToast(getString(R.string.change_fail));
                } else {
                    showToast(getString(R.string.change_fail));
                }
                onClick = true;
            }
        }, ProfileEditActivity.this, 4);

    }

    /**
     * 选择出生年月布局弹窗
     */
    private void showBirthdayDialog() {
        // The dialog and its start date are set up on first use only, and an empty birthday starts
        // from today's date. The text is split on '-' into year, month and day, so it must contain
        // two dashes.
        if (mBirthdayDialog == null) {
            mBirthdayDialog = new BirthdayDialog(mContext, R.style.dialog_confirm_exit);
            mBirthdayDialog.setCancelable(true);
            mBirthdayDialog.setBirthdayDialogInterface(this);
            String date = mTextViewBirthday.getText().toString().trim();
            if (TextUtils.isEmpty(date)) {
                date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            }
            String[] array = date.split("-");
            mBirthdayDialog.setDate(array[0], array[1], array[2]);// 初始化年月日
        }
        // Not shown again while it is already open or while the activity is finishing, since both
        // a focus change and a click can request it.
        if (!mBirthdayDialog.isShowing() && !ProfileEditActivity.this.isFinishing()) {
            mBirthdayDialog.show();
        }
    }

    @Override
    public void chooseBirthday(String year, String month, String day) {//日期选择完成回调
        // Written in the same dash-separated year-month-day form that showBirthdayDialog splits
        // and saveProfile sends.
        mTextViewBirthday.setText(year + "-" + month + "-" + day);
    }

    /**
     * Gate for the confirm item, false while a save is being validated or uploaded.
     */
    private boolean onClick = true;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Viewers get no confirm item; for owners, item 11111 is handled by onMenuItemClick.
        if(isOwner){
            menu.add(0,11111,0,getString(R.string.queding)).setIcon(R.drawable.selector_confirm).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }
}
