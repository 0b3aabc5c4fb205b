/*
 * Backs a swipeable RecyclerView in which every row but the last edits one Pattern's text and
 * shows its open, middle and close effect labels, while the last row is an add field. Text typed
 * in the add field becomes a new Pattern once it is too wide (canin) or the editor action fires:
 * it goes into MainActivity.mPatternList and the database, and EditListActivity.reloadData is
 * called. Existing rows colour each character from the pattern's dash-separated colour list, keep
 * that list in step with insertions and deletions through newupdatecolor, and report text that
 * fits to EditListActivity.updatemassage. mListEdit keeps one EditText per row position so focus
 * can move between rows. nowIndex and edititem track the focused row, which the word and bitmap
 * dialogs insert into.
 */
package com.privavio.fanforrsd.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.privavio.fanforrsd.EditActivity;
import com.privavio.fanforrsd.EditListActivity;
import com.privavio.fanforrsd.MainActivity;
import com.privavio.fanforrsd.R;
import com.privavio.fanforrsd.db.DBHelper;
import com.privavio.fanforrsd.dialogs.BitmapDialog;
import com.privavio.fanforrsd.dialogs.WordDialog;
import com.privavio.fanforrsd.models.MatrixString;
import com.privavio.fanforrsd.models.Pattern;
import com.privavio.fanforrsd.utils.FontCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for both dialogs opened by showdialog, so a chosen word or image string
 * comes back through onWordSelected or onImageSelected and is inserted into edititem.
 */
public class ItemListAdapter extends RecyclerSwipeAdapter<ItemListAdapter.SimpleViewHolder> implements WordDialog.Listener, BitmapDialog.Listener {

    private Context mContext;
    /**
     * The last element is the add row, so the pattern count is always one less than getItemCount.
     */
    public static List<Pattern> mDataset;
    /**
     * deleteitem, the existing-row watcher and showdialog cast this to EditListActivity, so
     * setListener must receive that activity before those paths run.
     */
    private Listener mListener;
    /**
     * Holder whose field last gained focus; the dialog callbacks dereference it, so a row must
     * have been focused before a dialog returns a result.
     */
    SimpleViewHolder edititem;
    int prosize;
    private int noweditpoint;
    /**
     * Indexed by row position: placeholders at first, replaced in onBindViewHolder, appended to
     * when a pattern is added and shrunk in deleteitem.
     */
    public List<EditText> mListEdit;
    /**
     * Row position of the focused field; starts at the add row, for example 2 when the dataset
     * holds three items.
     */
    public static int nowIndex;
    /**
     * Holds the views inflated from list_item3; oldlen, newlen and insterindex are written by the
     * text watcher of an existing row.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public Pattern mPattern;
        SwipeLayout swipeLayout;
        EditText title;
        TextView num;
        TextView open;
        TextView mid;
        TextView colse;
        LinearLayout layout;
        ImageButton mSettings;
        ImageButton mWordSetting;
        ImageButton mPictrue;
        Button buttonDelete;
        /**
         * Text length before the latest change.
         */
        int oldlen=0;
        /**
         * Text length after a change that fits, recorded in afterTextChanged.
         */
        int newlen=0;
        /**
         * Start offset of the latest change; newupdatecolor inserts or removes colour entries
         * there.
         */
        int insterindex=0;
        public SimpleViewHolder(View itemView) {

            super(itemView);
            num = (TextView) itemView.findViewById(R.id.itemitem_num);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            title = (EditText) itemView.findViewById(R.id.itemcontentedit);
            open = (TextView) itemView.findViewById(R.id.itemopen_effect);
            mid = (TextView) itemView.findViewById(R.id.itemmiddle_effect);
            colse = (TextView) itemView.findViewById(R.id.itemclose_effect);
            layout = (LinearLayout) itemView.findViewById(R.id.srooclayout);
            mSettings = (ImageButton) itemView.findViewById(R.id.itemedit_settting_icon);
            mWordSetting = (ImageButton) itemView.findViewById(R.id.itemedit_myword);
            mPictrue = (ImageButton) itemView.findViewById(R.id.itemedit_mypicture);
            buttonDelete= (Button) itemView.findViewById(R.id.position);
        }
    }

    /**
     * onSelected is called with the row position when a row's settings button is clicked.
     */
    public interface Listener {
        void onSelected(int index);
        void onDeleted(int index);
    }

    public ItemListAdapter(Context context, List<Pattern> objects) {
        mContext = context;
        mDataset = objects;
        // With stable ids on, RecyclerView identifies rows by getItemId, which is the pattern's
        // index.
        setHasStableIds(true);
        // mDataset is static and shared, and each new adapter replaces it.
        // Placeholder EditTexts give every row a slot, which onBindViewHolder overwrites with the
        // row's real field.
        mListEdit=new ArrayList<>();
        for (int i=0;i<mDataset.size();i++)
        {
            EditText myedit=new EditText(mContext);
            mListEdit.add(myedit);
        }
        nowIndex=mDataset.size()-1;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item3, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        viewHolder.mPattern = mDataset.get(position);
        // Rows at position 5 or above are hidden and focus goes to element 5 of mListEdit, which
        // needs that list to hold at least six entries.
        if (position>=5)
        {
            viewHolder.itemView.setVisibility(View.GONE);
            mListEdit.get(5).requestFocus();
        }
        // 禁止回收
        viewHolder.setIsRecyclable(false);
        viewHolder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is the one deleted.
                deleteitem(position,viewHolder);
            }
        });

        // Index of the add row; with an empty dataset it is -1 and all text, label and watcher
        // setup below is skipped.
        final  int proindex=mDataset.size() - 1;
        viewHolder.num.setText(position+1+"");
        if (proindex >= 0) {
            if (position == proindex) {
                viewHolder.num.setVisibility(View.GONE);
                viewHolder.title.setText("");
                viewHolder.title.setHint(mContext.getString(R.string.add_content));
                viewHolder.title.setHintTextColor(mContext.getResources().getColor(R.color.color9));
                viewHolder.open.setText(mContext.getString(EditActivity.addopen.getResId()));
                viewHolder.mid.setText(mContext.getString(EditActivity.addmid.getResId()));
                viewHolder.colse.setText(mContext.getString(EditActivity.addclose.getResId()));
                // Keeps the add row unswiped, so its delete button stays hidden.
                viewHolder.swipeLayout.close(true);
                // Records the add row's position.
                noweditpoint=position;
                // ---------
                // 加编辑框的情况
                // ---------
                viewHolder.title.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // A setText here triggers onTextChanged again with the filtered text,
                        // which passes this check.
                        if (containsEmoji(viewHolder.title.getText().toString()))
                        {
                            Toast.makeText(mContext, mContext.getString(R.string.nottoinput), Toast.LENGTH_SHORT).show();
                            viewHolder.title.setText(filterEmoji(charSequence.toString()));
                        }
                        // With five or more patterns nothing is added, and the overflowing text
                        // stays in the field.
                        if (MainActivity.mPatternList.size()>=5)
                        {
                            Toast.makeText(mContext, mContext.getString(R.string.overflow_row), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // canin is true when the text is too wide. The loop drops trailing
                        // characters until the rest fits. Example: if "abcde" is still too wide
                        // but "abcd" fits, onecount goes 5 then 4 and newStr ends as "abcd".
                        if (canin(viewHolder.title.getText().toString())) {
                            Editable editable = viewHolder.title.getText();
                            int len = editable.length();
                            int selEndIndex = Selection.getSelectionEnd(editable);
                            String str = editable.toString();
                            int onecount = str.length() - 1;
                            String newStr = str.substring(0, onecount);
                            String outstr=str.substring(onecount);
                            while (canin(newStr))
                            {
                                onecount=onecount-1;
                                newStr = str.substring(0, onecount);
                                outstr=str.substring(onecount);
                            }
                            // This nested setText reruns the watcher with text that fits, so it
                            // passes the width check and adds nothing.
                            viewHolder.title.setText(newStr);
                            editable = viewHolder.title.getText();
                            int newLen = editable.length();

                            // The text got shorter, so the old cursor end may lie past it; it is
                            // clamped to the new length.
                            if(selEndIndex > newLen)
                            {
                                selEndIndex = editable.length();
                            }
                            Selection.setSelection(editable, selEndIndex);
                            // A new pattern is made from the fitting prefix only while the field
                            // has focus, using the current add effects from EditActivity.
                            if (canin(charSequence.toString()) && viewHolder.title.isFocused())
                            {
                                Pattern pattern1=new Pattern();
                                pattern1.setText(newStr);
                                pattern1.setOpenEffect(EditActivity.addopen);
                                pattern1.setMiddleEffect(EditActivity.addmid);
                                pattern1.setCloseEffect(EditActivity.addclose);
                                MainActivity.mPatternList.add(pattern1);
                                DBHelper.getInstance(mContext).insertPattern(pattern1);
                                getactivitivity().reloadData(1,mDataset.size()-1);
                                viewHolder.title.setText("");
                                viewHolder.title.requestFocus();
                                // The add row's field is appended so the new row gets a slot in
                                // mListEdit, and nowIndex points at it.
                                mListEdit.add(viewHolder.title);
                                nowIndex=mListEdit.size()-1;
                                // Reaching five patterns hides the add row and moves focus to
                                // mListEdit element 5.
                                if (MainActivity.mPatternList.size()>=5)
                                {
                                    viewHolder.itemView.setVisibility(View.GONE);
                                    mListEdit.get(5).requestFocus();

                                }

                            }


                        }

                    }
                    @Override
                    public void afterTextChanged(Editable editable) {
                        String a = editable.toString();
                    }
                });

                // The add row shows no settings button; setedittext wires the editor action and
                // key handling shared with existing rows.
                viewHolder.mSettings.setVisibility(View.GONE);
                setedittext(viewHolder,1,position);
            } else {
                final Pattern pattern=mDataset.get(position);
                //================================================
                //多种颜色字体填充
                //================================================
                setmoreclor(viewHolder.title,position);
                viewHolder.open.setTextColor(mContext.getResources().getColor(R.color.color1));
                viewHolder.mid.setTextColor(mContext.getResources().getColor(R.color.color1));
                viewHolder.colse.setTextColor(mContext.getResources().getColor(R.color.color1));
                viewHolder.title.addTextChangedListener(new TextWatcher() {
                    // Text before the change; its length gives the change size passed to
                    // newupdatecolor.
                    String oldstr="";
                    // Set while this watcher puts text back itself; that nested change is not
                    // counted again, the user's edit is.
                    boolean resetting=false;
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (resetting)
                            return;
                        // resetting keeps a nested setText made by this watcher from overwriting
                        // the saved pre-change state.
                        viewHolder.oldlen=charSequence.length();
                        oldstr=charSequence.toString();
                    }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (resetting)
                            return;
                        if (containsEmoji(viewHolder.title.getText().toString()))
                        {
                            Toast.makeText(mContext, mContext.getString(R.string.nottoinput), Toast.LENGTH_SHORT).show();
                            resetting=true;
                            viewHolder.title.setText(filterEmoji(charSequence.toString()));
                            resetting=false;
                        }
                        viewHolder.insterindex=i;
                        // i is where the change starts. A replacement of equal length gives 0 and
                        // leaves the colors alone. A text too wide is put back below, colors too.
                        if (!canin(viewHolder.title.getText().toString()))
                            newupdatecolor(viewHolder.insterindex,position,viewHolder.title.length()-oldstr.length());
                        // A too-wide edit is undone by redrawing the row from the pattern's stored
                        // text and colours, which updatemassage has not yet changed for this edit.
                        if (canin(viewHolder.title.getText().toString()))
                        {
                            Editable editable = viewHolder.title.getText();
                            int len = editable.length();
                            int selEndIndex = Selection.getSelectionEnd(editable);
                            String str = editable.toString();
                            int onecount = str.length() - 1;
                            String newStr = str.substring(0, onecount);
                            String outstr=str.substring(onecount);
                            while (canin(newStr))
                            {
                                onecount=onecount-1;
                                newStr = str.substring(0, onecount);
                                outstr=str.substring(onecount);
                            }
                            // resetting is set so this setText is not counted as a user edit and
                            // shifts no colours.
                            resetting=true;
                            setmoreclor(viewHolder.title,position);
                            resetting=false;
                            editable = viewHolder.title.getText();
                            int newLen = editable.length();
                            // The restored text may be shorter than the edit, so the cursor is
                            // clamped to its length.
                            if(selEndIndex > newLen) {
                                selEndIndex = editable.length();
                            }
                            Selection.setSelection(editable, selEndIndex);
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Text that is still too wide is not reported to the activity.
                        if (canin(editable.toString()))
                        {
                            return;
                        }
                        // Text that fits is sent to EditListActivity.updatemassage together with
                        // the row position.
                        viewHolder.newlen=editable.length();
                        ((EditListActivity) mListener).updatemassage(viewHolder.title.getText().toString(), position);
                    }
                });
                // Labels show the pattern's own effects here, not the add defaults used in the add
                // row.
                viewHolder.open.setText(mContext.getString(pattern.getOpenEffect().getResId()));
                viewHolder.mid.setText(mContext.getString(pattern.getMiddleEffect().getResId()));
                viewHolder.colse.setText(mContext.getString(pattern.getCloseEffect().getResId()));
                viewHolder.mSettings.setVisibility(View.VISIBLE);
                // Existing rows get the same editor actions as the add row, so Done on one also
                // copies its text into a new pattern and clears the field.
                setedittext(viewHolder,0,position);
            }

        }
        // The row's real field takes its slot; positions past the end of the list are not stored.
        if (position<mListEdit.size())
        {
            mListEdit.set(position,viewHolder.title);
        }
        viewHolder.title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Any focus change makes the field visible again, undoing the GONE set when the
                // add row was hidden after the fifth entry.
                viewHolder.title.setVisibility(View.VISIBLE);
                if (b==true)
                {
                   // The focused row becomes the insertion target for dialog results, and its word
                   // and picture buttons replace the settings button.
                   edititem=viewHolder;
                   nowIndex=position;
                   edititem.mWordSetting.setVisibility(View.VISIBLE);
                   viewHolder.mPictrue.setVisibility(View.VISIBLE);
                   viewHolder.mSettings.setVisibility(View.GONE);
                }
                else{
                    // 清屏；
                    viewHolder.mWordSetting.setVisibility(View.GONE);
                    viewHolder.mPictrue.setVisibility(View.GONE);
                    // On focus loss the settings button comes back only for pattern rows, never
                    // for the add row.
                    if (position<mDataset.size()-1)
                        viewHolder.mSettings.setVisibility(View.VISIBLE);

                }
            }
        });
        viewHolder.mSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reports the clicked row so the activity can open that pattern's settings.
                    mListener.onSelected(position);
                }

            }
        });

        viewHolder.mWordSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mode 0 opens the word dialog and mode 1 the bitmap dialog.
                showdialog(0,position);
            }
        });
        viewHolder.mPictrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showdialog(1,position);
                // 弹出对话框
            }
        });


        // 绑定item
        mItemManger.bindView(viewHolder.itemView, position);
    }
    /**
     * Removes a pattern row from the database and hands the position to
     * EditListActivity.updatemypoint; the add row cannot be deleted and only gets a toast.
     */
    public void deleteitem(int position,SimpleViewHolder viewHolder)
    {
        if (position==mDataset.size()-1)
        {
            Toast.makeText(mContext, mContext.getString(R.string.laseterror), Toast.LENGTH_SHORT).show();
        }
        else{
            DBHelper.getInstance(mContext).deletePatternById(mDataset.get(position).getId());
            ((EditListActivity) mListener).updatemypoint(position);
            // The last entry, the add row's slot, is never removed. Example: with four entries,
            // deleting position 1 removes entry 1, and the field that was at 2 now sits at 1 and
            // gets focus.
            if (position<mListEdit.size()-1)
                mListEdit.remove(position);
            // Only positions below 5 get focus, matching the five visible rows.
            if(position<5)
                mListEdit.get(position).requestFocus();
        }

    }
    public void Setvoidtpuch(SimpleViewHolder viewHolder,int position)
    {
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public long getItemId(int position) {
        // Stable ids need a distinct index for each pattern in the dataset.
        return mDataset.get(position).getIndex();
    }

    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }
    /**
     * The adapter must be built with an EditListActivity as its context, or this cast throws
     * ClassCastException.
     */
    public EditListActivity getactivitivity()
    {
        return (EditListActivity) mContext;
    }
    /**
     * Adds the editor action and key listeners to a row's field; point is the row position used to
     * move focus to neighbouring rows.
     */
    private void setedittext(final SimpleViewHolder viewHolder,int model, final int point)
    {
        viewHolder.title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                switch (i) {
                    // Done has no return of its own and falls through to the unspecified action,
                    // so both run the add path.
                    case EditorInfo.IME_ACTION_DONE:

                    case EditorInfo.IME_ACTION_UNSPECIFIED:

                        // Empty text, emoji or five existing patterns each stop the add with a
                        // toast and consume the action.
                        if (containsEmoji(viewHolder.title.getText().toString()))
                        {
                            Toast.makeText(mContext, mContext.getString(R.string.nottoinput), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        if (TextUtils.isEmpty(viewHolder.title.getText().toString())) {
                            Toast.makeText(mContext, mContext.getString(R.string.content_is_empty), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        if (MainActivity.mPatternList.size()>=5)
                        {
                            Toast.makeText(mContext, mContext.getString(R.string.overflow_row), Toast.LENGTH_SHORT).show();
                            return true;
                        }

                        Pattern pattern1=new Pattern();
                        pattern1.setText(viewHolder.title.getText().toString());
                        pattern1.setOpenEffect(EditActivity.addopen);
                        pattern1.setMiddleEffect(EditActivity.addmid);
                        pattern1.setCloseEffect(EditActivity.addclose);
                        MainActivity.mPatternList.add(pattern1);
                        DBHelper.getInstance(mContext).insertPattern(pattern1);
                        getactivitivity().reloadData(1,mDataset.size()-1);
                        viewHolder.title.setText("");
                        viewHolder.title.requestFocus();
                        mListEdit.add(viewHolder.title);
                        nowIndex=mListEdit.size()-1;
                        // Once more than five fields are listed, this field is hidden and focus
                        // moves to mListEdit element 5.
                        if (mListEdit.size()>5)
                        {
                            viewHolder.title.setVisibility(View.GONE);
                            mListEdit.get(5).requestFocus();
                            //点击添加  如果 当前大于5
                        }
                       return  true;

                    // Moves focus to the next row's field; point + 1 must be within mListEdit.
                    case EditorInfo.IME_ACTION_NEXT:
                        //下一个
                        mListEdit.get(point+1).requestFocus();
                        return true;
                    case EditorInfo.IME_ACTION_PREVIOUS:
                        //上一个
                        if (point-1>=0)
                            mListEdit.get(point-1).requestFocus();
                        return true;
                    default:
                        break;
                }
                // Returning false lets other actions take their default handling.
                return false;
            }
        });
        viewHolder.title.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Left arrow with the cursor at the start of the text jumps to the previous row;
                // returning false still lets the key be handled normally.
                if (i==KeyEvent.KEYCODE_DPAD_LEFT && viewHolder.title.getSelectionStart()==0 && point-1>=0)
                {
                            mListEdit.get(point-1).requestFocus();
                }

                return false;
            }
        });

    }

    @Override
    public void onImageSelected(String str) {
        // Inserts at the cursor only while the current text fits; if the insertion makes it too
        // wide, the field's watcher handles that.
        if (!canin(edititem.title.getText().toString())) {
            int index = edititem.title.getSelectionStart();
            Editable editable = edititem.title.getText();
            editable.insert(index, str);
        }
    }

    @Override
    public void onWordSelected(String str) {
        // Same rule as onImageSelected for a word picked from the word dialog.
        if (!canin(edititem.title.getText().toString())) {
            int index = edititem.title.getSelectionStart();
            Editable editable = edititem.title.getText();
            editable.insert(index, str);
        }
    }
    /**
     * Opens the word dialog for index 0 and the bitmap dialog otherwise, sliding the activity's
     * mMain view up while the dialog is shown if the row's field sits low on screen.
     */
    private void showdialog(int index,int position)
    {


        int []location=new int[2];
        // Positions past the list's end are clamped to its last field.
        if (position>=mListEdit.size()-1)
            position=mListEdit.size()-1;
        mListEdit.get(position).getLocationOnScreen(location);
        // A y of 30 or less is replaced by MainActivity.mmsize + 100, so it counts as low.
        // Example: with mmsize 400, y 20 becomes 500, and the view slides up by 400 in 200 ms.
        if (location[1]<=30)
            location[1]=MainActivity.mmsize+100;
        final int y=location[1];

        Log.d("tage","122335555"+location[1]);
        final EditListActivity activity=(EditListActivity)mListener;

        if (index==0)

        {
            WordDialog dialog = new WordDialog((EditListActivity)mListener);

            dialog.setListener(this);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    if (y>MainActivity.mmsize)
                    activity.mMain.animate().translationY(-MainActivity.mmsize).setDuration(200).start();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Dismissing always slides mMain back to 0, whether or not it was moved.
                    activity.mMain.animate().translationY(0).setDuration(200).start();
                }
            });
            dialog.show();
        }else {
            BitmapDialog dialog =new BitmapDialog((EditListActivity)mListener);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    if (y>MainActivity.mmsize)
                        activity.mMain.animate().translationY(-MainActivity.mmsize).setDuration(200).start();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    activity.mMain.animate().translationY(0).setDuration(200).start();

                }
            });
            dialog.setListener(this);
            dialog.show();

        }

    }
    public boolean canin(String str)
    {
        // Returns true when the text measured at size 12 in the simsun font is wider than 155, the
        // limit for one row.
        return MatrixString.getTextWidth(str, 12, FontCache.get("simsun.ttf", mContext)) > 155;
    }
    /**
     * Returns {size % 7, 6 - size % 7} for the size of mListEdit; with nine fields that is {2, 4}.
     */
    private int[] getmodetwo()
    {
        int index=mListEdit.size();
        // 获取在第N 行填充
        int indexrow=index%7;
        // 在该行填充
        int indexon=6-indexrow;
        return new int[]{indexrow,indexon};

    }
    /**
     * Keeps every char that isEmojiCharacter lets through; null or empty input gives an empty
     * string.
     */
    public static String filterEmoji(String source){
        StringBuilder buf=new StringBuilder();
        if(source!=null&&source!="")
        {
            int len=source.length();
            for (int i=0;i<len;i++)
            {
                char codePoint=source.charAt(i);
                if (!isEmojiCharacter(codePoint)){
                    buf.append(codePoint);
                }
            }
        }
        return  buf.toString();
    }

    /**
     * 字符不在允许范围内时返回 true
     */
    private static boolean isEmojiCharacter(char c) {
        // A char holds at most 0xFFFF, so characters beyond that range appear as surrogate halves
        // in 0xD800 to 0xDFFF and are flagged. So are controls below 0x20 other than tab, LF and
        // CR, and 0xFFFE and 0xFFFF.
        return !((c == 0x0) || (c == 0x9) || (c == 0xA) || (c == 0xD)
                || ((c >= 0x20) && (c <= 0xD7FF))
                || ((c >= 0xE000) && (c <= 0xFFFD)) || ((c >= 0x10000) &&
                (c <= 0x10FFFF)));
    }
    /**
     * Stops at the first flagged char; an empty string gives false.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

        /**
         * Colours each character from the pattern's dash-separated list, entry i colouring
         * character i through LoopHAdapter.getcolorby. Example: list "3-5-1" with text "ab"
         * colours a with 3 and b with 5, and the third entry is ignored. A list shorter than the
         * text leaves the later characters uncoloured. Each entry is parsed with Integer.valueOf,
         * so a non-numeric entry throws NumberFormatException.
         */
        private void setmoreclor(TextView textView,int position)
        {
            Pattern pattern=mDataset.get(position);
            String cloreringstr=pattern.getmclorlist();
            String clors[]=cloreringstr.split("-");
            SpannableStringBuilder style = new SpannableStringBuilder(pattern.getText());
            for (int i=0;i<clors.length;i++)
            {
                if (i<pattern.getText().length())
                    style.setSpan(new ForegroundColorSpan(LoopHAdapter.getcolorby(mContext,Integer.valueOf(clors[i]))), i, i+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //第一个参数是设置的颜色,2,3参数是指文字的起始和结束位置
                //第四个参数是设置文字的样式跨度,要设置什么样式的跨度就添加什么参数
            }
            textView.setText(style);
        }

    /**
     * 文字变动后，更新颜色字符串；
     * @param starInServer
     * @param position
     * @param lenAdd
     * @param posiotionk
     */
    private void updatecolor(int starInServer,int position,int lenAdd,int posiotionk)
    {
        Pattern pattern=mDataset.get(position);
        String str=pattern.getmclorlist();
        String clors[]=str.split("-");
        // When text shrinks, entries from starInServer up to posiotionk move left by the removed
        // count; indices that would go below 0 are skipped.
        if (lenAdd<0)
        {
            for (int i=0;i<clors.length;i++)
            {
                if (i >= starInServer && i <posiotionk)
                    if (i+lenAdd>=0)
                     clors[i + lenAdd] = clors[i];
            }
        }
        else{
            // When text grows, entries after starInServer move right by lenAdd and the new range
            // is filled with colour "5"; the array keeps its length.
            for (int i=0;i<clors.length;i++)
            {
                if (i > starInServer && i <posiotionk)
                    clors[i + lenAdd] = clors[i];
                // 在新增的范围内自赋值
                if (i >= starInServer && i <lenAdd+starInServer)
                    clors[i ] = "5";

            }
        }

        // Rejoins the entries with "-" separators and no trailing dash.
        String clorlist="";
        for (int i=0;i<clors.length;i++)
        {
            if(i==clors.length-1)
            clorlist+=clors[i];
            else
            clorlist+=clors[i]+"-";
        }
        mDataset.get(position).setmclorlist(clorlist);

    }
    /**
     * 文字变动后，更新颜色字符串；
     * @param starInServer
     * @param position
     * @param changeval
     */
    private void newupdatecolor(int starInServer,int position,int changeval)
    {
        Pattern pattern=mDataset.get(position);
        String str=pattern.getmclorlist();
        String clors[]=str.split("-");
        List<String > list =new ArrayList<>();
        for (int i=0;i<clors.length;i++)
        {
            list.add(clors[i]);
        }
        // A list of 33 or more entries is left unchanged and not saved.
        if (list.size()>=33)
            return;
        if (changeval>0)
        {
            // Example: "1-2-3" with start 1 and change +2 becomes "1-5-5-2-3".
            for (int i=0;i<Math.abs(changeval);i++)
            {
                list.add(starInServer, "5");
            }

        }
        else {
            // Removes |changeval| entries at the start index; each removal shifts the rest left,
            // so the same index is reused.
            for (int i=0;i<Math.abs(changeval);i++)
            {
               list.remove(starInServer);
            }
        }

        String clorlist="";
        for (int i=0;i<list.size();i++)
        {
            if(i==list.size()-1)
                clorlist+=list.get(i);
            else
                clorlist+=list.get(i)+"-";
        }
        mDataset.get(position).setmclorlist(clorlist);
        DBHelper.getInstance(mContext).updatePattern(mDataset.get(position));

    }


}
