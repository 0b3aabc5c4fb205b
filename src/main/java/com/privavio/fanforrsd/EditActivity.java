/*
 * Lets the user change one saved text's three effects and the colour code of each character, with
 * a live preview, and writes the result back on save. onCreate takes the Pattern at the intent's
 * position in MainActivity.mPatternList and splits its colour string into mColors. It then wires a
 * Gallery that picks a character, seven colour swatches and three effect spinners. Swatch clicks
 * and spinner changes touch only mColors and the spinner selections, and refreshPreview pushes
 * both to the PreviewView. Only the save button copies them into the Pattern, updates its database
 * row and finishes with RESULT_OK.
 */
package com.privavio.fanforrsd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.privavio.fanforrsd.adapters.LoopHAdapter;
import com.privavio.fanforrsd.db.DBHelper;
import com.privavio.fanforrsd.models.Effect;
import com.privavio.fanforrsd.models.Pattern;
import com.privavio.fanforrsd.views.PreviewView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条文字的开场、中间、结束效果和每个字的颜色（1..7），带预览，保存到 mPatternList 和数据库。
 * 调用者用 EXTRA_POSITION 传入它在 MainActivity.mPatternList 里的位置。
 */
public class EditActivity extends BaseActivity {
    /**
     * Holds a position in MainActivity.mPatternList; onCreate falls back to 0 when the extra is
     * absent.
     */
    public static final String EXTRA_POSITION = "position";

    // 新加的文字用的效果
    public static Effect addopen = Effect.effectWithId(Effect.LEFT2RIGHT);
    /**
     * These are static objects, so EditListActivity hands the same three instances to every add
     * row it builds.
     */
    public static Effect addmid = Effect.effectWithId(Effect.NO_EFFECT);
    public static Effect addclose = Effect.effectWithId(Effect.LEFT2RIGHT);

    /**
     * Item j of every effect spinner is EFFECT_IDS[j]: getEffect maps a selected position back to
     * an id through this array, and onCreate searches it to preselect the stored effect.
     */
    private static final int[] EFFECT_IDS = {Effect.NO_EFFECT, Effect.LEFT2RIGHT, Effect.RIGHT2LEFT,
            Effect.MIDDLE2NEARBY, Effect.NEARBY2MIDDLE};

    private Pattern mPattern;
    private String[] mColors;
    private Spinner[] mSpinners;
    private LoopHAdapter mLoopAdapter;
    private PreviewView mPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // This is the list's own object, so the setters in the save handler change the entry the
        // other screens read as well as the row written to the database.
        mPattern = MainActivity.mPatternList.get(getIntent().getIntExtra(EXTRA_POSITION, 0));
        // One code per character: for example "5-5-3" on a three-letter text gives {"5", "5",
        // "3"}, and mColors[k] is the code of character k.
        mColors = mPattern.getmclorlist().split("-");
        mPreview = (PreviewView) findViewById(R.id.edit_preview);

        mLoopAdapter = new LoopHAdapter(this, mPattern.getText(), mPattern.getmclorlist());
        Gallery gallery = (Gallery) findViewById(R.id.edit_gallery);
        gallery.setAdapter(mLoopAdapter);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's index decides which entry of mColors the next swatch click
                // replaces.
                mLoopAdapter.setindex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        LinearLayout colors = (LinearLayout) findViewById(R.id.edit_colors);
        // Codes 1 through 7, one swatch each, sharing the row equally (width 0, weight 1) and
        // coloured by getcolorby for the same code.
        for (int i = 1; i < 8; i++) {
            final int code = i;
            View swatch = new View(this);
            swatch.setBackgroundColor(LoopHAdapter.getcolorby(this, code));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(4, 4, 4, 4);
            colors.addView(swatch, lp);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the working array changes here. For example, with character 1 selected
                    // and code 3 tapped, "5-5-3" becomes "5-3-3", and the gallery and preview
                    // redraw from it; mPattern keeps its old string until save.
                    mColors[mLoopAdapter.getindex()] = String.valueOf(code);
                    mLoopAdapter.setcolorlist(TextUtils.join("-", mColors));
                    refreshPreview();
                }
            });
        }

        List<String> names = new ArrayList<>();
        for (int id : EFFECT_IDS) {
            names.add(getString(Effect.effectWithId(id).getResId()));
        }
        // Same order as spinnerIds: open, middle, close.
        Effect[] effects = {mPattern.getOpenEffect(), mPattern.getMiddleEffect(), mPattern.getCloseEffect()};
        int[] spinnerIds = {R.id.edit_open, R.id.edit_middle, R.id.edit_close};
        mSpinners = new Spinner[3];
        for (int i = 0; i < 3; i++) {
            mSpinners[i] = (Spinner) findViewById(spinnerIds[i]);
            mSpinners[i].setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names));
            // Preselects the entry whose id equals the stored effect; if none matches, the spinner
            // keeps its first item.
            for (int j = 0; j < EFFECT_IDS.length; j++) {
                if (EFFECT_IDS[j] == effects[i].getId()) {
                    mSpinners[i].setSelection(j);
                }
            }
            mSpinners[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    refreshPreview();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the spinners rather than mPattern, so what is saved is what the screen
                // shows.
                mPattern.setOpenEffect(getEffect(0));
                mPattern.setMiddleEffect(getEffect(1));
                mPattern.setCloseEffect(getEffect(2));
                mPattern.setmclorlist(TextUtils.join("-", mColors));
                // The row is matched by the Pattern's id; its index and text are written
                // unchanged.
                DBHelper.getInstance(EditActivity.this).updatePattern(mPattern);
                // EditListActivity rebuilds its rows when it gets RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
        refreshPreview();
    }

    /**
     * which is 0 for open, 1 for middle and 2 for close; for example, the middle spinner on
     * position 2 gives EFFECT_IDS[2], RIGHT2LEFT.
     */
    private Effect getEffect(int which) {
        return Effect.effectWithId(EFFECT_IDS[mSpinners[which].getSelectedItemPosition()]);
    }

    // 颜色或效果变了：重画文字，从开场效果重新放
    private void refreshPreview() {
        // The list order is open, middle, close, the same order as the spinners.
        List<Effect> effectList = new ArrayList<>();
        effectList.add(getEffect(0));
        effectList.add(getEffect(1));
        effectList.add(getEffect(2));
        mPreview.settcolrstring(TextUtils.join("-", mColors));
        mPreview.setText(mPattern.getText());
        mPreview.setEffectList(effectList);
    }
}
