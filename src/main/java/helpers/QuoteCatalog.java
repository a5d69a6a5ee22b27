/*
 * Holds the fixed, ordered list of string resource ids that the ringtone list shows, and hands out
 * the list and its size. The list is built once into a static field, which every instance shares.
 */
package helpers;

import com.kt.normalringtones.R;

import java.util.Arrays;
import java.util.List;

/**
 * The ringtone list in display order, as string resource ids: 51 ringtone names, then the row
 * that opens the developer page. Position n of the list plays raw sound n+1.
 */
public class QuoteCatalog {

    /**
     * Arrays.asList gives a fixed-size list, so add and remove throw and callers cannot change its
     * length. The order here is the row order: ringtone51 is row 50 and more_apps is row 51.
     */
    private static final List<Integer> QUOTES = Arrays.asList(
            R.string.ringtone1,
            R.string.ringtone2,
            R.string.ringtone3,
            R.string.ringtone4,
            R.string.ringtone5,
            R.string.ringtone6,
            R.string.ringtone7,
            R.string.ringtone8,
            R.string.ringtone9,
            R.string.ringtone10,
            R.string.ringtone11,
            R.string.ringtone12,
            R.string.ringtone13,
            R.string.ringtone14,
            R.string.ringtone15,
            R.string.ringtone16,
            R.string.ringtone17,
            R.string.ringtone18,
            R.string.ringtone19,
            R.string.ringtone20,
            R.string.ringtone21,
            R.string.ringtone22,
            R.string.ringtone23,
            R.string.ringtone24,
            R.string.ringtone25,
            R.string.ringtone26,
            R.string.ringtone27,
            R.string.ringtone28,
            R.string.ringtone29,
            R.string.ringtone30,
            R.string.ringtone31,
            R.string.ringtone32,
            R.string.ringtone33,
            R.string.ringtone34,
            R.string.ringtone35,
            R.string.ringtone36,
            R.string.ringtone37,
            R.string.ringtone38,
            R.string.ringtone39,
            R.string.ringtone40,
            R.string.ringtone41,
            R.string.ringtone42,
            R.string.ringtone43,
            R.string.ringtone44,
            R.string.ringtone45,
            R.string.ringtone46,
            R.string.ringtone47,
            R.string.ringtone48,
            R.string.ringtone49,
            R.string.ringtone50,
            R.string.ringtone51,
            R.string.more_apps);

    /**
     * Returns the shared list itself, so every caller sees the same entries in the same order.
     */
    public List<Integer> getQuotes() {
        return QUOTES;
    }

    /**
     * The count includes the more_apps row, giving 52.
     */
    public int getQuoteCount() {
        return QUOTES.size();
    }
}
