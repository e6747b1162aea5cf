/*
 * Builds a rounded option-sheet Dialog by inflating a shared layout and filling its vertical
 * LinearLayout at runtime with bold DialogTextView rows, one per given view ID and string
 * resource, with one-pixel gray lines between them. Each constructor creates the Dialog with the
 * loading_dialog style and sets its width through DialogUtil, then calls one of two builders.
 * createLoadingDialog takes int arrays and adds a title block and footer note only when note is
 * non-empty. createLanguageDialog takes lists, always adds the title block, and can put a
 * check-mark drawable on chosen rows. Every row shares one click listener, which tells the rows
 * apart by the view ID each was given.
 */
package in.dallanor.karaoke.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.customview.DialogTextView;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.DialogUtil;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.StringUtil;

import java.util.List;

/**
 * 适用于拍照上传和本地相册选择的Dialog
 */
public class CustomOperateDialog {
    private Context mContext;
    /**
     * Root view inflated by the most recent builder call and passed to setContentView.
     */
    private View v;
    /**
     * Screen density factor, read by the builders just before the title block is laid out, used to
     * turn dp paddings into pixels; for example, 10 dp at density 2.0 gives 20 px.
     */
    float density=0f;
    /**
     * Public so callers can reach the Dialog directly; it is created in the constructors before
     * the builder runs, because the builders call setCancelable and setContentView on it.
     */
    public Dialog dialog;

    /**
     * Delegates with an empty string as note; the next overload then supplies the -1 title and
     * content markers.
     */
    public CustomOperateDialog(Context context, int[] stringsID, int[] textViewsID, View.OnClickListener onClickListener) {
       this(context,stringsID,textViewsID,onClickListener,"");
    }

    public CustomOperateDialog(Context context, int[] stringsID, int[] textViewsID,
                         View.OnClickListener onClickListener, String note) {
        // A titleID or contentID of -1 tells the builders to fall back to the qukuxuanze and
        // qukuxuanze_beizhuwenzi string resources.
        this(context,stringsID,textViewsID,onClickListener,-1,-1,note);
    }

    /**
     * The order matters: the Dialog must exist before createLoadingDialog runs, because that
     * method sets its content view and cancelable flag.
     */
    public CustomOperateDialog(Context context, int[] stringsID, int[] textViewsID,
                               View.OnClickListener onClickListener,int titleID,int contentID, String note){
        mContext = context;
        dialog = new Dialog(context, R.style.loading_dialog);
        DialogUtil.setDialogWidth(context,dialog);;
        createLoadingDialog(context, stringsID, textViewsID, onClickListener,titleID,contentID,note);
    }

    /**
     * List form: stringsID, textViewsID and showPic are read at the same index, so stringsID and
     * showPic must be at least as long as textViewsID or get() throws IndexOutOfBoundsException.
     */
    public CustomOperateDialog(Context context,
                               List<Integer> stringsID,
                               List<Integer> textViewsID,
                               List<Boolean> showPic,
                               View.OnClickListener onClickListener,
                               int titleID,int contentID, String note){
        mContext = context;
        dialog = new Dialog(context, R.style.loading_dialog);
        DialogUtil.setDialogWidth(context,dialog);;
        createLanguageDialog(context, stringsID, textViewsID,showPic, onClickListener,titleID,contentID,note);
    }

    public CustomOperateDialog(Context context,
                               List<Integer> stringsID,
                               List<Integer> textViewsID,
                               List<Boolean> showPic,
                               View.OnClickListener onClickListener,String note){
        // Passes -1 for the title and content IDs, so the default strings are used.
        this(context, stringsID, textViewsID, showPic, onClickListener, -1,-1, note);
    }

    /**
     * Shows the dialog only if it exists; a BadTokenException (the window token is no longer
     * valid, as when the host Activity has gone) or any other exception is caught and answered
     * with dismiss instead of being passed on.
     */
    public void show(){
        try {
                if (dialog != null) {
                    dialog.show();
                }
        } catch (WindowManager.BadTokenException | IllegalStateException e) {
            dismiss();
        } catch (Exception e) {
            dismiss();
        }
    }

    /**
     * Does nothing when dialog is null, so it can be called before construction finishes.
     */
    public void dismiss(){
        try {
                if (dialog != null) {
                    dialog.dismiss();
                }
        } catch (Exception e) {
            dismiss();
        }
    }

    /**
     * stringsID[i] gives the text of the row whose ID is textViewsID[i], so stringsID must be at
     * least as long as textViewsID. With a non-empty note, a centered bold title, a gray content
     * line and a divider come first, and the note follows the rows.
     */
    public void createLoadingDialog(Context context, int[] stringsID, int[] textViewsID,
                                    View.OnClickListener onClickListener,
                                    int titleID, int contentID, String note) {
        v = LayoutInflater.from(context).inflate(R.layout.dialog_single_textviews, null);
        LinearLayout dialog_single_layout = (LinearLayout) v.findViewById(R.id.dialog_single_layout);
        if(!StringUtil.isEmpty(note)){
            density=context.getResources().getDisplayMetrics().density;
            DialogTextView textview = new DialogTextView(context);
            textview.setBackgroundResource(R.drawable.bg_shape_white_top_8);
            // -1 means no title was given and picks the default string.
            if(titleID == -1){
                textview.setText(R.string.qukuxuanze);
            }else{
                textview.setText(titleID);
            }
            textview.setGravity(Gravity.CENTER);
            textview.setTypeface(Typeface.DEFAULT_BOLD);
            textview.setTextSize(14);
            dialog_single_layout.addView(textview);
            // The dp values become pixels here: at density 3.0, 10 dp is 30 px. The bottom padding
            // is 0 because the content line below adds its own 3 dp top padding.
            textview.setPadding((int)(10*density),(int)(10*density),(int)(10*density),0);
            DialogTextView textview2 = new DialogTextView(context);
            if(contentID == -1){
                textview2.setText(R.string.qukuxuanze_beizhuwenzi);
            }else{
                textview2.setText(contentID);
            }
            textview2.setTextSize(12);
            textview2.setPadding((int)(20*density),(int)(3*density),(int)(20*density),(int)(10*density));
            textview2.setTextColor(context.getResources().getColor(R.color.gray_999999));
            dialog_single_layout.addView(textview2);
            dialog_single_layout.addView(getLineView(context,R.color.gray_eeeeee));
        }
        // type is the row index; it is shared by the two parallel arrays and the divider test.
        int type = 0;
        for(int textViewId : textViewsID){
            DialogTextView textview_1 = new DialogTextView(context);
            // Row backgrounds are set only when there is no note block, because then the rows
            // themselves form the card's edges. A single row gets selector_shape_8_white_gradient,
            // the first row gets selector_item_top8, the last gets selector_item_bottom8, and
            // middle rows keep the default. With three rows: index 0 top, 1 default, 2 bottom.
            if(StringUtil.isEmpty(note)){
                if(textViewsID.length == 1){
                    textview_1.setBackgroundResource(R.drawable.selector_shape_8_white_gradient);
                }else if(type == 0 ){
                    textview_1.setBackgroundResource(R.drawable.selector_item_top8);
                }else if(type == textViewsID.length - 1){
                    textview_1.setBackgroundResource(R.drawable.selector_item_bottom8);
                }
            }
            // The shared click listener switches on this ID, so the IDs must be distinct for the
            // rows to be told apart.
            textview_1.setId(textViewId);
            textview_1.setText(context.getString(stringsID[type]));
            LogUtils.i("有没有数据:"+context.getString(stringsID[type]));
            textview_1.setTypeface(Typeface.DEFAULT_BOLD);
            textview_1.setOnClickListener(onClickListener);
            textview_1.setTextColor(context.getResources().getColor(R.color.selector_color_black_white));
            dialog_single_layout.addView(textview_1);
            type++;
            // After the increment, type equals the number of rows added, and that count is
            // compared with stringsID.length. With three strings, lines follow rows 1 and 2 but
            // not row 3.
            if(type < stringsID.length){
                dialog_single_layout.addView(getLineView(context,R.color.gray_eeeeee));
            }
        }
        // With a note, a divider separates the rows from a white footer that shows the note text.
        if(!StringUtil.isEmpty(note)){
            dialog_single_layout.addView(getLineView(context,R.color.gray_eeeeee));
            DialogTextView textview_note = new DialogTextView(context);
            textview_note.setBackgroundColor(context.getResources().getColor(R.color.white));
            textview_note.setText(note);
            textview_note.setTextSize(12);
            textview_note.setTextColor(context.getResources().getColor(R.color.gray_999999));
            dialog_single_layout.addView(textview_note);
        }
        dialog.setCancelable(true);
        dialog.setContentView(v, new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
    }



    /**
     * 针对于切换语言的提示
     * @param showPic 文字后面是否要显示图片
     */
    public void createLanguageDialog(Context context,
                                     List<Integer> stringsID,
                                     List<Integer> textViewsID,
                                     List<Boolean> showPic,
                                     View.OnClickListener onClickListener,
                                     int titleID, int contentID, String note) {
        // Unlike createLoadingDialog, this method adds the title and content header whatever the
        // note is, so no row gets a top background. Only the last row gets selector_item_bottom8,
        // and only when note is empty.
        v = LayoutInflater.from(context).inflate(R.layout.dialog_single_textviews, null);
        LinearLayout dialog_single_layout = (LinearLayout) v.findViewById(R.id.dialog_single_layout);
            density=context.getResources().getDisplayMetrics().density;
            DialogTextView textview = new DialogTextView(context);
            textview.setBackgroundResource(R.drawable.bg_shape_white_top_8);
            if(titleID == -1){
                textview.setText(R.string.qukuxuanze);
            }else{
                textview.setText(titleID);
            }
            textview.setGravity(Gravity.CENTER);
            textview.setTypeface(Typeface.DEFAULT_BOLD);
            textview.setTextSize(14);
            dialog_single_layout.addView(textview);
            textview.setPadding((int)(10*density),(int)(10*density),(int)(10*density),0);
            DialogTextView textview2 = new DialogTextView(context);
            if(contentID == -1){
                textview2.setText(R.string.qukuxuanze_beizhuwenzi);
            }else{
                textview2.setText(contentID);
            }
            textview2.setTextSize(12);
            textview2.setPadding((int)(20*density),(int)(3*density),(int)(20*density),(int)(10*density));
            textview2.setTextColor(context.getResources().getColor(R.color.gray_999999));
            dialog_single_layout.addView(textview2);
            dialog_single_layout.addView(getLineView(context,R.color.gray_eeeeee));



        int type = 0;
        for(Integer textViewId : textViewsID){
            DialogTextView textview_1 = new DialogTextView(context);
            if(StringUtil.isEmpty(note)){
                // Last-row check: with four entries, only index 3 gets the bottom background.
                if(type == textViewsID.size() - 1){
                    textview_1.setBackgroundResource(R.drawable.selector_item_bottom8);
                }
            }
            textview_1.setId(textViewId);
            textview_1.setText(context.getString(stringsID.get(type)));
            LogUtils.i("有没有数据:"+context.getString(stringsID.get(type)));
            // showPic entries are Boolean values that are auto-unboxed, so a null entry throws
            // NullPointerException.
            if(showPic.get(type)){
                Drawable drawable= context.getResources().getDrawable(R.drawable.language_checked);
                // setCompoundDrawables needs bounds already set on the drawable. The 15 by 11 dp
                // size goes through DensityUtils so the check mark keeps its size across screen
                // densities.
                drawable.setBounds(0, 0, DensityUtils.dp2px(context,15), DensityUtils.dp2px(context,11));
                textview_1.setCompoundDrawables(null,null,drawable,null);
            }
            textview_1.setTypeface(Typeface.DEFAULT_BOLD);
            textview_1.setOnClickListener(onClickListener);
            textview_1.setTextColor(context.getResources().getColor(R.color.selector_color_black_white));
            dialog_single_layout.addView(textview_1);
            type++;
            if(type < stringsID.size()){
                dialog_single_layout.addView(getLineView(context,R.color.gray_eeeeee));
            }
        }
        if(!StringUtil.isEmpty(note)){
            dialog_single_layout.addView(getLineView(context,R.color.gray_eeeeee));
            DialogTextView textview_note = new DialogTextView(context);
            // Here the note footer is the last view in the card and takes bg_shape_white_bottom_8.
            textview_note.setBackgroundResource(R.drawable.bg_shape_white_bottom_8);
            textview_note.setText(note);
            textview_note.setTextSize(12);
            textview_note.setTextColor(context.getResources().getColor(R.color.gray_999999));
            dialog_single_layout.addView(textview_note);
        }
        dialog.setCancelable(true);
        dialog.setContentView(v, new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds a full-width divider one pixel high, filled with the given color resource.
     */
    private View getLineView(Context context, int color){
        View line_view = new View(context);
        line_view.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 1));
        line_view.setBackgroundColor(context.getResources().getColor(color));
        return line_view;
    }

    /**
     * Reports the showing state of the held Dialog.
     */
    public boolean isShowing(){
        return dialog.isShowing();
    }
}
