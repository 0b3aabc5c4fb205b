package com.privavio.fanforrsd.models;

/**
 * One saved text: its order (index), its open / middle / close effects and one colour code per
 * character, joined by "-".
 */
public class Pattern {

    /** Colour code a character gets when nothing else was chosen. */
    private static final String DEFAULT_COLOR = "5";

    private int mId;
    private int mIndex;
    private String mText = "";
    private Effect mOpenEffect;
    private Effect mMiddleEffect;
    private Effect mCloseEffect;
    private String mclorlist = "";

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public String getText() {
        return mText;
    }

    /**
     * Keeps one code per character: the codes already there stay for the first characters, new
     * characters get DEFAULT_COLOR, codes past the end are dropped.
     */
    public void setText(String text) {
        mText = text;
        String[] old = mclorlist.isEmpty() ? new String[0] : mclorlist.split("-");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (i > 0) {
                sb.append("-");
            }
            sb.append(i < old.length ? old[i] : DEFAULT_COLOR);
        }
        mclorlist = sb.toString();
    }

    public Effect getOpenEffect() {
        return mOpenEffect;
    }

    public void setOpenEffect(Effect openEffect) {
        mOpenEffect = openEffect;
    }

    public Effect getMiddleEffect() {
        return mMiddleEffect;
    }

    public void setMiddleEffect(Effect middleEffect) {
        mMiddleEffect = middleEffect;
    }

    public Effect getCloseEffect() {
        return mCloseEffect;
    }

    public void setCloseEffect(Effect closeEffect) {
        mCloseEffect = closeEffect;
    }

    public String getmclorlist() {
        return mclorlist;
    }

    public void setmclorlist(String clorlist) {
        mclorlist = clorlist;
    }
}
