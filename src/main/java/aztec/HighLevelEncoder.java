package aztec;

import com.google.zxing.common.BitArray;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This produces nearly optimal encodings of text into the first-level of
 * encoding used by Aztec code.
 *
 * It uses a dynamic algorithm.  For each prefix of the string, it determines
 * a set of encodings that could lead to this prefix.  We repeatedly add a
 * character and generate a new set of optimal encodings until we have read
 * through the entire input.
 */
public final class HighLevelEncoder {
    // The mode strings for the Aztec code bit flip modes:
    public static final String[] modeNames = {
                                    "UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT"
    };

    // Shift codes between modes, indexed [from][to]; -1 where no shift is possible.
    public static final int[][] shiftTable = new int[6][6];

    // Latch codes between the five modes, indexed [from][to].
    public static final int[][] latchTable = {
        {
            0,
            327708,
            327710,
            327709,
            656318
        },
        {
            590318,
            0,
            327710,
            327709,
            656318
        },
        {
            262158,
            590300,
            0,
            590301,
            932798
        },
        {
            327709,
            327708,
            656318,
            0,
            327710
        },
        {
            327711,
            656380,
            656382,
            656381,
            0
        }
    };

    // Code of each character in each mode, indexed [mode][char]; 0 where the mode lacks it.
    public static final int[][] charMap = new int[5][256];

    static {
        // Code 0 means "not in this mode", so real codes start at 1. Space is 1 in UPPER, LOWER
        // and DIGIT alike.
        charMap[0][' '] = 1;
        for (int c = 'A'; c <= 'Z'; c++) {
            // Letters come right after space, so 'A' maps to 2 and 'Z' to 27.
            charMap[0][c] = c - 'A' + 2;
        }

        charMap[1][' '] = 1;
        for (int c = 'a'; c <= 'z'; c++) {
            charMap[1][c] = c - 'a' + 2;
        }

        charMap[2][' '] = 1;
        for (int c = '0'; c <= '9'; c++) {
            // Digits take codes 2..11 (e.g. '7' maps to 9), which leaves 12 and 13 for comma and
            // period.
            charMap[2][c] = c - '0' + 2;
        }
        charMap[2][','] = 12;
        charMap[2]['.'] = 13;

        // The position in this array is the MIXED code of the character stored there.
        int[] mixedTable = {
            0, ' ', 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 27, 28, 29, 30, 31,
            '@', '\\', '^', '_', '`', '|', '~', 127
        };

        // For example, '@' sits at position 20 and so gets MIXED code 20.
        for (int i = 0; i < mixedTable.length; i++) {
            charMap[3][mixedTable[i]] = i;
        }

        // Zero entries are slots with no single character; slots 2 to 5 are the pair codes that
        // encode uses.
        int[] punctTable = {
            0, '\r', 0, 0, 0, 0, '!', '\'', '#', '$', '%', '&', '\'', '(', ')', '*', '+', ',', '-', '.',
            '/', ':', ';', '<', '=', '>', '?', '[', ']', '{', '}'
        };

        for (int i = 0; i < punctTable.length; i++) {
            // Zero slots are skipped so they never overwrite the entry for character 0.
            if (punctTable[i] > 0) {
                charMap[4][punctTable[i]] = i;
            }
        }
    }

    static {
        // Every shift starts out forbidden (-1), and only the allowed ones are opened below.
        for (int[] row : shiftTable) {
            Arrays.fill(row, -1);
        }
        int[] init = {0, 1, 2, 3};
        for (int mode : init) {
            // Each of the first four modes may shift to PUNCT, and the stored value is 0.
            shiftTable[mode][4] = 0;
        }

        // Only LOWER and DIGIT have a shift into UPPER.
        shiftTable[1][0] = 28;
        shiftTable[2][0] = 15;
    }

    public final byte[] text;

    public HighLevelEncoder(byte[] text) {
        this.text = text;
    }

    /**
     * @return the bits
     */
    public BitArray encode() {
        // The set starts with the single initial state. Each step replaces it with the pruned
        // successors, so empty text yields the initial state alone.
        Collection<State> states = Collections.singletonList(State.INITIAL);
        for (int index = 0; index < text.length; index++) {
            int pairCode;
            // Past the end nextChar is 0, which matches no pair partner, so the last byte never
            // starts a pair.
            int nextChar = index + 1 < text.length ? text[index + 1] : 0;
            switch (text[index]) {
            case '\r':
                // Pair codes 2..5 stand for "\r\n", ". ", ", " and ": " in PUNCT.
                pairCode = nextChar == '\n' ? 2 : 0;
                break;
            case '.':
                pairCode = nextChar == ' ' ? 3 : 0;
                break;
            case ',':
                pairCode = nextChar == ' ' ? 4 : 0;
                break;
            case ':':
                pairCode = nextChar == ' ' ? 5 : 0;
                break;
            default:
                pairCode = 0;
            }
            if (pairCode > 0) {
                // We have one of the four special PUNCT pairs.  Treat them specially.
                // Get a new set of states for the two new characters.
                states = HighLevelEncoder.updateStateListForPair(states, index, pairCode);
                // This skips the second character of the pair, which the pair update already
                // consumed.
                index++;
            } else {
                // Get a new set of states for the new character.
                states = updateStateListForChar(states, index);
            }
        }
        // We are left with a set of states.  Find the shortest one.
        State minState = Collections.min(states, new Comparator<State>() {
            @Override
            public int compare(State a, State b) {
                return a.bitCount() - b.bitCount();
            }
        });
        // Convert it to a bit array, and return.
        return minState.toBitArray(text);
    }

    // We update a set of states for a new character.
    public final Collection<State> updateStateListForChar(Iterable<State> states, int index) {
        // Successors of all states are gathered first and pruned only once, at the end.
        Collection<State> result = new LinkedList<State>();
        for (State state : states) {
            updateStateForChar(state, index, result);
        }
        return HighLevelEncoder.simplifyStates(result);
    }

    // Return a set of states that might apply if we had seen this state, then seen
    // the character.  This is an optimization over visiting states one at a time,
    // since some of those visits would lead to the same resulting state.
    public final void updateStateForChar(State state, int index, Collection<State> result) {
        // Masking keeps bytes above 127 in 0..255, so the charMap index never goes negative.
        int ch = (char)(text[index] & 0xFF);
        boolean charInCurrentTable = charMap[state.getMode()][ch] > 0;
        State stateNoBinary = null;
        for (int mode = 0; mode <= 4; mode++) {
            int charInMode = charMap[mode][ch];
            if (charInMode > 0) {
                if (stateNoBinary == null) {
                    // Only create stateNoBinary the first time it's required.
                    stateNoBinary = state.endBinaryShift(index);
                }
                // Try generating the character by latching to its mode.
                if (!charInCurrentTable || mode == state.getMode() || mode == 2) {
                    // If the character is in the current table, only stay in the
                    // current mode or latch to DIGIT.
                    result.add(stateNoBinary.latchAndAdd(mode, charInMode));
                }
                // A shift is tried only when the current mode lacks the character and a shift code
                // exists (not -1).
                if (!charInCurrentTable && shiftTable[state.getMode()][mode] >= 0) {
                    // Try generating the character by shifting to its mode.
                    result.add(stateNoBinary.shiftAndAdd(mode, charInMode));
                }
            }
        }
        if (state.binaryShiftCount() > 0 || charMap[state.getMode()][ch] == 0) {
            // It's never worthwhile going to BINARY mode unless you're currently in a
            // BINARY encoding, or the character can't be encoded in the current mode.
            result.add(state.addBinaryShift(index));
        }
    }

    // We update a set of states for a new pair of characters.
    public static Collection<State> updateStateListForPair(Iterable<State> states, int index, int pairCode) {
        Collection<State> result = new LinkedList<State>();
        for (State state : states) {
            HighLevelEncoder.updateStateForPair(state, index, pairCode, result);
        }
        return HighLevelEncoder.simplifyStates(result);
    }

    // Return a set of states that might apply if we had seen this state, then seen
    // the pair.  This is an optimization over visiting states one at a time,
    // since some of those visits would lead to the same resulting state.
    public static void updateStateForPair(State state, int index, int pairCode, Collection<State> result) {
        // Every route below except the binary one first closes any open binary run at index.
        State stateNoBinary = state.endBinaryShift(index);
        // Possibility 1.  Latch to PUNCT, and then append this code
        result.add(stateNoBinary.latchAndAdd(4, pairCode));
        if (state.getMode() != 4) {
            // Possibility 2.  Shift to PUNCT, and then append this code.
            // Every state except PUNCT (handled above) can shift
            result.add(stateNoBinary.shiftAndAdd(4, pairCode));
        }
        // 16 - pairCode gives 13 for '.' and 12 for ',', which are their DIGIT codes; the 1 that
        // follows is space.
        if (pairCode == 3 || pairCode == 4) {
            // both characters are in DIGITS.  Sometimes better to just add two digits
            State digitState = stateNoBinary
                .latchAndAdd(2, 16 - pairCode)
                .latchAndAdd(2, 1);
            result.add(digitState);
        }
        if (state.binaryShiftCount() > 0) {
            // It only makes sense to do the characters as binary if
            // we're already in binary mode.
            State binaryState = state
                .addBinaryShift(index)
                .addBinaryShift(index + 1);
            // Both characters of the pair extend the binary run, at index and at index + 1.
            result.add(binaryState);
        }
    }

    /**
     * Keeps only undominated states. Because "old dominates new" is checked first, the earlier of
     * two mutually dominating states is kept.
     */
    public static Collection<State> simplifyStates(Iterable<State> states) {
        List<State> result = new LinkedList<State>();
        for (State newState : states) {
            boolean add = true;
            Iterator<State> iterator = result.iterator();
            while (iterator.hasNext()) {
                State oldState = iterator.next();
                if (oldState.dominates(newState)) {
                    add = false;
                    break;
                }
                if (newState.dominates(oldState)) {
                    iterator.remove();
                }
            }
            if (add) {
                result.add(newState);
            }
        }
        return result;
    }

}
